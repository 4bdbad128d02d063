/*
 * Groups ValueBarChar entries under an optional id and label; only items is required, and every
 * other field defaults to null.
 */
package com.ralrovio.reports.components.charts

import androidx.compose.runtime.Composable

data class AcItemBarCharData(
    val id: String? = null,
    val label: String? = null,
    val component: (@Composable (id: String) -> Unit)? = null,
    val items: List<ValueBarChar>,
    val extraData: Map<String, Any>? = null
)
