/*
 * Couples one sentiment category with an integer total; data-class equality compares both fields.
 */
package com.ralrovio.reports.dashboard.components

internal data class BarLabelSentiment(val configData: SentimentConfigData, val total: Int)
