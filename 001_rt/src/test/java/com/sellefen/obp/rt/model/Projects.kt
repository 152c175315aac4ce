/*
 * Builders for test projects. project deploys every given thread on the single processor "cpu"
 * under one scheduling protocol. thread fills Thread's positional constructor with test defaults.
 * simulatedTransitions converts a project with entryToRtModel, runs simulate, and flattens each
 * element's transitions paired with that element's tick.
 */
package com.sellefen.obp.rt.model

import com.sellefen.obp.rt.semantic.Transition
import com.sellefen.obp.rt.semantic.simulate.simulate

/** A project whose threads are all deployed on the processor "cpu". */
fun project(
    protocol: SchedulingProtocol,
    vararg threads: Thread,
    resources: Map<String, ConcurrencyControlProtocol> = emptyMap(),
) = Project(
    processors = mapOf("cpu" to Processor("cpu", protocol)),
    threads = threads.associateBy { it.id },
    sharedResources = resources.mapValues { (id, protocol) -> SharedResource(id, protocol) },
    deployment = mapOf("cpu" to threads.map { it.id }),
)

/**
 * Capacity becomes a range whose min and max both equal it, so a null capacity gives no capacity
 * at all. Period defaults to 50, and null drops it. The refusal tests use these nulls to build
 * threads that lack a required value.
 */
fun thread(
    id: String,
    capacity: Int?,
    period: Int? = 50,
    startTime: Int = 0,
    deadline: Int? = null,
    priority: Int? = null,
    criticalSections: Map<String, CriticalSection>? = null,
    dispatchProtocol: DispatchProtocol = DispatchProtocol.Periodic,
) = Thread(
    id, capacity?.let { RangeWithUnit(it, it) }, IntegerWithUnit(startTime), dispatchProtocol,
    criticalSections, deadline, priority, period?.let { IntegerWithUnit(it) },
)

/** Each transition of a simulation, with the tick it is reported at. */
fun simulatedTransitions(project: Project, maxTime: Int): List<Pair<Int, Transition>> =
    simulate(entryToRtModel(project), maxTime).flatMap { element ->
        element.transitions.transitions.map { element.tick to it }
    }
