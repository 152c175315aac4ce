/*
 * Clikt subcommand that reads a scheduler model from a file or standard input, runs explore on it
 * with the tick limit, and writes the resulting graph's label to a file or standard output.
 */
package com.sellefen.obp.rt.cli

import com.sellefen.obp.rt.semantic.explore.explore
import com.github.ajalt.clikt.core.CoreCliktCommand
import com.github.ajalt.clikt.parameters.arguments.argument
import com.github.ajalt.clikt.parameters.options.default
import com.github.ajalt.clikt.parameters.options.option
import com.github.ajalt.clikt.parameters.types.int

class Explore : CoreCliktCommand() {
    /**
     * Falls back to 100 when the option is omitted.
     */
    val maxTime by option("--max-time", help = "Maximum simulation duration (in ticks).").int().default(100)
    val input by argument("input file")
    val output by argument("output file")

    override fun run() {
        val model = readModel(input)
        val graph = explore(model, maxTime)

        write(output, graph.label())
    }
}
