/*
 * A transition in which a thread releases a resource, labelled with both quoted ids.
 */
package com.sellefen.obp.rt.semantic

data class ReleaseResource(override val id: String, val threadId: String) : Transition {
    override val label get() = "\"$id\" is released by \"$threadId\""
}
