/*
 * Explores configurations breadth-first for each scheduler in turn, expanding each unseen
 * configuration once with one scheduled action and recording each resulting edge. The seen set,
 * result map and counter are shared across schedulers, so the configuration cap applies to the
 * whole run rather than to each scheduler.
 */
package com.sellefen.obp.rt.semantic.explore

import com.sellefen.obp.rt.model.RtScheduler
import com.sellefen.obp.rt.semantic.RtConfiguration
import com.sellefen.obp.rt.semantic.RtTransitions
import kotlin.time.TimeSource

fun explore(
    rtSchedulers: List<RtScheduler>,
    maxConfigurations: Int = 1_000_000
): Graph {
    val result = mutableMapOf<RtConfiguration, MutableList<Pair<RtTransitions, RtConfiguration>>>()
    val toSee = mutableListOf<RtConfiguration>()
    val seen = mutableSetOf<RtConfiguration>()
    var nbConfigurations = 0

    val mark = TimeSource.Monotonic.markNow()

    for (rtScheduler in rtSchedulers) {
        toSee.add(rtScheduler.initial().first)

        while(toSee.isNotEmpty()) {
            // removeFirst makes the queue FIFO, which gives breadth-first order.
            val currentConfig = toSee.removeFirst()
            if(nbConfigurations < maxConfigurations){
                // A configuration may be queued more than once; only its first dequeue expands it
                // and counts toward the cap.
                if(!seen.contains(currentConfig)) {
                    seen.add(currentConfig)
                    nbConfigurations++

                    val actions = listOf(rtScheduler.schedule().first)
                    for(action in actions) {
                        val computed =
                            listOf(rtScheduler.nextConfiguration(action, currentConfig))
                        toSee.addAll(computed)
                        // getOrPut creates the edge list on the first expansion; with
                        // maxConfigurations 0, nothing is expanded and the graph stays empty.
                        result.getOrPut(currentConfig) { mutableListOf() }
                            .addAll(computed.map { action to it })
                    }
                }
            } else {
                // Limit reached: drop the remaining configurations to explore
                toSee.clear()
            }
        }
    }

    val time = mark.elapsedNow()

    return Graph(
        content = result,
        duration = time
    )
}
