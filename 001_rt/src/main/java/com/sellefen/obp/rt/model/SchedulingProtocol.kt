/*
 * Scheduling policies for the simulation, serialized by their text; computeNominalPriority turns
 * each one into a priority value.
 */
package com.sellefen.obp.rt.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class SchedulingProtocol(val text: String) {
    @SerialName("RATE_MONOTONIC_PROTOCOL") RATE_MONOTONIC_PROTOCOL("RATE_MONOTONIC_PROTOCOL") ,
    @SerialName("DEADLINE_MONOTONIC_PROTOCOL") DEADLINE_MONOTONIC_PROTOCOL("DEADLINE_MONOTONIC_PROTOCOL"),
    /**
     * Serialized and labelled as HPF, unlike the others, whose text matches their constant name.
     */
    @SerialName("HPF") HIGH_PRIORITY_FIRST("HPF"),
    @SerialName("EARLIEST_DEADLINE_FIRST") EARLIEST_DEADLINE_FIRST("EARLIEST_DEADLINE_FIRST"),
    @SerialName("LEAST_LAXITY_FIRST") LEAST_LAXITY_FIRST("LEAST_LAXITY_FIRST");

}
