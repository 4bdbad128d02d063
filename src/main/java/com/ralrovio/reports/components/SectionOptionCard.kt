package com.ralrovio.reports.components

/**
 * Data class for section option card
 */
data class SectionOptionCard(
    val id: String,
    val label: String,
    val fontSize: Int? = null
)
