/*
 * Pairs a bar's numeric value with the colour it is drawn in.
 */
package com.ralrovio.reports.components.charts

import androidx.compose.ui.graphics.Color

data class ValueBarChar(
    val color: Color,
    val value: Float
)
