/*
 * Shared I/O helpers and the entry point: readModel decodes a JSON Project from a path or standard
 * input and converts it to schedulers, write sends a string to a path or standard output, and main
 * runs the Explore or Simulate subcommand. JvmName fixes the generated class name.
 */
@file:JvmName("RtObpKt")

package com.sellefen.obp.rt.cli

import com.sellefen.obp.rt.model.RtScheduler
import com.sellefen.obp.rt.model.entryToRtModel
import com.sellefen.obp.rt.model.json
import com.sellefen.obp.rt.model.Project
import com.github.ajalt.clikt.core.main
import com.github.ajalt.clikt.core.subcommands
import kotlinx.io.buffered
import kotlinx.io.readString
import kotlinx.io.writeString
import kotlinx.io.files.Path
import kotlinx.io.files.SystemFileSystem

fun readModel(path: String): List<RtScheduler> {
    // "-" reads the model from standard input
    val content = if (path == "-") {
        val lines = StringBuilder()

        // readlnOrNull yields null at end of input, which ends the loop; appendLine puts back the
        // newline that reading strips.
        var line = readlnOrNull()

        while (line != null) {
            lines.appendLine(line)
            line = readlnOrNull()
        }

        lines.toString()
    } else {
        SystemFileSystem.source(Path(path))
            .buffered()
            .use { it.readString() }
    }

    return entryToRtModel(json.decodeFromString<Project>(content))
}

fun write(path: String, content: String) {
    // "-" writes to standard output
    if (path == "-") {
        println(content)
    } else {
        // The use block closes the sink, flushing buffered text.
        SystemFileSystem.sink(Path(path))
            .buffered()
            .use { it.writeString(content) }
    }
}

fun main(args: Array<String>) = RtObp()
    .subcommands(Explore(), Simulate())
    .main(args)
