/*
 * Serializable thread transitions, Complete and Dispatch, each holding a text equal to its name.
 */
package com.sellefen.obp.rt.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName(value = "chronogram::ThreadTransition")
enum class ThreadTransition(val text: String) {
    Complete("Complete"), Dispatch("Dispatch");
}
