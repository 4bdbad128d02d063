/*
 * Orders stores by how many reviews of one star level they received, smallest count first.
 * getReport picks the global, internal or Google report from the filter's main rating type.
 * getAmount then reads the star count that matches the current selectedOption value. compare
 * passes both counts to compareValues.
 */
package com.ralrovio.reports.dashboard.components

import androidx.compose.runtime.MutableState

import com.adcentral.client.model.reports.MediaReviewsStarReport
import com.adcentral.client.model.reports.StoreStarRating
import com.ralrovio.reports.dashboard.ReportsDashboardScreenModel

/**
 * selectedOption is read on every compare, so it must hold a STARS option and stay unchanged while
 * a sort runs.
 */
internal class StarRatingComparator(
    private val filters: ReportsDashboardScreenModel.SelectedReportFilters.StarRating,
    private val selectedOption: MutableState<ReportsDashboardScreenModel.StarStoresSectionType>
) : Comparator<StoreStarRating> {

    private fun StoreStarRating.getReport(): MediaReviewsStarReport {
        return when (filters.mainRatingType) {
            ReportsDashboardScreenModel.MediaSectionType.OVERALL -> global
            ReportsDashboardScreenModel.MediaSectionType.INTERNAL -> internals
            ReportsDashboardScreenModel.MediaSectionType.GOOGLE -> google
        }
    }

    private fun StoreStarRating.getAmount(): Int {
        val report = getReport()
        return when (selectedOption.value) {
            ReportsDashboardScreenModel.StarStoresSectionType.STARS5 -> report.data.amount5stars
            ReportsDashboardScreenModel.StarStoresSectionType.STARS4 -> report.data.amount4stars
            ReportsDashboardScreenModel.StarStoresSectionType.STARS3 -> report.data.amount3stars
            ReportsDashboardScreenModel.StarStoresSectionType.STARS2 -> report.data.amount2stars
            ReportsDashboardScreenModel.StarStoresSectionType.STARS1 -> report.data.amount1stars
            // ALL selects no single star count, so sorting with this comparator while ALL is
            // chosen throws IllegalArgumentException.
            ReportsDashboardScreenModel.StarStoresSectionType.ALL -> throw IllegalArgumentException()
            // TOP and BOTTOM name none either.
            ReportsDashboardScreenModel.StarStoresSectionType.TOP,
            ReportsDashboardScreenModel.StarStoresSectionType.BOTTOM -> throw IllegalArgumentException()
        }
    }

    /**
     * Example: counts 3 and 7 give a negative result, so the store with 3 reviews at that star
     * level sorts first.
     */
    override fun compare(a: StoreStarRating, b: StoreStarRating): Int {
        return compareValues(a.getAmount(), b.getAmount())
    }
}
