/*
 * Empty root Clikt command; main attaches Explore and Simulate beneath it.
 */
package com.sellefen.obp.rt.cli

import com.github.ajalt.clikt.core.CoreCliktCommand

class RtObp: CoreCliktCommand() {
    override fun run() { }
}
