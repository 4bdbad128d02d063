package com.ralrovio.reports.dashboard.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.adcentral.client.model.reports.ReviewsReportsResponse
import com.adcentral.localization.two.AR
import com.ralrovio.reports.components.AcReportDefaultCard
import com.ralrovio.reports.components.AcSectionCard
import com.ralrovio.reports.components.NoReportInfoComponent
import com.ralrovio.reports.components.SectionOptionCard
import com.ralrovio.reports.dashboard.ReportsDashboardScreenModel
import dev.icerock.moko.resources.compose.stringResource
import kotlin.collections.listOf

@Composable
fun StarRatingSection(
    modifier: Modifier,
    title: String,
    reportData: ReviewsReportsResponse.StarRating,
    filters: ReportsDashboardScreenModel.SelectedReportFilters.StarRating,
    updateReportFilter: (ReportsDashboardScreenModel.SelectedReportFilters) -> Unit
) {

    Column(modifier = modifier) {

        Row(modifier = Modifier.fillMaxWidth()) {
            AcSectionCard(
                value = filters.mainRatingType.toString(),
                items = listOf(
                    SectionOptionCard(
                        value = ReportsDashboardScreenModel.MediaSectionType.OVERALL.toString(),
                        text = stringResource(AR.strings.overal_reviews)
                    ),
                    SectionOptionCard(
                        value = ReportsDashboardScreenModel.MediaSectionType.GOOGLE.toString(),
                        text = stringResource(AR.strings.google_reviews)
                    ),
                    SectionOptionCard(
                        value = ReportsDashboardScreenModel.MediaSectionType.INTERNAL.toString(),
                        text = stringResource(AR.strings.internal_reviews)
                    ),
                ),
                onCardClick = remember(updateReportFilter, filters) {
                    {
                        // The card values are built with toString(), so valueOf only maps them
                        // back while toString returns the constant name. Any other value throws
                        // IllegalArgumentException.
                        updateReportFilter.invoke(
                            filters.copy(
                                mainRatingType = ReportsDashboardScreenModel.MediaSectionType.valueOf(it)
                            )
                        )
                    }
                }
            )
        }

        Spacer(modifier = Modifier.height(20.dp))

        // Exhaustive over MediaSectionType, so adding a constant here will not compile until it is
        // mapped to a report.
        val report = when (filters.mainRatingType) {
            ReportsDashboardScreenModel.MediaSectionType.OVERALL -> reportData.report
            ReportsDashboardScreenModel.MediaSectionType.INTERNAL -> reportData.internalReport
            ReportsDashboardScreenModel.MediaSectionType.GOOGLE -> reportData.googleReport
        }
        // A total of zero or less shows the empty state instead of the charts.
        if (report.total > 0) {
            AcStarReportMainSectionCharts(
                ratingDate = reportData.ratingDate,
                currency = title,
                filters = filters,
                report = report,
                onRatingSelectedType = remember(updateReportFilter) {
                    { filters ->
                        updateReportFilter(filters)
                    }
                }
            )

            Spacer(modifier = Modifier.height(20.dp))

            // The per-store breakdown only appears when there are at least two stores.
            if (reportData.totalStores > 1) {
                // This choice is local UI state, not part of filters. It resets to ALL whenever
                // this block leaves composition, such as when totalStores drops to 1 or the total
                // reaches 0.
                var selectedOption by remember {
                    mutableStateOf(ReportsDashboardScreenModel.StarStoresSectionType.ALL)
                }
                AcReportDefaultCard(
                    modifier = Modifier.height(360.dp),
                    title = stringResource(AR.strings.stores_by_ratings),
                    currency = title,
                    onFiltersClick = {},
                ) {
                    AcLinearProgressIndicator(
                        modifier = Modifier.fillMaxWidth(),
                        items = listOf(
                            SectionOption(
                                value = ReportsDashboardScreenModel.StarStoresSectionType.ALL,
                                text = stringResource(AR.strings.ALL)
                            ),
                            SectionOption(
                                value = ReportsDashboardScreenModel.StarStoresSectionType.TOP,
                                text = stringResource(AR.strings.best_reviews)
                            ),
                            SectionOption(
                                value = ReportsDashboardScreenModel.StarStoresSectionType.BOTTOM,
                                text = stringResource(AR.strings.worst_reviews)
                            )
                        ),
                        selectedValue = selectedOption,
                        onValueChanged = {
                            selectedOption = it
                        }
                    )
                    Spacer(modifier = Modifier.height(10.dp))
                    // The fill = false weight lets the chart take up to the space left in the
                    // fixed 360dp card without being stretched to fill it.
                    AcStoreReviewsCharts(
                        modifier = Modifier
                            .weight(1f, fill = false)
                            .fillMaxWidth(),
                        ratingDate = reportData.ratingDate,
                        filters = filters,
                        data = when (selectedOption) {
                            ReportsDashboardScreenModel.StarStoresSectionType.ALL -> {
                                when (filters.mainRatingType) {
                                    ReportsDashboardScreenModel.MediaSectionType.OVERALL -> reportData.barReportPerStores
                                    ReportsDashboardScreenModel.MediaSectionType.GOOGLE -> reportData.googleBarReportPerStores
                                    ReportsDashboardScreenModel.MediaSectionType.INTERNAL -> reportData.internalBarReportPerStores
                                }
                            }

                            // TOP and BOTTOM use the same lists whatever mainRatingType is
                            // selected.
                            ReportsDashboardScreenModel.StarStoresSectionType.TOP -> reportData.topStores
                            ReportsDashboardScreenModel.StarStoresSectionType.BOTTOM -> reportData.bottomStores
                        }.filterNot { it.total == 0 }
                    )
                }
            }
        } else {
            // The weight gives this column the remaining height, so the placeholder is centred in
            // the free space.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                NoReportInfoComponent()
            }
        }
    }
}
