package com.ralrovio.reports.components

/**
 * A donut with its legend. Entry i is drawn in the color of slice i and is either (label, value)
 * or ((label, value), suffix).
 */
data class AcReportItem(val donut: DonutComponent, val legend: List<Pair<*, *>>)
