/*
 * The two states a process can be in.
 */
package com.sellefen.obp.rt.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("chronogram::ProcessState")
enum class ProcessState(val text: String) {
    ProcessRunning("ProcessRunning"),
    ProcessSuspended("ProcessSuspended"),
}
