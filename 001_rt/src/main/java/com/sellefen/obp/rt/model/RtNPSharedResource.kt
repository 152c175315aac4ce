/*
 * Shared resource that adds nothing of its own: both overrides call the RtSharedResource defaults,
 * so release follows the laxity rule defined there.
 */
package com.sellefen.obp.rt.model

import com.sellefen.obp.rt.semantic.Transition

data class RtNPSharedResource(override val id: String) : RtSharedResource {
    override fun initialize(threads: Map<String, RtThread>, simulationData: SimulationData) {
        super.initialize(threads, simulationData)
    }

    override fun update(
        threads: Map<String, RtThread>,
        simulationData: SimulationData,
        transitions: MutableList<Transition>
    ) {
        super.update(threads, simulationData, transitions)
    }
}
