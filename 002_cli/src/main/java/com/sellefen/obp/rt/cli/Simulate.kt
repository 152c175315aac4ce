/*
 * Clikt subcommand that loads a scheduler model, runs simulate with the --max-time limit (default
 * 100), converts the result with toTickDescription, and writes that as JSON to a file or standard
 * output.
 */
package com.sellefen.obp.rt.cli

import com.sellefen.obp.rt.model.json
import com.sellefen.obp.rt.semantic.simulate.simulate
import com.sellefen.obp.rt.semantic.simulate.toTickDescription
import com.github.ajalt.clikt.core.CoreCliktCommand
import com.github.ajalt.clikt.parameters.arguments.argument
import com.github.ajalt.clikt.parameters.options.default
import com.github.ajalt.clikt.parameters.options.option
import com.github.ajalt.clikt.parameters.types.int

class Simulate : CoreCliktCommand() {
    val maxTime by option(
        "--max-time",
        help = "Maximum simulation duration (in ticks)."
    ).int().default(100)

    val input by argument("input file")
    val output by argument("output file")

    override fun run() {
        val model = readModel(input)

        val result = simulate(model, maxTime)

        // The raw result is never encoded; only its tick description reaches the output.
        val ticks = result.toTickDescription()

        write(
            output,
            json.encodeToString(ticks)
        )
    }
}
