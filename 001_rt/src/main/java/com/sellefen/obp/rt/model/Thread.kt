/*
 * Serializable description of a thread's scheduling attributes, with critical sections keyed by
 * string.
 */
package com.sellefen.obp.rt.model

import kotlinx.serialization.Serializable

/**
 * Fields missing from decoded input take their defaults: start time 0 ms, Periodic dispatch,
 * otherwise null.
 */
@Serializable
data class Thread(
    var id: String,
    val capacity: RangeWithUnit? = null,
    val startTime: IntegerWithUnit = IntegerWithUnit(0, "ms"),
    val dispatchProtocol: DispatchProtocol = DispatchProtocol.Periodic,
    val criticalSections: Map<String, CriticalSection>? = null,
    val deadline: Int? = null,
    val priority: Int? = null,
    val period: IntegerWithUnit? = null
)
