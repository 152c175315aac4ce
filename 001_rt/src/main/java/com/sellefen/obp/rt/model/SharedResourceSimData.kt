/*
 * Mutable per-resource simulation state, changed in place through var fields; the ceiling priority
 * starts at -1.0.
 */
package com.sellefen.obp.rt.model

data class SharedResourceSimData(
    var available: Boolean = true,
    var holdingThreadId: String = "",
    var ceilingPriority: Double = -1.0,
)
