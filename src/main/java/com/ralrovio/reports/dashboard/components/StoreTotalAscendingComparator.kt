/*
 * Sorts stores by their global report's total, smallest first, ignoring the internal and Google
 * reports.
 */
package com.ralrovio.reports.dashboard.components

import com.adcentral.client.model.reports.StoreStarRating

internal class StoreTotalAscendingComparator : Comparator<StoreStarRating> {

    override fun compare(a: StoreStarRating, b: StoreStarRating): Int = compareValues(a.global.total, b.global.total)
}
