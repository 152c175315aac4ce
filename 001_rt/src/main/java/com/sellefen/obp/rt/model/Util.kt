/*
 * Loads a project description from JSON and turns it into one scheduler per processor. readModel
 * reads the whole file, decodes it into a Project with the lenient json settings and passes it to
 * entryToRtModel. That builder prefixes resource and thread ids with the processor id. It builds
 * the resources first so that critical sections can refer to them, then builds each deployed
 * thread by its dispatch protocol, renaming the Thread object in place.
 */
package com.sellefen.obp.rt.model

import kotlinx.io.buffered
import kotlinx.io.files.Path
import kotlinx.io.files.SystemFileSystem
import kotlinx.io.readString
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Comments and trailing commas are accepted, and keys that the model classes do not declare are
 * skipped.
 */
val json = Json {
    allowComments = true
    allowTrailingComma = true
    ignoreUnknownKeys = true
}

fun readModel(path: Path): List<RtScheduler> {
    val content = SystemFileSystem.source(path).buffered().use { it.readString() }
    val project = json.decodeFromString<Project>(content)
    return entryToRtModel(project)
}

fun entryToRtModel(project: Project): List<RtScheduler> =
    project.processors.mapNotNull { (processorId, processor) ->
        // Resource and thread ids are qualified with the processor they are deployed on
        val resources = project.sharedResources.values.associate { resource ->
            val id = "root.$processorId.${resource.id}"
            // Every shared resource is created on every processor; for example, resource "r" on
            // processor "p1" becomes "root.p1.r".
            id to when (resource.concurrencyControlProtocol) {
                ConcurrencyControlProtocol.NoProtocol -> RtNPSharedResource(id)
                ConcurrencyControlProtocol.PIP -> RtPIPSharedResource(id)
                ConcurrencyControlProtocol.PCP -> RtPCPSharedResource(id)
            }
        }
        // A processor with no deployment entry gets no threads, and an unlisted thread id throws
        // IllegalStateException.
        val threads = project.deployment[processorId]?.associate { threadId ->
            val thread = project.threads[threadId] ?: error("Unknown thread $threadId")
            thread.id = "root.$processorId.${thread.id}"
            // Keys are qualified before mapValues runs, so the lookup in resources uses the same
            // qualified id.
            val criticalSections = thread.criticalSections?.mapKeys { (resourceId, _) ->
                "root.$processorId.$resourceId"
            }?.mapValues { (resourceId, criticalSection) ->
                RtCriticalSection(criticalSection.start, criticalSection.end, resources[resourceId])
            } ?: mapOf()
            thread.id to when (thread.dispatchProtocol) {
                // A periodic thread must have a period; a null period throws NullPointerException
                // here.
                DispatchProtocol.Periodic -> RtPeriodicThread(
                    thread,
                    criticalSections,
                    thread.period!!
                )

                DispatchProtocol.Sporadic -> RtSporadicThread(thread, criticalSections)
                DispatchProtocol.Aperiodic -> RtAPeriodicThread(thread, criticalSections)
                DispatchProtocol.Hybrid -> RtHybridThread(thread, criticalSections)
                DispatchProtocol.Timed -> RtTimedThread(thread, criticalSections)
                DispatchProtocol.Background -> RtBackgroundThread(thread, criticalSections)
            }
        } ?: mapOf()
        DefaultRtScheduler(processor.schedulingProtocol, threads, resources)
    }
