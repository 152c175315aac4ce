/*
 * Holds one serializable tick snapshot: its time, plus string-keyed maps of processes, threads,
 * feature lists, data and errors.
 */
package com.sellefen.obp.rt.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each map defaults to empty, so input that omits a map still decodes.
 */
@Serializable
@SerialName("chronogram::TickDescription")
data class TickDescription(
    val time: Int,
    val processes: Map<String, ProcessData> = emptyMap(),
    val threads: Map<String, ThreadData> = emptyMap(),
    val features: Map<String, List<FeatureData>> = emptyMap(),
    val data: Map<String, DataData> = emptyMap(),
    val errors: Map<String, ErrorData> = emptyMap()
)
