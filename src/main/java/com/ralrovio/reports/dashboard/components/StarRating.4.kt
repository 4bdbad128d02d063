package com.ralrovio.reports.dashboard.components

import androidx.compose.foundation.LocalScrollbarStyle
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.adcentral.client.model.reports.MediaReviewsStarReport
import com.adcentral.client.model.reports.ReviewsReportsResponse
import com.adcentral.localization.two.AR
import com.ralrovio.reports.components.AcReportTableDefault
import com.ralrovio.reports.components.AcSectionCard
import com.ralrovio.reports.components.AcSegmentBar
import com.ralrovio.reports.components.HeaderData
import com.ralrovio.reports.components.ItemData
import com.ralrovio.reports.components.SectionOptionCard
import com.ralrovio.reports.dashboard.ReportsDashboardScreenModel
import dev.icerock.moko.resources.compose.stringResource

@Composable
internal fun StarRatingSection(
    modifier: Modifier,
    title: String,
    reportData: ReviewsReportsResponse.StarRating,
    filters: ReportsDashboardScreenModel.SelectedReportFilters.StarRating,
    updateReportFilter: (ReportsDashboardScreenModel.SelectedReportFilters.StarRating) -> Unit,
) {
    // Whether the table lists every store or only five of them picked by rating
    val selectedOption = remember { mutableStateOf(ReportsDashboardScreenModel.StarStoresSectionType.ALL) }

    AcStarReportMainSection(modifier = modifier, title = title,
        report = reportData, filters = filters, updateReportFilter = updateReportFilter) {
        val headers = listOf(
            HeaderData(width = 222.dp, title = stringResource(AR.strings.store_name)),
            HeaderData(width = 500.dp, title = stringResource(AR.strings.reply_rate_percentage)),
            HeaderData(title = stringResource(AR.strings.average_rating), alignment = Alignment.CenterHorizontally)
        )
        // ALL shows every store in its given order. Any other option sorts by the rating picked in
        // filters and keeps at most five rows; fewer stores simply give fewer rows.
        val itemsList = if (selectedOption.value == ReportsDashboardScreenModel.StarStoresSectionType.ALL) reportData.stores
        else reportData.stores.sortedBy { store ->
            val storeValue = when (filters.mainRatingType) {
                ReportsDashboardScreenModel.MediaSectionType.OVERALL -> store.global.averageRating
                ReportsDashboardScreenModel.MediaSectionType.INTERNAL -> store.internals.averageRating
                ReportsDashboardScreenModel.MediaSectionType.GOOGLE -> store.google.averageRating
                else -> store.global.averageRating
            }
            // Top five puts the highest ratings first, otherwise the lowest come first
            when (selectedOption.value) {
                // sortedBy sorts ascending, so negating the rating puts the highest first. Ratings
                // 4.5, 3.0 and 4.8 become 4.8, 4.5, 3.0. The sort is stable, so equal ratings keep
                // their original order.
                ReportsDashboardScreenModel.StarStoresSectionType.TOP_5 -> {
                    -storeValue
                }
                else -> {
                    storeValue
                }
            }
        }.take(5)

        // The bar column follows the rating type in filters on a scale of 5, so a rating of 4.0
        // fills four fifths. The last column always prints the store's own averageRating.
        val columns = listOf(
            ItemData(value = { it.storeName }),
            ItemData(content = {
                val reportStore = when (filters.mainRatingType) {
                    ReportsDashboardScreenModel.MediaSectionType.OVERALL -> it.global
                    ReportsDashboardScreenModel.MediaSectionType.INTERNAL -> it.internals
                    ReportsDashboardScreenModel.MediaSectionType.GOOGLE -> it.google
                }
                AcSegmentBar(total = 5f, value = reportStore.averageRating)
            }),
            ItemData(value = { it.averageRating.toString() }),
        )

        AcReportTableDefault(
            rows = itemsList,
            headers = headers,
            columns = columns,
            scrollbarStyle = LocalScrollbarStyle.current.copy(thickness = 7.dp, unhoverColor = Color(0xFFF0F0F0), hoverColor = Color(0xFFF0F0F0)),
        )
    }
}

/**
 * The option cards choose the stars chart type. A pick is not kept locally; it goes out as a copy
 * of filters through updateReportFilter.
 */
@Composable
private fun AcStarReportMainSectionCharts(
    globalRatingDate: List<String>,
    description: String,
    filters: ReportsDashboardScreenModel.SelectedReportFilters.StarRating,
    report: MediaReviewsStarReport,
    updateReportFilter: (ReportsDashboardScreenModel.SelectedReportFilters.StarRating) -> Unit
) {
    Column {
        // Rules are the enum values' toString, and valueOf turns the picked one back into a type.
        // This only works while those strings equal the constant names; any other string throws
        // IllegalArgumentException.
        AcSectionCard(
            selectedRule = filters.starsChartType.toString(),
            rules = listOf(
                SectionOptionCard(
                    rule = ReportsDashboardScreenModel.StarRatingSectionType.BY_PERCENTAGE.toString(),
                    ruleTitle = stringResource(AR.strings.by_percentage)
                ),
                SectionOptionCard(
                    rule = ReportsDashboardScreenModel.StarRatingSectionType.BY_PERIOD.toString(),
                    ruleTitle = stringResource(AR.strings.period_overview)
                ),
                SectionOptionCard(
                    rule = ReportsDashboardScreenModel.StarRatingSectionType.BY_TOTAL_COUNT.toString(),
                    ruleTitle = stringResource(AR.strings.period_breakdown)
                ),
            ),
            onCardSelected = {
                updateReportFilter(
                    filters.copy(
                        starsChartType = ReportsDashboardScreenModel.StarRatingSectionType.valueOf(
                            it
                        )
                    )
                )
            }
        )

        // The chart is drawn below the option cards.
        AcStartReportsFirstChart(globalRatingDate, report, filters)
    }
}
