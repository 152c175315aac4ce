/*
 * Common contract for shared resources: initialize is an empty hook for subtypes, and update frees
 * the resource once its holding thread finishes its critical section. update checks each thread's
 * first laxity against its capacity maximum and the section end. On a match it adds a
 * ReleaseResource transition and marks the resource available.
 */
package com.sellefen.obp.rt.model

import com.sellefen.obp.rt.semantic.ReleaseResource
import com.sellefen.obp.rt.semantic.Transition

interface RtSharedResource {
    val id: String

    fun initialize(threads: Map<String, RtThread>, simulationData: SimulationData) {
        // nothing to do in this super class, used by sub-type
    }

    fun update(
        threads: Map<String, RtThread>,
        simulationData: SimulationData,
        transitions: MutableList<Transition>
    ) {

        // release resource allocated to thread
        // if computed laxity of thread = thread-wcet - resource.criticalSection end time


        threads.forEach { (rtThreadId, rtThread) ->
            val wcet = rtThread.thread.capacity
                ?.max
                ?: error("thread $rtThreadId must have a capacity to be simulate")

            // Fails for any thread lacking a capacity or simulation data, even one that never uses
            // this resource.
            val threadData = simulationData.threadData[rtThreadId]
                ?: error("There is no simulation data for thread $rtThreadId")


            rtThread.criticalSections?.forEach { (resourceId, criticalSection) ->
                if (resourceId == this.id) {
                    val resourceData = simulationData.sharedResourceData[resourceId]
                        ?: error("There is no simulation data for resource $resourceId ")

                    // Release happens only for the current holder, when the first laxity equals
                    // wcet minus the section end; e.g. wcet 5 and section end 3 release at laxity
                    // 2.
                    if (threadData.laxities
                            .isNotEmpty() && threadData.laxities[0] == wcet - criticalSection.end
                        && resourceData.holdingThreadId == rtThreadId
                    ) {
                        transitions.add(ReleaseResource(resourceId, rtThreadId))
                        // set resource available & holding thread id to empty
                        resourceData.available = true
                        resourceData.holdingThreadId = ""
                    }
                }
            }
        }


    }
}
