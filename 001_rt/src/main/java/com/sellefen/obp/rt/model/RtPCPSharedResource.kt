/*
 * Shared resource that, on initialization, stores as its ceiling priority the highest nominal
 * priority among threads holding a critical section on its id. Updates use the inherited release
 * rule. Nominal priorities must already be in threadData before initialize runs, or it fails.
 */
package com.sellefen.obp.rt.model

import com.sellefen.obp.rt.semantic.Transition

data class RtPCPSharedResource(override val id: String) : RtSharedResource {

    override fun initialize(threads: Map<String, RtThread>, simulationData: SimulationData) {
        // ceiling priority is the highest nominal priority of the threads using this resource
        var maxPriority = -1.0

        // With no thread using this resource the ceiling stays -1.0; users at nominal priorities
        // 0.1 and 0.25 give 0.25.
        threads.forEach { (rtThreadId, rtThread) ->

            rtThread.criticalSections?.forEach { (resourceId, criticalSection) ->
                if (resourceId == this.id) {
                    val threadSimData = simulationData.threadData[rtThreadId]
                        ?: error("Internal error: thread $rtThreadId has no simulation data")

                    if (threadSimData.nominalPriority > maxPriority)
                        maxPriority = threadSimData.nominalPriority
                }
            }
        }

        val simData =
            simulationData.sharedResourceData[this.id]

        // If the resource has no simulation data, the ceiling is not stored.
        simData?.ceilingPriority = maxPriority
    }

    override fun update(
        threads: Map<String, RtThread>,
        simulationData: SimulationData,
        transitions: MutableList<Transition>
    ) {
        super.update(threads, simulationData, transitions)

    }
}
