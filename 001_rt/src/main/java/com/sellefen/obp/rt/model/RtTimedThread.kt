package com.sellefen.obp.rt.model

/**
 * With criticalSections left null, run() takes no shared resource.
 */
data class RtTimedThread(
    override val thread: Thread,
    override val criticalSections: Map<SharedResourceId, RtCriticalSection>? = null
) : RtThread {
    override fun nextDispatch(): Int {
        TODO("Not yet implemented")
    }
}
