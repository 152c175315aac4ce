/*
 * Serializable thread states, each carrying a text equal to its constant name.
 */
package com.sellefen.obp.rt.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName(value = "chronogram::ThreadState")
enum class ThreadState(val text: String) {
    Running("Running"),
    Ready("Ready"),
    Suspended("Suspended"),
    AwaitingResource("AwaitingResource"),
    AwaitingReturn("AwaitingReturn"),
    DispatchJitter("DispatchJitter");
}
