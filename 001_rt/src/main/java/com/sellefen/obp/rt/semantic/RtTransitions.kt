/*
 * Groups the transitions taken together with a tick delta. The checksum hashes both, and the label
 * prints a header and then one indented line per transition.
 */
package com.sellefen.obp.rt.semantic

import kotlin.text.toHexString

data class RtTransitions(val deltaTick: Int = 0, val transitions: List<Transition> = emptyList()) {
    val label get() = buildString {
        append("Transition [${checksum.toHexString()}] $deltaTick").append('\n')
        for (transition in transitions)
            append("  - ${transition.label}").append('\n')
    }

    val checksum get() = hashCode()
    val shortLabel get() = checksum.toHexString()
}
