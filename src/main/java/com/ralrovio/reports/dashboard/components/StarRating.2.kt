package com.ralrovio.reports.dashboard.components

import androidx.compose.runtime.Composable
import com.adcentral.client.model.reports.DataStarRatingByDate
import com.adcentral.client.model.reports.MediaReviewsStarReport
import com.adcentral.localization.two.AR
import com.ralrovio.reports.components.AcReportDefaultCard
import com.ralrovio.reports.dashboard.ReportsDashboardScreenModel.SelectedReportFilters
import dev.icerock.moko.resources.compose.stringResource

// Sentiment card: a filter header plus the star rating chart section.
@Composable
fun AcStarReportMainSectionCharts(
    globalRatingDate: List<DataStarRatingByDate>,
    description: String,
    filters: SelectedReportFilters.StarRating,
    report: MediaReviewsStarReport,
    updateReportFilter: (SelectedReportFilters.StarRating) -> Unit,
) = AcReportDefaultCard(
    title = stringResource(AR.strings.reviews_by_sentiment),
    description = description,
    header = {
        ReviewsBySentimentHeader(
            filters = filters,
            updateReportFilter = updateReportFilter,
        )
    },
    chartSection = {
        ReviewsBySentimentChartSection(
            globalRatingDate = globalRatingDate,
            report = report,
            filters = filters,
        )
    },
)
