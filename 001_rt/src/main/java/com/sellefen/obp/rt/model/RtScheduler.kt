package com.sellefen.obp.rt.model

import com.sellefen.obp.rt.semantic.RtConfiguration
import com.sellefen.obp.rt.semantic.RtTransitions
import com.sellefen.obp.rt.semantic.Transition

/*
    Scheduling of threads according to a scheduling protocol:
      - rate monotonic
            -> prioritize thread with faster dispatch (high rate = low period)
      - deadline monotonic
            -> prioritize thread with closer deadline
      - EDF
            -> prioritize dispatched thread with the closer absolute deadline
      - LLF
            -> prioritize thread with smaller laxity
      - basic priority scheduling
            -> prioritize thread with higher priority
 */
interface RtScheduler {

    /**
     * Selects the formula used for every thread's nominal priority.
     */
    val schedulingProtocol: SchedulingProtocol

    /**
     * Keyed by thread id. Each key needs an entry in simulationData.threadData, or updates fail
     * with an error.
     */
    val threads: Map<String, RtThread>

    /**
     * Keyed by resource id, matching the keys of thread criticalSections and
     * simulationData.sharedResourceData.
     */
    val sharedResources: Map<String, RtSharedResource>

    /**
     * Threads and resources write priorities, ceilings and holder state into this during a run.
     */
    var simulationData: SimulationData

    // compute the nominal priority of each threads of the scheduler
    fun computeThreadsNominalPriority()

    // update the priority of each threads of the scheduler after each analysis (transitions)
    fun updateThreadsPriority(transitions: MutableList<Transition>)

    // initial configuration of the simulation and its transitions
    fun initial(): Pair<RtConfiguration, RtTransitions>

    // update threads and shared resources, collecting scheduling errors per thread
    fun updateEntities(transitions: MutableList<Transition> , errors: MutableMap<String, MutableList<SchedulingError>>)

    // identify next thread to run (if any)
    fun election(): RtThread?

    // execute scheduling algorithm for a time tick
    fun schedule(deltaTick: Int = 0): Pair<RtTransitions, Map<String, List<SchedulingError>>>

    // compute the configuration reached from the given one by the given transitions
    fun nextConfiguration(
        rtTransitions: RtTransitions,
        rtConfiguration: RtConfiguration
    ): RtConfiguration
}
