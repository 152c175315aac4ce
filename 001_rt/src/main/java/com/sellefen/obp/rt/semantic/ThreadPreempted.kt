/*
 * Transition marking that the identified thread has been preempted.
 */
package com.sellefen.obp.rt.semantic

data class ThreadPreempted(override val id: String) : Transition {
    override val label: String
        get() = "\"$id\" is preempted"
}
