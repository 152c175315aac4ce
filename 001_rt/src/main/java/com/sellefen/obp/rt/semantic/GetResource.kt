/*
 * A transition in which a thread takes a resource, labelled with both quoted ids.
 */
package com.sellefen.obp.rt.semantic

data class GetResource(override val id: String, val threadId: String) : Transition {
    override val label get() = "\"$id\" is taken by \"$threadId\""
}
