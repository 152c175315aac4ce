/*
 * Enumerates task dispatch protocols; each constant's serial name and text equal its constant
 * name.
 */
package com.sellefen.obp.rt.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class DispatchProtocol (val text: String) {
    @SerialName("Periodic") Periodic("Periodic"),
    @SerialName("Sporadic") Sporadic("Sporadic"),
    @SerialName("Aperiodic") Aperiodic("Aperiodic"),
    @SerialName("Hybrid") Hybrid("Hybrid"),

    /**
     * Timed and Background are grouped apart from the first four but are declared no differently.
     */
    @SerialName("Timed") Timed("Timed"),
    @SerialName("Background") Background("Background"),
}
