/*
 * Holds a sequence of lock states and an optional value; omitted fields decode as an empty list
 * and null.
 */
package com.sellefen.obp.rt.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("chronogram::DataData")
data class DataData (
    val states : List<DataState> = emptyList(),
    val value : Int? = null
)
