/*
 * Describes one list row by its title, description, Int value and colour, with an optional
 * logoRoute.
 */
package com.ralrovio.reports.components.charts

import androidx.compose.ui.graphics.Color

data class PieListVerticalItem(
    val title: String,
    val description: String,
    val value: Int,
    val logoRoute: String? = null,
    val color:Color
)
