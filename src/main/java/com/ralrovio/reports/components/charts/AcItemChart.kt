/*
 * Describes one coloured chart series as a label with its list of Double values.
 */
package com.ralrovio.reports.components.charts

import androidx.compose.ui.graphics.Color

data class AcItemChart(
    val label: String,
    val values:List<Double>,
    val color: Color,
    val extraData: Map<String, Any>? = null
)
