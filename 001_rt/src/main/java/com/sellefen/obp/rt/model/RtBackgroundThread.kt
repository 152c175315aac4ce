package com.sellefen.obp.rt.model

/**
 * Callers must handle criticalSections being null, which is its default when omitted.
 */
data class RtBackgroundThread(
    override val thread: Thread,
    override val criticalSections: Map<String,RtCriticalSection>? = null
) : RtThread {

    override fun nextDispatch(): Int {
        // Dispatched once, at its start time: passTime() takes -1 further from 0, never back to it.
        return -1
    }

}
