/*
 * Periodic thread value; RtPeriodicThreadI derives dispatch timing and nominal priority from its
 * period.
 */
package com.sellefen.obp.rt.model

data class RtPeriodicThread(
    override val thread: Thread,
    override val criticalSections: Map<String, RtCriticalSection>? = null,
    override val period: IntegerWithUnit
) : RtPeriodicThreadI
