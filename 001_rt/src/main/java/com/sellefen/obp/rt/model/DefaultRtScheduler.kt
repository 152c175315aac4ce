package com.sellefen.obp.rt.model

import com.sellefen.obp.rt.semantic.GetResource
import com.sellefen.obp.rt.semantic.ReleaseResource
import com.sellefen.obp.rt.semantic.RtConfiguration
import com.sellefen.obp.rt.semantic.RtTransitions
import com.sellefen.obp.rt.semantic.ThreadBlocked
import com.sellefen.obp.rt.semantic.ThreadComplete
import com.sellefen.obp.rt.semantic.ThreadDispatch
import com.sellefen.obp.rt.semantic.ThreadPreempted
import com.sellefen.obp.rt.semantic.ThreadStart
import com.sellefen.obp.rt.semantic.Transition

class DefaultRtScheduler(
    override val schedulingProtocol: SchedulingProtocol = SchedulingProtocol.RATE_MONOTONIC_PROTOCOL,
    override val threads: Map<String, RtThread> = mapOf(),
    override val sharedResources: Map<String, RtSharedResource> = mapOf(),
    override var simulationData: SimulationData = SimulationData()
) : RtScheduler {

    override fun computeThreadsNominalPriority() {
        // On calcule la priorité nominale de tous les threads du système.
        threads.values.forEach {
            it.computeNominalPriority(schedulingProtocol, simulationData.threadData)
        }
    }

    override fun updateThreadsPriority(transitions: MutableList<Transition>) {
        // On calcule la priorité nominale des threads si nécessaire.
        if (schedulingProtocol == SchedulingProtocol.EARLIEST_DEADLINE_FIRST || schedulingProtocol == SchedulingProtocol.LEAST_LAXITY_FIRST) {
            computeThreadsNominalPriority()
        }
        // On réinitilialise la priorité de tous les threads.
        simulationData.threadData.values.forEach { it.priority = it.nominalPriority }
        // On parcourt les threads par priorité décroissante.
        val threadsByPriority = threads.toList().sortedByDescending(selector = {(key, _) ->
            simulationData.threadData[key]?.nominalPriority
        })
        threadsByPriority.forEach { (threadId, thread) ->
            val simData = simulationData.threadData[threadId] ?: error("There is no simulation data for thread $threadId")
            // Only threads with a positive first laxity are examined, which also guards the
            // laxities[0] reads below.
            if (simData.laxities.isNotEmpty() && simData.laxities[0] > 0 ) {
                // Le WCET du thread.
                val wcet = thread.thread.capacity?.max ?: error("thread ${thread.thread.id} must have a capacity to be simulate")
                // On récupère la priorité du thread.
                val threadPriority = simulationData.threadData[threadId]?.priority ?: -1.0
                // Si le thread n'a pas déjà encore émis de transition de blocage, on active cette flag pour n'autoriser
                // cette émission qu'une seule fois.
                val sendBlockedTransition = simulationData.threadData[threadId]?.state != RtThreadState.Blocked
                // Le thread n'est plus bloqué, il passe prêt à être élu.
                if (simulationData.threadData[threadId]?.state == RtThreadState.Blocked) {
                    simulationData.threadData[threadId]?.state = RtThreadState.Ready
                }
                // On examine si l'exécution du thread se trouve dans une de ses sections critiques.
                thread.criticalSections?.forEach { (resourceId, criticalSection) ->
                    if (criticalSection.rtSharedResource is RtPIPSharedResource) {
                        // This holds only while the thread is inside the section. With wcet 10,
                        // start 2 and end 5, it is true when laxities[0] is 6, 7 or 8, and false
                        // at 5 and at 9.
                        if (wcet - criticalSection.start >= simData.laxities[0] && simData.laxities[0] > wcet - criticalSection.end) {
                            val sharedResourceData = simulationData.sharedResourceData[resourceId] ?: error("There is no simulation data for resource $resourceId")
                            val holdingThreadId = sharedResourceData.holdingThreadId
                            // Le thread possèdant la ressource ne peut du coup pas être bloqué par sa propre section critique.
                            if (!sharedResourceData.available && holdingThreadId != threadId) {
                                // Si le thread n'a pas déjà émis de transition de blocage, on le fait.
                                if (sendBlockedTransition) {
                                    transitions.add(ThreadBlocked(threadId, resourceId, holdingThreadId))
                                }
                                // On définit l'état du thread comme bloqué.
                                simulationData.threadData[threadId]?.state = RtThreadState.Blocked
                                // On "préempte" le thread bloquant le thread courant, pour qu'il puisse utiliser le processeur.
                                val holdingThreadPriority = simulationData.threadData[holdingThreadId]?.priority ?: -1.0
                                // Inheritance only ever raises the holder's priority. A holder
                                // without simulation data compares as -1.0.
                                if (threadPriority > holdingThreadPriority) {
                                    simulationData.threadData[holdingThreadId]?.priority = threadPriority
                                }
                            }
                        }
                    } else if (criticalSection.rtSharedResource is RtPCPSharedResource) {
                        if (wcet - criticalSection.start >= simData.laxities[0] && simData.laxities[0] > wcet - criticalSection.end) {
                            // On calcule le plafond le plus élevé obtenu par les ressources verrouillées.
                            // Starting at -1.0 lets a locked resource whose ceiling is 0.0 still
                            // be selected.
                            var highestCeilingPriority = -1.0
                            var highestCeilingResourceId: String? = null
                            simulationData.sharedResourceData.forEach { (sharedResourceId, sharedResourceData) ->
                                if (!sharedResourceData.available && sharedResourceData.holdingThreadId != threadId && sharedResourceData.ceilingPriority > highestCeilingPriority) {
                                    highestCeilingPriority = sharedResourceData.ceilingPriority
                                    highestCeilingResourceId = sharedResourceId
                                }
                            }
                            highestCeilingResourceId?.let {
                                val sharedResourceData = simulationData.sharedResourceData[it] ?: error("There is no simulation data for resource $it")
                                val holdingThreadId = sharedResourceData.holdingThreadId
                                val holdingThreadCeilingPriority = sharedResourceData.ceilingPriority
                                // Le thread ne peut être bloqué que si sa priorité n'excède pas le plus haut plafond ;
                                // sinon, le verrouillage de la ressource est autorisé.
                                if (threadPriority <= holdingThreadCeilingPriority) {
                                    // On vérifie que la priorité du thread est (strictement) supérieure à la priorité du thread possédant la ressource.
                                    // Le thread possèdant la ressource ne peut du coup pas être bloqué par sa propre section critique.
                                    val holdingThreadPriority = simulationData.threadData[holdingThreadId]?.priority ?: error("There is no simulation data for thread $holdingThreadId")
                                    if (threadPriority > holdingThreadPriority) {
                                        // Si le thread n'a pas déjà émis de transition de blocage, on le fait.
                                        if (sendBlockedTransition) {
                                            // The transition names this section's resource but the
                                            // holder of the highest-ceiling resource, which may be
                                            // a different resource.
                                            transitions.add(ThreadBlocked(threadId, resourceId, holdingThreadId))
                                        }
                                        // On met le thread en état bloqué.
                                        simulationData.threadData[threadId]?.state = RtThreadState.Blocked
                                        // On préempte le thread bloquant jusqu'à ce qu'il libère la ressource.
                                        simulationData.threadData[holdingThreadId]?.priority = threadPriority
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun initial(): Pair<RtConfiguration, RtTransitions> {
        // On initialise le tableau du mapping entre les ressources et les threads y accédant.
        val resourcesStates = sharedResources.mapValues { emptyList<String>() }
        // On initialise le tableau des dispatch des threads.
        val nextDispatches = threads.mapValues { it.value.thread.startTime.value }
        // On initialise la table des laxités de chaque thread.
        val laxities = threads.mapValues { emptyList<Int>() }
        // On initialise les tableaux des dead_line de chaque thread.
        val nextDeadlines = threads.mapValues { emptyList<Int>() }
        val initialConfiguration = RtConfiguration(resourcesStates = resourcesStates, threadNextDispatch = nextDispatches, threadLaxities = laxities, threadNextDeadlines = nextDeadlines)
        // On génère les données de simulation pour chaque thread.
        val threadSimData = threads.mapValues {
            ThreadSimData(it.value.thread.startTime.value)
        }
        val ressourceSimData = sharedResources.mapValues {
            SharedResourceSimData()
        }
        // This must replace the old data before priorities and resources are initialised, since
        // both read it.
        simulationData = SimulationData(threadSimData, ressourceSimData)
        // On calcule la priorité nominale des threads.
        computeThreadsNominalPriority()
        // On initialise les ressources partagées.
        for (sharedResource in sharedResources.values) {
            // This runs after nominal priorities exist.
            sharedResource.initialize(threads, simulationData)
        }
        // On simule le 1er tick pour atteindre un état stable.
        val initialTransitions = schedule(-1)
        // The start configuration has no thread states, so every thread state comes from these
        // transitions.
        val initialConfigurationPrim = nextConfiguration(initialTransitions.first, initialConfiguration)
        return Pair(initialConfigurationPrim, initialTransitions.first)
    }

    override fun updateEntities(transitions: MutableList<Transition>, errors: MutableMap<String,MutableList<SchedulingError>>) {
        // On mets à jour les ressources partagés.
        for (sharedResource in sharedResources.values) {
            // Resources are updated before threads, and priorities are updated last, so the
            // election sees this tick's priorities and blocking states.
            sharedResource.update(threads, simulationData, transitions)
        }
        for (thread in threads.values) {
            thread.update(simulationData, transitions, errors)
        }
        updateThreadsPriority(transitions)
    }

    override fun election(): RtThread? {
        // On prend le thread eligible() de plus haute priorité.
        // On parcourt les threads par priorité décroissante.
        val threadsByPriority = threads.toList().sortedByDescending(selector = {(key, _) ->
            simulationData.threadData[key]?.priority
        })
        // sortedByDescending is stable, so equal priorities keep map order. A thread with no
        // priority sorts last.
        for (entry in threadsByPriority) {
            if (entry.second.eligible(simulationData)) {
                return entry.second
            }
        }
        // No thread is eligible at this tick.
        return null
    }

    override fun schedule(deltaTick: Int): Pair<RtTransitions, Map<String, MutableList<SchedulingError>>> {
        val transitions = mutableListOf<Transition>()
        val errors = mutableMapOf<String, MutableList<SchedulingError>>()
        var i: Int = deltaTick
        // This advances one tick at a time until some transition appears, or until no thread has
        // work left or a dispatch to come. The returned tick is where it stopped: from deltaTick 5,
        // transitions first produced on the third pass give 8.
        do  {
            i++
            updateEntities(transitions, errors)
            val electedThread: RtThread? = election()
            // On gère le fait qu'il n'y a pas de thread eligible() à cet instant de la simulation.
            electedThread?.run(simulationData, transitions)
            // On met à jour les temps de d'éxécution des threades ainsi que les échéances.
            for (simThread in threads.values) {
                // Time passes for every thread, not only the elected one.
                simThread.passTime(simulationData)
            }
        } while (transitions.isEmpty() &&
            simulationData.threadData.values.any { it.laxities.isNotEmpty() || it.nextDispatch >= 0 })
        return Pair(RtTransitions(i, transitions), errors)
    }

    override fun nextConfiguration(rtTransitions: RtTransitions, rtConfiguration: RtConfiguration): RtConfiguration {
        // With no transitions, nothing changes: the given configuration is returned.
        if (rtTransitions.transitions.isNotEmpty()) {
            val threadStates = rtConfiguration.threadStates.toMutableMap()
            // The lists are copied so the input configuration is left unchanged.
            val resourcesStates = rtConfiguration.resourcesStates.mapValues { it.value.toMutableList() }
            rtTransitions.transitions.forEach {
                when (it) {
                    is ThreadDispatch -> { threadStates[it.id] = RtThreadState.Ready }
                    is ThreadStart -> { threadStates[it.id] = RtThreadState.Running }
                    is ThreadComplete -> { threadStates[it.id] = RtThreadState.Suspended }
                    is ThreadPreempted -> { threadStates[it.id] = RtThreadState.Ready }
                    is ThreadBlocked -> { threadStates[it.id] = RtThreadState.Blocked }
                    is GetResource -> { resourcesStates[it.id]?.add(it.threadId) }
                    is ReleaseResource -> { resourcesStates[it.id]?.remove(it.threadId) }
                }
            }
            // On initialise le tableau des dispatch des threads.
            val nextDispatches = threads.mapValues {
                simulationData.threadData[it.value.thread.id]?.nextDispatch ?: error("There is no simulation data for thread ${it.value.thread.id} ")
            }
            // On initialise la table des laxités de chaque thread.
            val laxities = threads.mapValues {
                simulationData.threadData[it.value.thread.id]?.laxities ?: error("There is no simulation data for thread ${it.value.thread.id} ")
            }
            // On initialise les tableaux des dead_line de chaque thread.
            val nextDeadlines = threads.mapValues {
                simulationData.threadData[it.value.thread.id]?.nextDeadlines ?: error("There is no simulation data for thread ${it.value.thread.id} ")
            }
            return RtConfiguration(threadStates, resourcesStates, nextDispatches, laxities, nextDeadlines)
        }
        return rtConfiguration
    }
}
