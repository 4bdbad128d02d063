/*
 * Pairs a required label with an optional extraData map that defaults to null.
 */
package com.ralrovio.reports.components.charts

data class HorizontalData(
    val extraData: Map<String, Any>? = null,
    val label: String
)
