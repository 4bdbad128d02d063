package com.ralrovio.checkin.base

import kotlinx.datetime.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Formats [date] in the system time zone with a java.time [pattern].
 */
fun customFormat(date: Instant, pattern: String): String =
    DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH)
        .withZone(ZoneId.systemDefault())
        .format(java.time.Instant.ofEpochMilli(date.toEpochMilliseconds()))

fun format2Decimals(value: Float): String = String.format(Locale.ROOT, "%.2f", value)
