package com.sellefen.obp.rt.model

/**
 * Same shape as the other RtThread types; only the class type tells them apart.
 */
data class RtHybridThread(
    override val thread: Thread,
    override val criticalSections: Map<String,RtCriticalSection>? = null
    ) : RtThread {

    override fun nextDispatch(): Int {
        // Dispatched once, at its start time: passTime() takes -1 further from 0, never back to it.
        return -1
    }
}
