package com.ralrovio.reports.components

import androidx.compose.ui.graphics.Color

/**
 * Slices of a donut as (color, value) pairs, with an optional text shown in its hole.
 */
data class DonutComponent(val values: List<Pair<Color, Float>>, val secondaryText: String? = null)
