package com.sellefen.obp.rt.model

interface RtPeriodicThreadI : RtThread {

    val period: IntegerWithUnit

    /**
     * The next dispatch comes one period later, using the period's value.
     */
    override fun nextDispatch() = period.value

    override fun computeNominalPriority(
        schedulingProtocol: SchedulingProtocol,
        threadSimData: Map<String, ThreadSimData>
    ) {
        // Compute nominal priority by looking at the scheduling protocol
        // plus other datas of the parent class to compute its current priority

        val simData =
            threadSimData[this.thread.id] ?: error("There is no simulation data for thread ${this.thread.id}")

        // compute current priority of the thread according to scheduling protocol parameters
        val priority = when (schedulingProtocol) {
            // A larger value means a higher priority, so periods 10 and 40 give 0.1 and 0.025.
            SchedulingProtocol.RATE_MONOTONIC_PROTOCOL -> 1.0 / period.value
            SchedulingProtocol.DEADLINE_MONOTONIC_PROTOCOL -> 1.0 / (
                    thread.deadline
                        ?: error("Internal error: deadline value for thread '${this.thread.id}' not found")
                    )

            SchedulingProtocol.HIGH_PRIORITY_FIRST -> (
                    thread.priority ?: error("Internal error: priority value for thread '${this.thread.id}' not found")
                    ).toDouble()

            // Uses the nearest pending deadline. With none pending, the fallback 1.0 / 1 gives
            // priority 1.0.
            SchedulingProtocol.EARLIEST_DEADLINE_FIRST -> (1.0 / (simData.nextDeadlines.firstOrNull() ?: 1))
            // Laxity is the time left to the deadline less the remaining work; with no pending
            // deadline the remaining work alone is used, and with no pending job 1.
            SchedulingProtocol.LEAST_LAXITY_FIRST -> (1.0 / (simData.nextDeadlines.firstOrNull()
                ?.minus(simData.laxities.firstOrNull() ?: 0) ?: simData.laxities.firstOrNull() ?: 1))
        }

        simData.apply {
            // The current priority is reset to the nominal value every time this runs.
            this.nominalPriority = priority
            this.priority = priority
        }
    }
}
