/*
 * Serializable record of a feature's kind, direction and current value, with an optional previous
 * value and optional buffer size and buffer value that default to null.
 */
package com.sellefen.obp.rt.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("chronogram::FeatureData")
data class FeatureData(
    val kind: FeatureKind,
    val direction: FeatureDirection,
    val value: String,
    val previousValue: String? = null,
    val bufferSize: Int? = null,
    val bufferValue: Int? = null,
)
