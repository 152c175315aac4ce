/*
 * Serializable holder for error messages; a missing list decodes as empty.
 */
package com.sellefen.obp.rt.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("chronogram::ErrorData")
data class ErrorData(
    val messages: List<String> = emptyList(),
)
