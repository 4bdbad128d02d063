/*
 * Pairs a legend label with the color it stands for.
 */
package com.ralrovio.reports.components

import androidx.compose.ui.graphics.Color

data class LegendData(val label: String, val color: Color)
