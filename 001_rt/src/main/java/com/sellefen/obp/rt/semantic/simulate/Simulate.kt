/*
 * Runs each real-time scheduler step by step and collects every step into one flat trace of
 * SimulationElement, which can then be turned into TickDescription records or a text dump.
 * simulate calls initial() once per scheduler, then repeatedly calls schedule() and feeds its
 * transitions to nextConfiguration(). toTickDescription and label read the same four element
 * fields and word each error the same way.
 */
package com.sellefen.obp.rt.semantic.simulate

import com.sellefen.obp.rt.model.DataData
import com.sellefen.obp.rt.model.DataState
import com.sellefen.obp.rt.model.ErrorData
import com.sellefen.obp.rt.model.RtScheduler
import com.sellefen.obp.rt.model.SchedulingError
import com.sellefen.obp.rt.model.TickDescription
import com.sellefen.obp.rt.semantic.ReleaseResource

/**
 * Each scheduler is run on its own from the tick of its first transitions, and all runs go into one
 * list, so ticks restart at each scheduler's first element.
 */
fun simulate(rtSchedulers: List<RtScheduler>, maxSimulationDuration: Int = 1_000_000): List<SimulationElement> {

  val result = mutableListOf<SimulationElement>()

  rtSchedulers.forEach { rtScheduler ->

    val (firstConfiguration, firstTransitions) = rtScheduler.initial()
    // The first tick is the first transitions' delta, not zero; a deltaTick of 3 puts the first
    // element at tick 3.
    var absoluteTime = firstTransitions.deltaTick
    var currentConfiguration = firstConfiguration
    result.add(SimulationElement(
      tick = absoluteTime,
      configuration = currentConfiguration,
      transitions = firstTransitions,
    ))

    // The limit is checked before each step, so the last element can pass it: tick 999998 plus a
    // delta of 5 is stored as 1000003.
    while (absoluteTime < maxSimulationDuration) {
      val rtTransitions = rtScheduler.schedule()
      // schedule() must come first, because nextConfiguration is built from the transitions it
      // just chose.
      currentConfiguration = rtScheduler.nextConfiguration(rtTransitions.first, currentConfiguration)
      absoluteTime += rtTransitions.first.deltaTick

      // Each later element stores copy() of the configuration, while the first element stores it
      // as is.
      result.add(SimulationElement(
        tick = absoluteTime,
        configuration = currentConfiguration.copy(),
        transitions = rtTransitions.first,
        errors = rtTransitions.second,
      ))

    }
  }

  return result
}

fun List<SimulationElement>.toTickDescription(): List<TickDescription> {
  return map { element ->
    val (tick, configuration, transitions, errors) = element
    val errorsData = mutableMapOf<String, ErrorData>()
    // Each id gets one ErrorData with one message per scheduling error, in list order.
    errors.forEach { (id, schedulingErrors) ->
      val errorMessages = mutableListOf<String>()
      schedulingErrors.forEach {
        val errorMessage = when (it) {
          SchedulingError.MISSED_DEADLINE -> "$id has missed its deadline"
          SchedulingError.BUFFER_OVERFLOW -> "$id has overflowed"
        }
        errorMessages.add(errorMessage)
      }
      errorsData[id] = ErrorData(errorMessages)
    }
    // A resource with a non-empty state is marked lock. Each ReleaseResource on the same id puts
    // an unlock in front, so a released resource that is held again reads [unlock, lock].
    val data = configuration.resourcesStates.mapValues { (id, state) ->
      val states = mutableListOf<DataState>()
      if (state.isNotEmpty()) {
        states.add(DataState.lock)
      }
      transitions.transitions.filter { it.id == id }.forEach {
        if (it is ReleaseResource) {
          states.add(0, DataState.unlock)
        }
      }
      DataData(states = states)
    }
    val threads = configuration.threadStates.mapValues { entry ->
      entry.value.getThreadData()
    }
    TickDescription(
      time = tick,
      threads = threads,
      data = data,
      errors = errorsData,
    )
  }
}

fun List<SimulationElement>.label(): String {
  var result = ""
  forEach { simulationElement ->
    val (tick, rtConfiguration, transitions, errors) = simulationElement
    // Each tick's block is added to the result one element at a time.
    result = result + StringBuilder().apply {
      append("Tick : $tick").append('\n')
      append("* ${rtConfiguration.label}").append('\n')
      append("* ${transitions.label}").append('\n')
      append("* Errors:").append('\n')
      errors.forEach { (id, schedulingErrors) ->
        schedulingErrors.forEach {
          when (it) {
            SchedulingError.MISSED_DEADLINE -> append("  - $id has missed its deadline").append('\n')
            SchedulingError.BUFFER_OVERFLOW -> append("  - $id has overflowed").append('\n')
          }
        }
      }
      // The blank line separates consecutive ticks.
      append("").append('\n')
    }.toString()
  }
  return result
}
