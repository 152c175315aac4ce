package com.sellefen.obp.rt.model

/**
 * Critical sections are keyed by resource id and are null when none are used.
 */
data class RtSporadicThread(
    override val thread: Thread,
    override val criticalSections: Map<String, RtCriticalSection>? = null
) : RtThread {
    override fun nextDispatch(): Int = TODO("Not yet implemented")
}
