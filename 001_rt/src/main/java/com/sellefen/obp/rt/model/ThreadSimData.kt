/*
 * Mutable per-thread simulation record holding the next dispatch time, deadline and laxity lists,
 * state and priorities.
 */
package com.sellefen.obp.rt.model

data class ThreadSimData(
    var nextDispatch: Int,
    val nextDeadlines: MutableList<Int> = mutableListOf(),
    val laxities: MutableList<Int> = mutableListOf(),
    var state: RtThreadState? = null,
    var nominalPriority: Double = -1.0,
    var priority: Double = -1.0,
) {
}
