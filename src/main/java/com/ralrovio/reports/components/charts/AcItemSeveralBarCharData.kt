/*
 * Like AcItemBarCharData, but the label is required and there is no extraData; id and component
 * default to null.
 */
package com.ralrovio.reports.components.charts

import androidx.compose.runtime.Composable

data class AcItemSeveralBarCharData(
    val id: String? = null,
    val label: String,
    val component: (@Composable (id: String) -> Unit)? = null,
    val items: List<ValueBarChar>
)
