package com.ralrovio.reports.components

/**
 * Data class for tab notification content
 */
data class TabNotificationData(
    val tab: String,
    val icon: String,
    val text: String,
    val columnWidth: Float? = null // Optional custom column width for this specific tab
)
