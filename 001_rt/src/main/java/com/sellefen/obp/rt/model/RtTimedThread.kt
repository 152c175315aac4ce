package com.sellefen.obp.rt.model

/**
 * With criticalSections left null, run() takes no shared resource.
 */
data class RtTimedThread(
    override val thread: Thread,
    override val criticalSections: Map<SharedResourceId, RtCriticalSection>? = null
) : RtThread {
    override fun nextDispatch(): Int {
        // Dispatched once, at its start time: passTime() takes -1 further from 0, never back to it.
        return -1
    }
}
