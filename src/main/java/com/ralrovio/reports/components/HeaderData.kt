/*
 * Holds header settings: required text, optional size and custom composable, and horizontal
 * alignment defaulting to start.
 */
package com.ralrovio.reports.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.Dp

data class HeaderData(val size: Dp? = null, val component: (@Composable (() -> Unit))? = null, val text: String, val alignment: Alignment.Horizontal = Alignment.Start)
