/*
 * Describes how to show a Y value, through an optional composable or text function.
 */
package com.ralrovio.reports.components

import androidx.compose.runtime.Composable

data class ItemData<Y>(val component: (@Composable ((Y) -> Unit))? = null, val text: ((Y) -> String)? = null)
