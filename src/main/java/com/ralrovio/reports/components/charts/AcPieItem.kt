/*
 * Describes one pie slice by its colour, Float value and label.
 */
package com.ralrovio.reports.components.charts

import androidx.compose.ui.graphics.Color

data class AcPieItem(
    val color: Color,
    val value: Float,
    val label: String
)
