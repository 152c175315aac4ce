/*
 * Holds the explored graph and its elapsed time, and renders a text report: a header, then each
 * source configuration, numbered in map order, followed by its outgoing transitions.
 */
package com.sellefen.obp.rt.semantic.explore

import com.sellefen.obp.rt.semantic.RtConfiguration
import com.sellefen.obp.rt.semantic.RtTransitions
import kotlin.time.Duration

data class Graph(
    val content: Map<RtConfiguration, MutableList<Pair<RtTransitions, RtConfiguration>>>,
    val duration: Duration
) {
    /**
     * Computed once at construction; it counts source configurations with recorded edges, not
     * every configuration reached.
     */
    val size = content.size

    fun label(): String {
        // Numbering starts at 0 and rises by one for each configuration block.
        var indexConfiguration = 0
        return buildString {
            appendLine("Explored $size configurations in ${duration.inWholeMilliseconds} ms")
            appendLine("----")
            content.forEach { (key, value) ->
                appendLine("Nb : $indexConfiguration")
                appendLine(key.label)
                for ((rtTransition, configuration) in value) {
                    appendLine(rtTransition.label)
                    appendLine("transition ${rtTransition.shortLabel} -> configuration ${configuration.shortLabel}")
                }
                appendLine()
                indexConfiguration++
            }
            appendLine("----")
        }
    }
}
