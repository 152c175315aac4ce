package com.sellefen.obp.rt.model

import kotlinx.serialization.Serializable

/**
 * `Critical Section`
 * A critical section in a task, given by its start and end offsets.
 */
@Serializable
data class CriticalSection (
    val start: Int,
    val end: Int,
)
