/*
 * Serializable integer range from min to max, with an optional unit label.
 */
package com.sellefen.obp.rt.model

import kotlinx.serialization.Serializable

@Serializable
data class RangeWithUnit(
    val min: Int,
    val max: Int,
    val unit: String? = null
)
