/*
 * Transition marking that the identified thread has been dispatched.
 */
package com.sellefen.obp.rt.semantic

data class ThreadDispatch(
    override val id: String,
) : Transition {
    override val label: String
        get() = "\"$id\" is dispatched"
}
