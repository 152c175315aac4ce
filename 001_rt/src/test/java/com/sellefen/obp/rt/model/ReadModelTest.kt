/*
 * Checks that readModel turns a JSON file into one scheduler per processor. Ids are qualified as
 * root.processor.name, and thread and resource classes follow the dispatch and concurrency
 * protocols. A deployment naming an unknown thread is rejected.
 */
package com.sellefen.obp.rt.model

import kotlinx.io.files.Path
import java.io.File
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class ReadModelTest {

    /**
     * readModel takes a path rather than text, so the text goes to a temporary file that is
     * removed when the JVM exits.
     */
    private fun readText(text: String) = readModel(Path(File.createTempFile("model", ".json").apply {
        deleteOnExit()
        writeText(text)
    }.path))

    @Test
    fun `each processor gets a scheduler of qualified threads and resources`() {
        val schedulers = readText("""
            {
              "processors": { "p1": { "id": "p1", "schedulingProtocol": "HPF" }, "p2": { "id": "p2" } },
              "threads": {
                "a": { "id": "a", "capacity": { "min": 1, "max": 1 }, "period": { "value": 5 } },
                "b": { "id": "b", "capacity": { "min": 1, "max": 1 }, "dispatchProtocol": "Sporadic",
                       "criticalSections": { "pcp": { "start": 0, "end": 1 } } },
              },
              "sharedResources": {
                "none": { "id": "none" },
                "pip": { "id": "pip", "concurrencyControlProtocol": "PIP" },
                "pcp": { "id": "pcp", "concurrencyControlProtocol": "PCP" }
              },
              "deployment": { "p1": ["a", "b"] }
            }
        """)
        // p1 asks for HPF, while p2 names no protocol and is shown to get RATE_MONOTONIC_PROTOCOL;
        // schedulers come back in processor order.
        assertEquals(listOf(SchedulingProtocol.HIGH_PRIORITY_FIRST, SchedulingProtocol.RATE_MONOTONIC_PROTOCOL),
            schedulers.map { it.schedulingProtocol })
        val (p1, p2) = schedulers
        assertEquals(mapOf("root.p1.a" to RtPeriodicThread::class, "root.p1.b" to RtSporadicThread::class),
            p1.threads.mapValues { it.value::class })
        assertEquals(
            mapOf("root.p1.none" to RtNPSharedResource::class, "root.p1.pip" to RtPIPSharedResource::class,
                "root.p1.pcp" to RtPCPSharedResource::class),
            p1.sharedResources.mapValues { it.value::class },
        )
        // The critical section of b on pcp points at the very resource object held in p1's
        // sharedResources, not at a separate copy.
        assertEquals(p1.sharedResources["root.p1.pcp"],
            p1.threads.getValue("root.p1.b").criticalSections?.getValue("root.p1.pcp")?.rtSharedResource)
        assertEquals(emptyMap(), p2.threads)
        // Every shared resource is qualified under each processor, even p2, which has no deployed
        // threads and so gets an empty thread map.
        assertEquals(setOf("root.p2.none", "root.p2.pip", "root.p2.pcp"), p2.sharedResources.keys)

        val unknown = assertFailsWith<IllegalStateException> {
            readText("""{ "processors": { "p": { "id": "p" } }, "deployment": { "p": ["ghost"] } }""")
        }
        assertEquals("Unknown thread ghost", unknown.message)
    }
}
