/*
 * Holds one state of the real-time semantics as immutable maps keyed by id. Its checksum is the
 * data-class hashCode over all five maps, so equal configurations share it. The label prints only
 * the thread and resource states.
 */
package com.sellefen.obp.rt.semantic

import com.sellefen.obp.rt.model.RtThreadState
import kotlin.text.toHexString

data class RtConfiguration(
    val threadStates: Map<String, RtThreadState> = emptyMap(),
    val resourcesStates: Map<String, List<String>> = emptyMap(),
    val threadNextDispatch: Map<String, Int> = emptyMap(),
    val threadLaxities: Map<String, List<Int>> = emptyMap(),
    val threadNextDeadlines: Map<String, List<Int>> = emptyMap(),
) {
    val checksum get() = hashCode()
    val shortLabel get() = checksum.toHexString()
    val label get() = buildString {
        append("Configuration [${checksum.toHexString()}]").append('\n')
        for (key in threadStates.keys)
            append("  - Thread $key: ${threadStates[key]}").append('\n')
        for (key in resourcesStates.keys)
            append("  - Data $key: ${resourcesStates[key]}").append('\n')
    }
}
