/*
 * Lists the five feature kinds, each serializing to the same phrase held in text.
 */
package com.sellefen.obp.rt.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class FeatureKind(val text: String) {
    /**
     * Serialized names contain spaces, so input must match the whole phrase, such as "event data
     * port".
     */
    @SerialName("data port")
    DataPort("data port"),
    @SerialName("event port")
    EventPort("event port"),
    @SerialName("event data port")
    EventDataPort("event data port"),
    @SerialName("data access")
    DataAccess("data access"),
    @SerialName("subprogram access")
    SubprogramAccess("subprogram access"),
}
