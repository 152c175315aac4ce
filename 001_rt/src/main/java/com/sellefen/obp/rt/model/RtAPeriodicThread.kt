package com.sellefen.obp.rt.model

/**
 * Data-class equality compares thread and criticalSections; a null map differs from an empty one.
 */
data class RtAPeriodicThread(
    override val thread: Thread,
    override val criticalSections: Map<String,RtCriticalSection>? = null
) : RtThread {

    override fun nextDispatch(): Int {
        // Dispatched once, at its start time: passTime() takes -1 further from 0, never back to it.
        return -1
    }

}
