/*
 * Specifies scheduling rules through small single-processor projects: which thread each protocol
 * elects first, preemption, priority inheritance under PIP, ceiling blocking under PCP, resource
 * offsets without protocol, deadline reporting, and refusal of incomplete threads. Most tests
 * compare transition labels prefixed by their tick. The order of transitions within one tick is
 * therefore part of what is checked.
 */
package com.sellefen.obp.rt.model

import com.sellefen.obp.rt.model.SchedulingProtocol.*
import com.sellefen.obp.rt.semantic.GetResource
import com.sellefen.obp.rt.semantic.ReleaseResource
import com.sellefen.obp.rt.semantic.ThreadStart
import com.sellefen.obp.rt.semantic.simulate.simulate
import com.sellefen.obp.rt.semantic.simulate.toTickDescription
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class SchedulingRulesTest {

    /**
     * simulate can report a tick past its bound, so transitions after untilTick are dropped before
     * each is formatted as its tick followed by its label.
     */
    private fun labels(project: Project, untilTick: Int) =
        simulatedTransitions(project, untilTick).filter { it.first <= untilTick }
            .map { (tick, transition) -> "$tick ${transition.label}" }

    @Test
    fun `each protocol elects its thread b before thread a`() {
        // In each pair, b has the smaller period or deadline, the higher priority, or the lower
        // laxity, so b must be elected. In the second LLF case, b's laxity of 4 − 3 = 1 beats a's
        // 10 − 1 = 9.
        listOf(
            RATE_MONOTONIC_PROTOCOL to listOf(thread("a", 1, period = 10), thread("b", 1, period = 5)),
            RATE_MONOTONIC_PROTOCOL to listOf(thread("a", 1, period = 10), thread("b", 1, period = 5, dispatchProtocol = DispatchProtocol.Sporadic)),
            DEADLINE_MONOTONIC_PROTOCOL to listOf(thread("a", 1, deadline = 10), thread("b", 1, deadline = 5)),
            HIGH_PRIORITY_FIRST to listOf(thread("a", 1, priority = 1), thread("b", 1, priority = 2)),
            EARLIEST_DEADLINE_FIRST to listOf(thread("a", 1, deadline = 10), thread("b", 1, deadline = 5)),
            LEAST_LAXITY_FIRST to listOf(thread("a", 3), thread("b", 2)),
            LEAST_LAXITY_FIRST to listOf(thread("a", 1, deadline = 10), thread("b", 3, deadline = 4)),
        ).forEach { (protocol, threads) ->
            val scheduler = entryToRtModel(project(protocol, *threads.toTypedArray())).single()
            // The second part of initial() holds the transitions of the first step, and exactly
            // one ThreadStart, for b, must be among them; the protocol's text labels any failure.
            val started = scheduler.initial().second.transitions.filterIsInstance<ThreadStart>()
            assertEquals(listOf("root.cpu.b"), started.map { it.id }, protocol.text)
        }
    }

    @Test
    fun `a dispatched thread of higher priority preempts the running one`() {
        // a needs 3 units from tick 0. b, with period 5 against a's 10, is dispatched at 1 and
        // preempts a, completes its single unit at 2, and a then resumes.
        val project = project(RATE_MONOTONIC_PROTOCOL, thread("a", 3, period = 10), thread("b", 1, period = 5, startTime = 1))
        assertEquals(
            listOf(
                "0 \"root.cpu.a\" is dispatched", "0 \"root.cpu.a\" has started",
                "1 \"root.cpu.b\" is dispatched", "1 \"root.cpu.a\" is preempted", "1 \"root.cpu.b\" has started",
                "2 \"root.cpu.b\" is completed", "2 \"root.cpu.a\" has started",
            ),
            labels(project, 2),
        )
    }

    @Test
    fun `under PIP the holder inherits the priority of the thread it blocks`() {
        // low takes r at its offset 0, which is tick 0. high arrives at 1, preempts low, and asks
        // for r at its offset 1, which is tick 2. There it blocks, and low runs at high's priority
        // 3 until it releases r at its offset 3, which is tick 4.
        val project = project(
            HIGH_PRIORITY_FIRST,
            thread("low", 4, priority = 1, criticalSections = mapOf("r" to CriticalSection(0, 3))),
            thread("high", 3, priority = 3, startTime = 1, criticalSections = mapOf("r" to CriticalSection(1, 2))),
            resources = mapOf("r" to ConcurrencyControlProtocol.PIP),
        )
        assertEquals(
            listOf(
                "0 \"root.cpu.low\" is dispatched", "0 \"root.cpu.low\" has started",
                "0 \"root.cpu.r\" is taken by \"root.cpu.low\"",
                "1 \"root.cpu.high\" is dispatched", "1 \"root.cpu.low\" is preempted", "1 \"root.cpu.high\" has started",
                "2 \"root.cpu.high\" is blocked on resource \"root.cpu.r\" by thread \"root.cpu.low\"",
                "2 \"root.cpu.low\" has started (priority change to 3.0 from 1.0)",
                "4 \"root.cpu.r\" is released by \"root.cpu.low\"", "4 \"root.cpu.low\" is preempted",
                "4 \"root.cpu.high\" has started", "4 \"root.cpu.r\" is taken by \"root.cpu.high\"",
            ),
            labels(project, 4),
        )
    }

    @Test
    fun `under PCP a thread below a locked ceiling is blocked and the holder raised`() {
        // high starts only at tick 20, beyond the simulated range, yet its use of r still raises
        // r's ceiling to its priority 3. r2 is used only by middle, so r2's ceiling is 2.
        val schedulers = entryToRtModel(project(
            HIGH_PRIORITY_FIRST,
            thread("low", 4, priority = 1, criticalSections = mapOf("r" to CriticalSection(0, 3))),
            thread("middle", 3, priority = 2, startTime = 1, criticalSections = mapOf("r2" to CriticalSection(1, 2))),
            thread("high", 1, priority = 3, startTime = 20, criticalSections = mapOf("r" to CriticalSection(0, 1))),
            resources = mapOf("r" to ConcurrencyControlProtocol.PCP, "r2" to ConcurrencyControlProtocol.PCP),
        ))
        // At tick 2, middle asks for r2, which is free, but is blocked by low. low holds r, whose
        // ceiling of 3 is not below middle's priority of 2, and low is raised to 2.
        val tickTwo = simulate(schedulers, 2).single { it.tick == 2 }.transitions.transitions.map { it.label }
        assertEquals(
            listOf(
                "\"root.cpu.middle\" is blocked on resource \"root.cpu.r2\" by thread \"root.cpu.low\"",
                "\"root.cpu.low\" has started (priority change to 2.0 from 1.0)",
            ),
            tickTwo,
        )
        // Ceiling priorities are kept per qualified resource id in the scheduler's simulation
        // data.
        val resourceData = schedulers.single().simulationData.sharedResourceData
        assertEquals(3.0, resourceData.getValue("root.cpu.r").ceilingPriority)
        assertEquals(2.0, resourceData.getValue("root.cpu.r2").ceilingPriority)
    }

    @Test
    fun `without protocol the resource is taken and released at the section offsets`() {
        // t runs alone from tick 0, so its section from 1 to 3 yields GetResource at tick 1 and
        // ReleaseResource at tick 3.
        val project = project(
            RATE_MONOTONIC_PROTOCOL,
            thread("t", 4, criticalSections = mapOf("r" to CriticalSection(1, 3))),
            resources = mapOf("r" to ConcurrencyControlProtocol.NoProtocol),
        )
        assertEquals(
            listOf(1 to GetResource("root.cpu.r", "root.cpu.t"), 3 to ReleaseResource("root.cpu.r", "root.cpu.t")),
            simulatedTransitions(project, 5).filter { it.second is GetResource || it.second is ReleaseResource },
        )
    }

    @Test
    fun `a missed deadline is reported once in the step it happens in`() {
        // Only ticks 0, 4 and 10 appear, so the simulation jumps from event to event. The miss at
        // time 2 lies in the step ending at t's completion at 4 and is reported there once. Tick
        // 10 is t's next dispatch, past the bound of 5.
        val project = project(RATE_MONOTONIC_PROTOCOL, thread("t", 4, period = 10, deadline = 2))
        val ticks = simulate(entryToRtModel(project), 5).toTickDescription()
        assertEquals(
            mapOf(
                0 to emptyMap(),
                4 to mapOf("root.cpu.t" to ErrorData(listOf("root.cpu.t has missed its deadline"))),
                10 to emptyMap(),
            ),
            ticks.associate { it.time to it.errors },
        )
    }

    @Test
    fun `threads missing the values their protocol needs are refused`() {
        // A missing capacity passes entryToRtModel and is refused only once simulate runs.
        val noCapacity = assertFailsWith<IllegalStateException> {
            simulate(entryToRtModel(project(RATE_MONOTONIC_PROTOCOL, thread("t", null))), 5)
        }
        assertContains(noCapacity.message!!, "must have a capacity")
        // A periodic thread without a period already fails while the model is built, and it fails
        // with a NullPointerException rather than an IllegalStateException.
        assertFailsWith<NullPointerException> {
            entryToRtModel(project(RATE_MONOTONIC_PROTOCOL, thread("t", 1, period = null)))
        }
        // A sporadic thread without a period builds, but simulate refuses it because it still
        // looks up a period value.
        val sporadic = thread("s", 1, period = null, dispatchProtocol = DispatchProtocol.Sporadic)
        val noPeriod = assertFailsWith<IllegalStateException> {
            simulate(entryToRtModel(project(RATE_MONOTONIC_PROTOCOL, sporadic)), 5)
        }
        assertContains(noPeriod.message!!, "period value for thread 'root.cpu.s' not found")
    }
}
