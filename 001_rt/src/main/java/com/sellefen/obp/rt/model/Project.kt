/*
 * Serializable project model with string-keyed maps of processors, threads, shared resources and
 * deployment lists, each defaulting to empty.
 */
package com.sellefen.obp.rt.model

import kotlinx.serialization.Serializable

@Serializable
data class Project(
    val processors: Map<String, Processor> = emptyMap(),
    val threads: Map<String, Thread> = emptyMap(),
    val sharedResources: Map<String, SharedResource> = emptyMap(),
    val deployment: Map<String, List<String>> = emptyMap()
)
