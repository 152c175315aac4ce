/*
 * Transition saying a thread waits on a resource held by another thread.
 */
package com.sellefen.obp.rt.semantic

data class ThreadBlocked(
    override val id: String,
    val resourceId: String,
    val holdingThreadId: String,
) : Transition {
    override val label: String
        get() = "\"$id\" is blocked on resource \"$resourceId\" by thread \"$holdingThreadId\""
}
