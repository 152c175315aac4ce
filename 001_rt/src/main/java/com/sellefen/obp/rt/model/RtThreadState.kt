/*
 * Simulation-side thread states, each convertible into a ThreadData that uses the ThreadState
 * names.
 */
package com.sellefen.obp.rt.model

enum class RtThreadState {
    Running,
    Suspended,
    Blocked,
    Ready;

    fun getThreadData(): ThreadData {
        val state = when (this) {
            Running -> ThreadState.Running
            Suspended -> ThreadState.Suspended
            Ready -> ThreadState.Ready
            // Blocked is reported as AwaitingResource.
            Blocked -> ThreadState.AwaitingResource
        }
        return ThreadData(state)
    }
}
