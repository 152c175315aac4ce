/*
 * Enumerates the selectable concurrency control protocols; each constant's serial name and text
 * equal its constant name.
 */
package com.sellefen.obp.rt.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class ConcurrencyControlProtocol (val text: String) {
    @SerialName("NoProtocol") NoProtocol("NoProtocol"),
    @SerialName("PIP") PIP("PIP"),
    @SerialName("PCP") PCP("PCP")
}
