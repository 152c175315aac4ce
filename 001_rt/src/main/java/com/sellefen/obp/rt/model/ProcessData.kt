/*
 * Wraps an optional process state; a missing state decodes as null.
 */
package com.sellefen.obp.rt.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("chronogram::ProcessData")
data class ProcessData(val state: ProcessState? = null)
