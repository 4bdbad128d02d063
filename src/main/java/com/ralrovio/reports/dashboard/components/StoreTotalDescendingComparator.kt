/*
 * Swaps the compareValues arguments so stores with larger global totals come first; equal totals
 * compare as zero.
 */
package com.ralrovio.reports.dashboard.components

import com.adcentral.client.model.reports.StoreStarRating

internal class StoreTotalDescendingComparator : Comparator<StoreStarRating> {

    override fun compare(a: StoreStarRating, b: StoreStarRating): Int = compareValues(b.global.total, a.global.total)
}
