/*
 * Pairs an integer with an optional unit, which defaults to null when omitted.
 */
package com.sellefen.obp.rt.model

import kotlinx.serialization.Serializable

@Serializable
data class IntegerWithUnit(val value: Int, val unit: String? = null)
