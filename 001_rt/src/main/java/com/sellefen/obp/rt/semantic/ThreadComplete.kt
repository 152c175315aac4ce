/*
 * Transition marking that the identified thread has completed.
 */
package com.sellefen.obp.rt.semantic

data class ThreadComplete(
    override val id: String,
) : Transition {
    override val label: String
        get() = "\"$id\" is completed"
}
