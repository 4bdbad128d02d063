package com.ralrovio.csv

import java.io.File

object Csv {
    /**
     * Writes each row as one comma-separated line. Returns 1 when the file is written, 0 when the
     * write fails.
     */
    fun createCSV(filePath: String, fullContent: List<List<String>>): Int = try {
        File(filePath).writeText(fullContent.joinToString("\n", postfix = "\n") { it.joinToString(",") })
        1
    } catch (e: Exception) {
        0
    }
}
