/*
 * Holds one step of a simulation trace: its absolute tick, configuration, the transitions taken,
 * and errors keyed by id, empty by default.
 */
package com.sellefen.obp.rt.semantic.simulate

import com.sellefen.obp.rt.model.SchedulingError
import com.sellefen.obp.rt.semantic.RtConfiguration
import com.sellefen.obp.rt.semantic.RtTransitions

data class SimulationElement(
  val tick: Int,
  val configuration: RtConfiguration,
  val transitions: RtTransitions,
  val errors: Map<String, List<SchedulingError>> = emptyMap(),
)
