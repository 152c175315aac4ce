/*
 * Runs the command-line program end to end on a two-thread model that shares one resource.
 * simulate must write the ticks as JSON either to a file or to standard output. explore must print
 * the configuration graph. An input of "-" reads standard input, which the helper always feeds
 * with the fixed model.
 */
package com.sellefen.obp.rt.cli

import com.github.ajalt.clikt.core.parse
import com.github.ajalt.clikt.core.subcommands
import com.sellefen.obp.rt.model.DataData
import com.sellefen.obp.rt.model.DataState
import com.sellefen.obp.rt.model.DataState.lock
import com.sellefen.obp.rt.model.DataState.unlock
import com.sellefen.obp.rt.model.ThreadData
import com.sellefen.obp.rt.model.ThreadState
import com.sellefen.obp.rt.model.ThreadState.*
import com.sellefen.obp.rt.model.TickDescription
import com.sellefen.obp.rt.model.json
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class RtObpTest {

    /**
     * Neither the processor nor r names a protocol. a needs 1 unit every 4 and locks r over
     * offsets 0 to 1. b needs 2 units every 8 and locks r over offsets 1 to 2.
     */
    private val model = """
        {"processors": {"cpu": {"id": "cpu"}}, "sharedResources": {"r": {"id": "r"}}, "deployment": {"cpu": ["a", "b"]},
         "threads": {
           "a": {"id": "a", "capacity": {"min": 1, "max": 1}, "period": {"value": 4}, "criticalSections": {"r": {"start": 0, "end": 1}}},
           "b": {"id": "b", "capacity": {"min": 2, "max": 2}, "period": {"value": 8}, "criticalSections": {"r": {"start": 1, "end": 2}}}}}
    """

    private fun tempFile() = File.createTempFile("rt-obp", ".json").apply { deleteOnExit() }

    /** Runs the program as main joins it, with the model on standard input; returns standard output. */
    private fun rtObp(vararg args: String): String {
        // The real streams are saved first so that the finally block restores them even when
        // parsing throws, which keeps later tests on the real console.
        val (stdin, stdout) = System.`in` to System.out
        val output = ByteArrayOutputStream()
        System.setIn(model.byteInputStream())
        System.setOut(PrintStream(output))
        try {
            RtObp().subcommands(Explore(), Simulate()).parse(arrayOf(*args))
        } finally {
            System.setIn(stdin)
            System.setOut(stdout)
        }
        return output.toString()
    }

    @Test
    fun `simulate writes the ticks as JSON, from a file or standard input`() {
        val input = tempFile().apply { writeText(model) }
        val output = tempFile()
        // The two positional arguments are the input file and the output file, and the run stops
        // at tick 4.
        rtObp("simulate", "--max-time", "4", input.path, output.path)
        val ticks = json.decodeFromString<List<TickDescription>>(output.readText())

        fun threads(a: ThreadState, b: ThreadState) =
            mapOf("root.cpu.a" to ThreadData(a), "root.cpu.b" to ThreadData(b))
        fun data(vararg states: DataState) = mapOf("root.cpu.r" to DataData(states.toList()))
        // The default protocol favours a, the thread with the shorter period. a holds r at 0 and
        // frees it at 1. b runs from 1 to 3, taking r at its offset 1, which is tick 2, and
        // releasing it at 3. a is dispatched again at 4.
        assertEquals(
            listOf(
                TickDescription(0, threads = threads(Running, Ready), data = data(lock)),
                TickDescription(1, threads = threads(Suspended, Running), data = data(unlock)),
                TickDescription(2, threads = threads(Suspended, Running), data = data(lock)),
                TickDescription(3, threads = threads(Suspended, Suspended), data = data(unlock)),
                TickDescription(4, threads = threads(Running, Suspended), data = data(lock)),
            ),
            ticks,
        )
        // Writing to "-" prints the same JSON on standard output, with one trailing newline that
        // the file lacks.
        assertEquals(output.readText() + "\n", rtObp("simulate", "--max-time", "4", "-", "-"))
    }

    @Test
    fun `explore writes the graph of configurations`() {
        val graph = rtObp("explore", "--max-time", "3", "-", "-")
        // The header also reports an elapsed time, so only its start, with the count of 3
        // configurations, is compared.
        assertTrue(graph.startsWith("Explored 3 configurations in "), graph)
        listOf(
            "  - Thread root.cpu.a: Running\n  - Thread root.cpu.b: Ready\n  - Data root.cpu.r: [root.cpu.a]\n",
            "  - \"root.cpu.r\" is released by \"root.cpu.a\"\n  - \"root.cpu.a\" is completed\n  - \"root.cpu.b\" has started\n",
            "  - \"root.cpu.r\" is taken by \"root.cpu.b\"\n",
            "  - \"root.cpu.r\" is released by \"root.cpu.b\"\n  - \"root.cpu.b\" is completed\n",
        ).forEach { assertContains(graph, it) }
    }
}
