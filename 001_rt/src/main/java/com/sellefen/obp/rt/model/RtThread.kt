/*
 * Models a thread in a discrete-time scheduling simulation and keeps its per-job counters in the
 * shared SimulationData, not in the object. On each tick, update dispatches a new job when the
 * dispatch countdown reaches 0, flags a missed deadline and retires a finished job. Then run
 * executes one unit, preempting whichever thread was Running and taking any shared resource whose
 * critical section starts now, and passTime counts the dispatch and deadline timers down by one.
 * computeNominalPriority turns the chosen protocol into a number, and eligible says whether the
 * scheduler may pick the thread. nextDispatch is the one member an implementation must supply.
 */
package com.sellefen.obp.rt.model

import com.sellefen.obp.rt.semantic.GetResource
import com.sellefen.obp.rt.semantic.ThreadComplete
import com.sellefen.obp.rt.semantic.ThreadDispatch
import com.sellefen.obp.rt.semantic.ThreadPreempted
import com.sellefen.obp.rt.semantic.ThreadStart
import com.sellefen.obp.rt.semantic.Transition

typealias ThreadId = String
typealias SharedResourceId = String

interface RtThread {
    val thread: Thread
    /**
     * Keyed by resource; null means the thread takes no shared resource.
     */
    val criticalSections: Map<SharedResourceId, RtCriticalSection>?

    fun computeNominalPriority(schedulingProtocol: SchedulingProtocol, threadSimData: Map<ThreadId, ThreadSimData>) {
        val simData = threadSimData[thread.id]
            ?: throw IllegalStateException("There is no simulation data for thread ${thread.id}")
        // Larger values mean higher priority, so period and deadline are inverted: a period of 4
        // gives 0.25 and beats a period of 10, which gives 0.1.
        val priority = when (schedulingProtocol) {
            SchedulingProtocol.RATE_MONOTONIC_PROTOCOL -> 1.0 / (thread.period?.value
                ?: throw IllegalStateException("Internal error: period value for thread '${thread.id}' not found"))

            SchedulingProtocol.DEADLINE_MONOTONIC_PROTOCOL -> 1.0 / (thread.deadline
                ?: throw IllegalStateException("Internal error: deadline value for thread '${thread.id}' not found"))

            SchedulingProtocol.HIGH_PRIORITY_FIRST -> (thread.priority
                ?: throw IllegalStateException("Internal error: priority value for thread '${thread.id}' not found")).toDouble()

            // Uses the countdown of the oldest pending deadline, so a job 3 ticks from its
            // deadline gets 1/3; with no deadline pending the value falls back to 1.
            SchedulingProtocol.EARLIEST_DEADLINE_FIRST -> 1.0 / (simData.nextDeadlines.firstOrNull() ?: 1)

            // Laxity is the time left to the deadline less the remaining work; with no pending
            // deadline the remaining work alone is used, and with no pending job 1.
            SchedulingProtocol.LEAST_LAXITY_FIRST -> 1.0 / (simData.nextDeadlines.firstOrNull()
                ?.minus(simData.laxities.firstOrNull() ?: 0) ?: simData.laxities.firstOrNull() ?: 1)
        }
        // Both start equal; run compares them and also reports both in ThreadStart when they
        // differ.
        simData.nominalPriority = priority
        simData.priority = priority
    }

    fun initialize() {
    }

    fun eligible(simulationData: SimulationData): Boolean {
        // A thread waiting for a shared resource is currently out of reach to the scheduler.

        val threadData = simulationData.threadData[thread.id]
            ?: throw IllegalStateException("There is no simulation data for thread ${thread.id} ")

        // laxities holds the remaining work of each pending job, oldest first; an empty list or a
        // finished head job makes the thread ineligible whatever its state.
        return if (threadData.laxities.isNotEmpty() && threadData.laxities[0] > 0) {
            threadData.state != RtThreadState.Blocked
        } else {
            false
        }
    }

    /**
     * Ticks until the next dispatch; update stores it after each dispatch and passTime counts it
     * down.
     */
    fun nextDispatch(): Int

    fun update(
        simulationData: SimulationData,
        transitions: MutableList<Transition>,
        errors: MutableMap<ThreadId, MutableList<SchedulingError>>
    ) {
        val simData = simulationData.threadData[thread.id]
            ?: throw IllegalStateException("There is no simulation data for thread ${thread.id}")
        val wcet = thread.capacity?.max
            ?: throw IllegalStateException("thread ${thread.id} must have a capacity to be simulate")

        // A countdown of 0 starts a new job, whose remaining work is the worst-case capacity. Its
        // deadline, when the thread has one, is queued as a relative countdown, so a deadline of 8
        // is queued as 8.
        if (simData.nextDispatch == 0) {
            simData.laxities.add(wcet)
            simData.nextDispatch = nextDispatch()
            if (thread.deadline != null) {
                simData.nextDeadlines.add(thread.deadline!!)
            }

            transitions.add(ThreadDispatch(thread.id))
            simData.state = RtThreadState.Ready
        }

        // The missed-deadline error is recorded at most once per thread, and only while the head
        // job still has work when its deadline countdown is 0 or below.
        if (simData.laxities.isNotEmpty()) {
            // Detects missed deadline
            if (
                simData.laxities[0] > 0 &&
                simData.nextDeadlines.isNotEmpty() &&
                simData.nextDeadlines[0] <= 0 && errors[thread.id] == null
            ) {
                errors[thread.id] = mutableListOf(SchedulingError.MISSED_DEADLINE)
            }

            // Detects suspension
            if (simData.laxities[0] <= 0 && simData.state != RtThreadState.Suspended) {
                // The state check keeps ThreadComplete from being emitted twice. The job's work
                // and its deadline are dropped together, so the two queues stay paired for threads
                // that have a deadline.
                transitions.add(ThreadComplete(thread.id))
                simData.state = RtThreadState.Suspended

                simData.laxities.removeFirst()

                if (simData.nextDeadlines.isNotEmpty()) {
                    simData.nextDeadlines.removeFirst()
                }
            }
        }
    }

    fun run(simulationData: SimulationData, transitions: MutableList<Transition>) {
        val simData = simulationData.threadData[thread.id]
            ?: throw IllegalStateException("There is no simulation data for thread ${thread.id}")

        // Update the state of the thread
        // - Preempted the thread if another thread runs
        // - Start the thread if it does not run
        if (simData.state != RtThreadState.Running) {
            // Takes the first Running thread in the map's key order; a thread with no remaining
            // work never preempts another.
            val previousRunningThreadId =
                simulationData.threadData.keys.firstOrNull { simulationData.threadData[it]?.state == RtThreadState.Running }
            if (previousRunningThreadId != null && previousRunningThreadId != thread.id && simData.laxities.isNotEmpty() && simData.laxities[0] > 0) {
                val prevSimData = simulationData.threadData[previousRunningThreadId]
                    ?: throw IllegalStateException("There is no simulation data for thread $previousRunningThreadId")
                if (prevSimData.state == RtThreadState.Running) {
                    transitions.add(ThreadPreempted(previousRunningThreadId))
                    prevSimData.state = RtThreadState.Ready
                }
            }

            // The values are equal right after computeNominalPriority; when they differ,
            // ThreadStart also carries both of them.
            if (simData.nominalPriority == simData.priority) {
                transitions.add(ThreadStart(thread.id))
            } else {
                transitions.add(ThreadStart(thread.id, simData.priority, simData.nominalPriority))
            }
            simData.state = RtThreadState.Running
        }

        val wcet = thread.capacity?.max
            ?: throw IllegalStateException("thread ${thread.id} must have a capacity to be simulate")

        // Trigger any shared resource
        criticalSections?.forEach { (resourceId, criticalSection) ->
            val resourceData = simulationData.sharedResourceData[resourceId]
                ?: throw IllegalStateException("There is no simulation data for resource $resourceId ")

            // Work done so far is wcet minus remaining work. With wcet 5 and a section starting at
            // 2, the resource is taken on the tick where 3 units remain, before that unit is
            // consumed.
            if (simData.laxities.isNotEmpty() && wcet - criticalSection.start == simData.laxities[0]) {
                transitions.add(GetResource(resourceId, thread.id))
                resourceData.available = false
                resourceData.holdingThreadId = thread.id
            }
        }

        // Clock increase
        if (simData.laxities.isNotEmpty()) {
            // One unit of the head job's work is done per call; once it reaches 0, update retires
            // the job.
            simData.laxities[0]--
        }
    }

    fun passTime(simulationData: SimulationData) {
        val simData = simulationData.threadData[thread.id]
            ?: throw IllegalStateException("There is no simulation data for thread ${thread.id}")

        // Clock decrease
        simData.nextDispatch--

        if (simData.nextDeadlines.isNotEmpty()) {
            // Only the oldest deadline counts down, so a later job's deadline stays fixed until
            // that job reaches the head.
            simData.nextDeadlines[0] = simData.nextDeadlines[0] - 1
        }
    }
}
