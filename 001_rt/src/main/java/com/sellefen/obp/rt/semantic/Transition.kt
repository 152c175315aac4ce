/*
 * Common shape of every thread transition: the thread id and a readable label.
 */
package com.sellefen.obp.rt.semantic

sealed interface Transition {
    val label: String
    val id: String
}
