/*
 * Lists the four directions a feature may have; each constant's serialized name equals its text.
 */
package com.sellefen.obp.rt.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class FeatureDirection(val text: String) {
    @SerialName("in")
    In("in"),
    @SerialName("out")
    Out("out"),
    @SerialName("requires")
    Requires("requires"),
    @SerialName("provides")
    Provides("provides")
}
