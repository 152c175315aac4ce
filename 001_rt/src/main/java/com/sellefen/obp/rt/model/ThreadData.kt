/*
 * Serializable pair of an optional thread state and transition, both null unless given.
 */
package com.sellefen.obp.rt.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName(value = "chronogram::ThreadData")
data class ThreadData(val state: ThreadState? = null, val transition: ThreadTransition? = null) {
}
