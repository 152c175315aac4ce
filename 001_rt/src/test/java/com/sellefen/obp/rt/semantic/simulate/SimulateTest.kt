/*
 * Tests simulate on its own: the text of its label, periodic against one-shot dispatch, stopping
 * when a processor has nothing left to run, and the first tick reported for a delayed thread. Each
 * test builds a project with the shared helpers, converts it with entryToRtModel, and inspects the
 * ticks and configurations of the returned elements.
 */
package com.sellefen.obp.rt.semantic.simulate

import com.sellefen.obp.rt.model.DispatchProtocol
import com.sellefen.obp.rt.model.Processor
import com.sellefen.obp.rt.model.RtThreadState
import com.sellefen.obp.rt.model.SchedulingProtocol
import com.sellefen.obp.rt.model.entryToRtModel
import com.sellefen.obp.rt.model.project
import com.sellefen.obp.rt.model.simulatedTransitions
import com.sellefen.obp.rt.model.thread
import com.sellefen.obp.rt.semantic.ThreadComplete
import com.sellefen.obp.rt.semantic.ThreadDispatch
import com.sellefen.obp.rt.semantic.ThreadStart
import com.sellefen.obp.rt.semantic.explore.explore
import org.junit.jupiter.api.Timeout
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals

class SimulateTest {

    @Test
    fun `label lists ticks, configurations, transitions and errors`() {
        val project = project(SchedulingProtocol.RATE_MONOTONIC_PROTOCOL, thread("t", 4, period = 10, deadline = 2))
        // label renders every element with its tick, each thread's state, the transitions and any
        // errors. It is checked by fragments, so the surrounding layout is not pinned.
        val label = simulate(entryToRtModel(project), 5).label()
        listOf(
            "Tick : 0\n* Configuration [", "  - Thread root.cpu.t: Running\n", "* Transition [",
            "  - \"root.cpu.t\" has started\n", "Tick : 4\n", "  - Thread root.cpu.t: Suspended\n",
            "  - \"root.cpu.t\" is completed\n", "* Errors:\n  - root.cpu.t has missed its deadline\n", "Tick : 10\n",
        ).forEach { assertContains(label, it) }
    }

    @Test
    fun `a non-periodic thread runs one job while a periodic one keeps its period`() {
        // Every dispatch protocol except Periodic is run with a null period. once has priority 1,
        // below p's 2, so it starts only at 1 after p's single unit, completes its 2 units at 3,
        // and is never dispatched again.
        DispatchProtocol.entries.filter { it != DispatchProtocol.Periodic }.forEach { dispatchProtocol ->
            val project = project(
                SchedulingProtocol.HIGH_PRIORITY_FIRST,
                thread("p", 1, period = 4, priority = 2),
                thread("once", 2, period = null, priority = 1, dispatchProtocol = dispatchProtocol),
            )
            val transitions = simulatedTransitions(project, 12)
            // p, with period 4, is dispatched at 0, 4, 8 and 12, the last of these lying on the
            // bound itself.
            assertEquals(listOf(0, 4, 8, 12), transitions.filter { it.second == ThreadDispatch("root.cpu.p") }.map { it.first })
            assertEquals(
                listOf(0 to ThreadDispatch("root.cpu.once"), 1 to ThreadStart("root.cpu.once"), 3 to ThreadComplete("root.cpu.once")),
                transitions.filter { it.second.id == "root.cpu.once" },
                dispatchProtocol.text,
            )
        }
    }

    /**
     * Puts a 2-unit background thread on cpu and adds a processor idle with no threads, which
     * gives two schedulers.
     */
    private fun backgroundAndIdleProcessors() = project(
        SchedulingProtocol.HIGH_PRIORITY_FIRST,
        thread("b", 2, period = null, priority = 1, dispatchProtocol = DispatchProtocol.Background),
    ).let { it.copy(processors = it.processors + ("idle" to Processor("idle"))) }

    /**
     * The timeout fails the test instead of letting it hang when a processor never runs out of
     * steps.
     */
    @Test
    @Timeout(10, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    fun `a processor with nothing left to do still returns`() {
        val elements = simulate(entryToRtModel(backgroundAndIdleProcessors()), 6)
        // Only elements from the cpu scheduler carry thread states, which separates them from the
        // idle processor's elements.
        val (busy, idle) = elements.partition { it.configuration.threadStates.isNotEmpty() }
        // cpu is reported at 0, at b's completion at 2, and then at every tick up to 6, ending
        // with b Suspended.
        assertEquals(listOf(0, 2, 3, 4, 5, 6), busy.map { it.tick })
        assertEquals(RtThreadState.Suspended, busy.last().configuration.threadStates["root.cpu.b"])
        // The idle processor yields one element for every tick from 0 through 6.
        assertEquals((0..6).toList(), idle.map { it.tick })
        // Running and Suspended on "cpu", the empty configuration on "idle".
        assertEquals(3, explore(entryToRtModel(backgroundAndIdleProcessors())).size)
    }

    @Test
    fun `a thread starting at tick 1 is reported from tick 1`() {
        val project = project(SchedulingProtocol.RATE_MONOTONIC_PROTOCOL, thread("t", 3, period = 10, startTime = 1))
        // t is not reported at tick 0. It starts at 1 and, needing 3 units, is suspended at 4.
        val states = simulate(entryToRtModel(project), 4).map { it.tick to it.configuration.threadStates["root.cpu.t"] }
        assertEquals(listOf(1 to RtThreadState.Running, 4 to RtThreadState.Suspended), states)
    }
}
