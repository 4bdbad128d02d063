package com.ralrovio.reports.components.charts

import io.github.koalaplot.core.legend.LegendLocation

/**
 * An enumeration class used to customize where a legend should be positioned with respect to its associated plot.
 */
enum class AcChartLegendLocation {
    NONE,
    LEFT,
    TOP,
    RIGHT,
    BOTTOM
}

/**
 * Maps each constant one-to-one onto the koalaplot LegendLocation. The when is exhaustive, so a
 * new constant must be mapped here before this compiles.
 */
fun AcChartLegendLocation.toLibrary(): LegendLocation {
    return when(this) {
        AcChartLegendLocation.NONE -> LegendLocation.NONE
        AcChartLegendLocation.LEFT -> LegendLocation.LEFT
        AcChartLegendLocation.TOP -> LegendLocation.TOP
        AcChartLegendLocation.RIGHT -> LegendLocation.RIGHT
        AcChartLegendLocation.BOTTOM -> LegendLocation.BOTTOM
    }
}
