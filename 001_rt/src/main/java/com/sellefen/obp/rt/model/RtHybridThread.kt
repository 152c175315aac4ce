package com.sellefen.obp.rt.model

/**
 * Same shape as the other RtThread types; only the class type tells them apart.
 */
data class RtHybridThread(
    override val thread: Thread,
    override val criticalSections: Map<String,RtCriticalSection>? = null
    ) : RtThread {

    override fun nextDispatch(): Int {
        TODO("Not yet implemented")
    }
}
