/*
 * Couples one star level with an integer total; data-class equality compares both fields.
 */
package com.ralrovio.reports.dashboard.components

internal data class BarLabelStar(val starsConfigData: StarsConfigData, val total: Int)
