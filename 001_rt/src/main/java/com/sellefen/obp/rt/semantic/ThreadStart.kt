/*
 * Transition marking a thread start, optionally carrying a priority change.
 */
package com.sellefen.obp.rt.semantic

data class ThreadStart(
    override val id: String,
    val newPriority: Double? = null,
    val oldPriority: Double? = null
) : Transition {
    /**
     * The priority suffix appears only when both priorities are non-null; if either is missing,
     * nothing is added.
     */
    override val label: String
        get() = "\"$id\" has started" + if (newPriority != null && oldPriority != null) {
            " (priority change to $newPriority from $oldPriority)"
        } else {
            ""
        }
}
