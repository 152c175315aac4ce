/*
 * Serializable processor record: an identifier plus scheduling protocol, defaulting to
 * rate-monotonic.
 */
package com.sellefen.obp.rt.model

import kotlinx.serialization.Serializable

@Serializable
data class Processor(
    val id: String,
    val schedulingProtocol: SchedulingProtocol = SchedulingProtocol.RATE_MONOTONIC_PROTOCOL
)
