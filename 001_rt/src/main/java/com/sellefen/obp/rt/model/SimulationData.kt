/*
 * Groups per-thread and per-shared-resource simulation data in maps keyed by string, both empty by
 * default.
 */
package com.sellefen.obp.rt.model

data class SimulationData(
    val threadData: Map<String, ThreadSimData> = mapOf(),
    val sharedResourceData: Map<String, SharedResourceSimData> = mapOf(),
)
