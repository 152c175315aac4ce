/*
 * Serializable shared resource, identified by id, whose concurrency control protocol defaults to
 * NoProtocol.
 */
package com.sellefen.obp.rt.model

import kotlinx.serialization.Serializable

@Serializable
data class SharedResource(
    val id: String,
    val concurrencyControlProtocol: ConcurrencyControlProtocol = ConcurrencyControlProtocol.NoProtocol,
)
