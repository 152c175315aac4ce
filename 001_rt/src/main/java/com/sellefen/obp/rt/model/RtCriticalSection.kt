/*
 * Start and end of a critical section, with an optional shared resource it holds.
 */
package com.sellefen.obp.rt.model

data class RtCriticalSection(
    val start: Int,
    val end: Int,
    val rtSharedResource: RtSharedResource? = null
)
