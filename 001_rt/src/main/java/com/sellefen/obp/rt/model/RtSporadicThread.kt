package com.sellefen.obp.rt.model

/**
 * Critical sections are keyed by resource id and are null when none are used.
 */
data class RtSporadicThread(
    override val thread: Thread,
    override val criticalSections: Map<String, RtCriticalSection>? = null
) : RtThread {
    // Dispatched once, at its start time: passTime() takes -1 further from 0, never back to it.
    override fun nextDispatch(): Int = -1
}
