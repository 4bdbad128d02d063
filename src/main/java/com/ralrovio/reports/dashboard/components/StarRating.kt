/*
 * Draws the star rating part of the reviews dashboard with Compose. StarRatingSection picks the
 * rating source (overall, Google or internal) from the filters and shows the star chart card; when
 * there is more than one store it also shows a stores card with a stacked bar chart and a ranked
 * table. Filter picks are never stored here: each one builds a copy of
 * SelectedReportFilters.StarRating and passes it to updateReportFilter, so the caller decides what
 * is drawn next. The star-level picks inside the charts and the stores card are local remembered
 * state. Chart items carry extraData maps under the keys "starInfo", "stars" and "date", which the
 * tooltip composables cast back, so what the builders write must match what the tooltips read.
 */
package com.ralrovio.reports.dashboard.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.LocalScrollbarStyle
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.adcentral.client.model.reports.DataStarRatingByDate
import com.adcentral.client.model.reports.MediaReviewsStarReport
import com.adcentral.client.model.reports.ReviewsReportsResponse
import com.adcentral.client.model.reports.StoreStarRating
import com.adcentral.client.model.reports.StoreStarRatingBar
import com.adcentral.localization.two.AR
import com.ralrovio.checkin.base.compose.imageResource
import com.ralrovio.checkin.base.compose.svgResource
import com.ralrovio.checkin.base.customFormat
import com.ralrovio.checkin.base.util.Roboto
import com.ralrovio.reports.components.AcOptionCard
import com.ralrovio.reports.components.AcReportDefaultCard
import com.ralrovio.reports.components.AcReportTableDefault
import com.ralrovio.reports.components.AcSectionCard
import com.ralrovio.reports.components.AcSegmentBar
import com.ralrovio.reports.components.HeaderData
import com.ralrovio.reports.components.ItemData
import com.ralrovio.reports.components.NoReportInfoComponent
import com.ralrovio.reports.components.SectionOptionCard
import com.ralrovio.reports.components.charts.AcBarChartLayout
import com.ralrovio.reports.components.charts.AcDefaultPieLegend
import com.ralrovio.reports.components.charts.AcDefaultPieText
import com.ralrovio.reports.components.charts.AcItemBarCharData
import com.ralrovio.reports.components.charts.AcItemChart
import com.ralrovio.reports.components.charts.AcLineChartLayout
import com.ralrovio.reports.components.charts.AcPieChart
import com.ralrovio.reports.components.charts.AcPieItem
import com.ralrovio.reports.components.charts.HorizontalData
import com.ralrovio.reports.components.charts.ValueBarChar
import com.ralrovio.reports.dashboard.ReportsDashboardScreenModel
import com.ralrovio.reports.dashboard.ReportsDashboardScreenModel.MediaSectionType
import com.ralrovio.reports.dashboard.ReportsDashboardScreenModel.SelectedReportFilters
import com.ralrovio.reports.dashboard.ReportsDashboardScreenModel.StarRatingSectionType
import dev.icerock.moko.resources.compose.stringResource
import io.github.koalaplot.core.xygraph.Point
import kotlinx.datetime.Instant
import kotlin.collections.listOf

/**
 * Entry point of the section. The source tabs write to the filters, and the same filters choose
 * which report is drawn. If that report has no reviews, the charts and the stores card are skipped
 * and an empty-state message is centred instead. The stores card only appears when the response
 * reports more than one store.
 */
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
            // Option ids come from the enum's toString() and are parsed back with valueOf. The
            // round trip holds only while toString() returns the constant's name; any other id
            // throws IllegalArgumentException on click.
            AcSectionCard(
                selectedOption = filters.mainRatingType.toString(),
                options = listOf(
                    SectionOptionCard(
                        id = ReportsDashboardScreenModel.MediaSectionType.OVERALL.toString(),
                        label = stringResource(AR.strings.overal_reviews)
                    ),
                    SectionOptionCard(
                        id = ReportsDashboardScreenModel.MediaSectionType.GOOGLE.toString(),
                        label = stringResource(AR.strings.google_reviews)
                    ),
                    SectionOptionCard(
                        id = ReportsDashboardScreenModel.MediaSectionType.INTERNAL.toString(),
                        label = stringResource(AR.strings.internal_reviews)
                    ),
                ),
                onClickOption = remember(updateReportFilter, filters) {
                    {
                        // filters is a key of the surrounding remember, so the lambda is rebuilt
                        // when the filters change. Without that key it would copy a stale
                        // snapshot, and a tab click could undo a change made elsewhere, such as a
                        // new starsChartType.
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

        // This when has no else branch, so adding a MediaSectionType constant forces a decision
        // here. The same mapping is repeated in the stores chart, the period charts and the table,
        // and all of them must stay in step.
        val report = when (filters.mainRatingType) {
            ReportsDashboardScreenModel.MediaSectionType.OVERALL -> reportData.report
            ReportsDashboardScreenModel.MediaSectionType.INTERNAL -> reportData.internalReport
            ReportsDashboardScreenModel.MediaSectionType.GOOGLE -> reportData.googleReport
        }
        // A total of zero (no reviews from the chosen source) skips every chart, including the
        // stores card, even if other sources have data.
        if (report.total > 0) {
            // The callback is wrapped in a remember keyed on updateReportFilter, so the card gets
            // the same lambda instance across recompositions as long as the caller's callback does
            // not change.
            AcStarReportMainSectionCharts(
                globalRatingDate = reportData.ratingDate,
                description = title,
                filters = filters,
                report = report,
                updateReportFilter = remember(updateReportFilter) {
                    { filters ->
                        updateReportFilter(filters)
                    }
                }
            )

            Spacer(modifier = Modifier.height(20.dp))

            // A single store gains nothing from a per-store comparison, so the card is left out
            // when totalStores is 0 or 1.
            if (reportData.totalStores > 1) {
                // remember has no keys, so the pick survives recompositions and source-tab
                // changes. It resets to ALL only when this card leaves the composition, for
                // example when totalStores drops to one or the report total becomes zero.
                val selectedOption = remember { mutableStateOf(ReportsDashboardScreenModel.StarStoresSectionType.ALL) }
                AcReportDefaultCard(
                    modifier = Modifier.height(680.dp),
                    title = stringResource(AR.strings.stores_by_ratings),
                    description = title,
                ) {
                    // Star-level ids are built as "STARS" plus the entry's value (e.g. "STARS3")
                    // and parsed with StarStoresSectionType.valueOf. A star level whose built id
                    // has no matching constant would throw on click.
                    AcSectionCard(
                        selectedOption = selectedOption.value.name,
                        options = listOf(
                            SectionOptionCard(
                                id = ReportsDashboardScreenModel.StarStoresSectionType.ALL.name,
                                label = stringResource(AR.strings.ALL)
                            ),
                        ) + StarsConfigData.entries.map {
                            // STARS5 to STARS1, labelled with the star count, e.g. "5 Stars".
                            SectionOptionCard(id = "STARS${it.value}", label = "${it.value} ${stringResource(it.starResource)}")
                        } + listOf(
                            SectionOptionCard(
                                id = ReportsDashboardScreenModel.StarStoresSectionType.TOP.name,
                                label = stringResource(AR.strings.best_reviews)
                            ),
                            SectionOptionCard(
                                id = ReportsDashboardScreenModel.StarStoresSectionType.BOTTOM.name,
                                label = stringResource(AR.strings.worst_reviews)
                            )
                        ),
                        onClickOption = {
                            selectedOption.value = ReportsDashboardScreenModel.StarStoresSectionType.valueOf(it)
                        }
                    )
                    Spacer(modifier = Modifier.height(10.dp))
                    // The fill = false weight lets the chart take up to the space left in the
                    // fixed 680dp card without being stretched to fill it.
                    AcStoreReviewsCharts(
                        modifier = Modifier
                            .weight(1f, fill = false)
                            .fillMaxWidth(),
                        data = when (selectedOption.value) {
                            // TOP and BOTTOM read ready-made lists from the response rather than
                            // the per-source bar lists picked below.
                            ReportsDashboardScreenModel.StarStoresSectionType.TOP -> reportData.topStores
                            ReportsDashboardScreenModel.StarStoresSectionType.BOTTOM -> reportData.bottomStores

                            // ALL and the star levels draw every store of the source; the table
                            // below ranks them by the chosen star level.
                            else -> {
                                // Picks the per-store bar list that matches the rating source
                                // chosen in the tabs above.
                                when (filters.mainRatingType) {
                                    ReportsDashboardScreenModel.MediaSectionType.OVERALL -> reportData.barReportPerStores
                                    ReportsDashboardScreenModel.MediaSectionType.GOOGLE -> reportData.googleBarReportPerStores
                                    ReportsDashboardScreenModel.MediaSectionType.INTERNAL -> reportData.internalBarReportPerStores
                                }
                            }
                        }.filterNot { it.total == 0 }
                    )
                    Spacer(modifier = Modifier.height(20.dp))
                    // The table gets the same MutableState as the option cards, so a click
                    // re-sorts the rows in the same recomposition that changes the chart.
                    StoresByRatingTable(reportData = reportData, filters = filters, selectedOption = selectedOption)
                }
            }
        } else {
            // weight(1f) lets the message take the height left in the outer Column, and the
            // arrangements centre it both ways.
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

// Leaves room for the bar chart's y-axis labels, so the legend starts under the bars.
private val CrossAxisSpaceForPadding = 40.dp

// Star rating card: a chart-type header plus the star rating chart section.
@Composable
fun AcStarReportMainSectionCharts(
    globalRatingDate: List<DataStarRatingByDate>,
    description: String,
    filters: SelectedReportFilters.StarRating,
    report: MediaReviewsStarReport,
    updateReportFilter: (SelectedReportFilters.StarRating) -> Unit,
) = AcReportDefaultCard(
    title = stringResource(AR.strings.reviews_by_star_rating),
    description = description,
    rightContent = {
        ReviewsBySentimentHeader(
            starsChartType = filters.starsChartType,
            updateReportFilter = { updateReportFilter(filters.copy(starsChartType = it)) },
        )
    },
    content = {
        AcStarReportsFirstChart(
            globalRatingDate = globalRatingDate,
            report = report,
            filters = filters,
        )
    },
)

/**
 * The option cards choose the stars chart type. A pick is not kept locally; it goes out through
 * updateReportFilter.
 */
@Composable
internal fun ReviewsBySentimentHeader(
    starsChartType: ReportsDashboardScreenModel.StarRatingSectionType,
    updateReportFilter: (ReportsDashboardScreenModel.StarRatingSectionType) -> Unit
) {
    // Labels and ids are paired as follows: BY_PERCENTAGE shows by_percentage, BY_PERIOD shows
    // period_overview and BY_TOTAL_COUNT shows period_breakdown. The click parses the id back with
    // valueOf, so ids must stay the constants' toString() values.
    AcSectionCard(
        selectedOption = starsChartType.toString(),
        options = listOf(
            SectionOptionCard(
                id = ReportsDashboardScreenModel.StarRatingSectionType.BY_PERCENTAGE.toString(),
                label = stringResource(AR.strings.by_percentage)
            ),
            SectionOptionCard(
                id = ReportsDashboardScreenModel.StarRatingSectionType.BY_PERIOD.toString(),
                label = stringResource(AR.strings.period_overview)
            ),
            SectionOptionCard(
                id = ReportsDashboardScreenModel.StarRatingSectionType.BY_TOTAL_COUNT.toString(),
                label = stringResource(AR.strings.period_breakdown)
            ),
        ),
        onClickOption = {
            updateReportFilter(
                ReportsDashboardScreenModel.StarRatingSectionType.valueOf(
                    it
                )
            )
        }
    )
}

//region star rating

@Composable
internal fun AcStarReportsFirstChart(
    globalRatingDate: List<DataStarRatingByDate>,
    report: MediaReviewsStarReport,
    filters: ReportsDashboardScreenModel.SelectedReportFilters.StarRating,
) {
    // Both labels are resolved once, before the branch, so every chart type and the tooltip and
    // legend lambdas share the same strings.
    val starsLabel = stringResource(AR.strings.stars)
    val starReviewsLabel = stringResource(AR.strings.star_reviews)

    // Each branch keeps its own remembered selection. Switching starsChartType removes the old
    // branch from the composition, so returning to it starts again at 0 (all stars).
    when (filters.starsChartType) {
        StarRatingSectionType.BY_PERCENTAGE -> {
            // Slices run from five stars down to one. Each slice takes its colour from the
            // matching StarsConfigData constant, so the pie, the legend rows and the bar charts
            // all use the same colour per level.
            val pieItems = listOf(
                AcPieItem(
                    color = StarsConfigData.STARS_5.color,
                    value = report.data.amount5stars.toFloat(),
                    label = "5 $starReviewsLabel",
                ),
                AcPieItem(
                    color = StarsConfigData.STARS_4.color,
                    value = report.data.amount4stars.toFloat(),
                    label = "4 $starReviewsLabel",
                ),
                AcPieItem(
                    color = StarsConfigData.STARS_3.color,
                    value = report.data.amount3stars.toFloat(),
                    label = "3 $starReviewsLabel",
                ),
                AcPieItem(
                    color = StarsConfigData.STARS_2.color,
                    value = report.data.amount2stars.toFloat(),
                    label = "2 $starReviewsLabel",
                ),
                AcPieItem(
                    color = StarsConfigData.STARS_1.color,
                    value = report.data.amount1stars.toFloat(),
                    label = "1 $starReviewsLabel",
                ),
            )

            // Option selected section
            Row {
                // In the percentage view the total card is always shown as selected and has no
                // click handler, because this view has no per-star filtering.
                AcOptionCard(
                    content = { TotalReviewsHeader(filters) },
                    title = report.total.toString(),
                    isSelected = true,
                )

                Spacer(Modifier.width(20.dp))

                // The second card has no title text; its title slot is the star icon with the
                // average rating.
                AcOptionCard(
                    titleComponent = { averageRatingRow(report) },
                    description = stringResource(AR.strings.avg_star_rating),
                )
            }
            Spacer(Modifier.height(30.dp))

            // Star distribution section
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The legend is given the same pie items, so its rows follow the slice order and
                // colours. Its 314dp height matches maxPieDiameter.
                AcPieChart(
                    maxPieDiameter = 314.dp,
                    containerModifier = Modifier.width(687.dp),
                    data = pieItems,
                    content = { reviewsLegend(data = pieItems) }
                )
            }

        }

        // optionSelected holds 0 for "all star levels" or 1 to 5 for a single level. It decides
        // both which card is highlighted and which lines the chart draws.
        StarRatingSectionType.BY_PERIOD -> {
            val optionSelected = remember { mutableStateOf(0) }

            // Option selected section
            Row(Modifier.fillMaxWidth()) {
                // Clicking the total card goes back to 0, which shows all five lines.
                AcOptionCard(
                    content = { TotalReviewsHeader(filters) },
                    title = report.total.toString(),
                    isSelected = optionSelected.value == 0,
                    onClickOption = { optionSelected.value = 0 },
                )

                Spacer(Modifier.width(20.dp))

                // Cards run from five stars down to one and share the remaining width equally
                // through weight(1f). Their titles are counts for the whole period, taken from
                // report.data.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(20.dp),
                    modifier = Modifier.weight(1f),
                ) {
                    (5 downTo 1).forEach { i ->
                        AcOptionCard(
                            content = { StarRatingLabel(i, starsLabel) },
                            title = when (i) {
                                // i only ranges over 5 downTo 1, so the empty-string fallback is
                                // never reached.
                                1 -> report.data.amount1stars.toString()
                                2 -> report.data.amount2stars.toString()
                                3 -> report.data.amount3stars.toString()
                                4 -> report.data.amount4stars.toString()
                                5 -> report.data.amount5stars.toString()
                                else -> ""
                            },
                            customModifier = Modifier.weight(1f),
                            isSelected = optionSelected.value == i,
                            onClickOption = { optionSelected.value = i },
                        )
                    }
                }
            }
            Spacer(Modifier.height(30.dp))

            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Builds one x-axis entry per date in the order the list gives, e.g. "Mar 04". The
                // raw Instant is kept under "date" because StarRatingTooltip reads it to print the
                // full date with the year.
                val horizontalData = globalRatingDate.map {
                    HorizontalData(
                        label = customFormat(it.date, "MMM dd"),
                        extraData = mutableMapOf("date" to it.date),
                    )
                }

                // With selection 0 every StarsConfigData entry is kept. With selection 3 only the
                // entry whose value is 3 remains, so the chart draws one line.
                val rawData = StarsConfigData.entries.filter { optionSelected.value == 0 || it.value == optionSelected.value }
                // For each kept entry, all five per-date series are built for the chosen source,
                // and one of them is picked by starValue below.
                val chartData = rawData.mapIndexed { index, starsConfigData ->
                    val star1Values =
                        globalRatingDate.map {
                            // This when picks the per-date counts of the source chosen in the
                            // tabs, so the lines follow the same source as the cards above.
                            when (filters.mainRatingType) {
                                MediaSectionType.OVERALL -> it.global
                                MediaSectionType.INTERNAL -> it.internal
                                MediaSectionType.GOOGLE -> it.google
                            }.amount1stars.toDouble()
                        }

                    val star2Values = globalRatingDate.map {
                        when (filters.mainRatingType) {
                            MediaSectionType.OVERALL -> it.global
                            MediaSectionType.INTERNAL -> it.internal
                            MediaSectionType.GOOGLE -> it.google
                        }.amount2stars.toDouble()
                    }

                    val star3Values = globalRatingDate.map {
                        when (filters.mainRatingType) {
                            MediaSectionType.OVERALL -> it.global
                            MediaSectionType.INTERNAL -> it.internal
                            MediaSectionType.GOOGLE -> it.google
                        }.amount3stars.toDouble()
                    }

                    val star4Values = globalRatingDate.map {
                        when (filters.mainRatingType) {
                            MediaSectionType.OVERALL -> it.global
                            MediaSectionType.INTERNAL -> it.internal
                            MediaSectionType.GOOGLE -> it.google
                        }.amount4stars.toDouble()
                    }

                    val star5Values = globalRatingDate.map {
                        when (filters.mainRatingType) {
                            MediaSectionType.OVERALL -> it.global
                            MediaSectionType.INTERNAL -> it.internal
                            MediaSectionType.GOOGLE -> it.google
                        }.amount5stars.toDouble()
                    }

                    // If the entry is the selected level, its own value is used. Otherwise the
                    // value comes from its position: with selection 0, index 0 gives 5 and index 4
                    // gives 1. The values and label come from starValue but the colour comes from
                    // the entry, so the two agree only while entries are listed from five stars
                    // down.
                    val starValue = if (starsConfigData.value == optionSelected.value) optionSelected.value else 5 - index
                    // starValue is always 1 to 5 here, so the single-zero fallback series is not
                    // used.
                    val values = when (starValue) {
                        1 -> star1Values
                        2 -> star2Values
                        3 -> star3Values
                        4 -> star4Values
                        5 -> star5Values
                        else -> listOf(0.0)
                    }
                    val label = when (starValue) {
                        1 -> "1 $starReviewsLabel"
                        2 -> "2 $starReviewsLabel"
                        3 -> "3 $starReviewsLabel"
                        4 -> "4 $starReviewsLabel"
                        5 -> "5 $starReviewsLabel"
                        else -> ""
                    }
                    // The entry is stored under "starInfo". StarRatingTooltip force-reads that key
                    // and casts it back to StarsConfigData.
                    AcItemChart(
                        label = label,
                        values = values,
                        color = starsConfigData.color,
                        extraData = mutableMapOf("starInfo" to starsConfigData),
                    )
                }

                // The y-axis tops out at the report total, so no daily count can exceed it. A
                // report of 120 reviews gives a 0 to 120 scale whatever the daily peak.
                AcLineChartLayout(
                    horizontalData = horizontalData,
                    data = chartData,
                    maxChartValue = report.total.toDouble(),
                    modifier = Modifier.height(385.dp),
                    hoverComponent = { item, point -> StarRatingTooltip(starReviewsLabel, item, point) }
                )
            }
        }

        // This branch has its own selection with the same meaning as in the period view: 0 for all
        // levels, 1 to 5 for one level.
        StarRatingSectionType.BY_TOTAL_COUNT -> {
            val selectedOption = remember { mutableStateOf(0) }

            Row(Modifier.fillMaxWidth()) {
                // Same card row as the period view. Here a pick changes which bar segments and
                // tooltip rows are built.
                AcOptionCard(
                    content = { TotalReviewsHeader(filters) },
                    title = report.total.toString(),
                    isSelected = selectedOption.value == 0,
                    onClickOption = { selectedOption.value = 0 },
                )

                Spacer(Modifier.width(20.dp))

                Row(
                    horizontalArrangement = Arrangement.spacedBy(20.dp),
                    modifier = Modifier.weight(1f),
                ) {
                    (5 downTo 1).forEach { i ->
                        AcOptionCard(
                            content = { StarRatingLabel(i, starsLabel) },
                            title = when (i) {
                                1 -> report.data.amount1stars.toString()
                                2 -> report.data.amount2stars.toString()
                                3 -> report.data.amount3stars.toString()
                                4 -> report.data.amount4stars.toString()
                                5 -> report.data.amount5stars.toString()
                                else -> ""
                            },
                            customModifier = Modifier.weight(1f),
                            isSelected = i == selectedOption.value,
                            onClickOption = { selectedOption.value = i },
                        )
                    }
                }
            }
            Spacer(Modifier.height(30.dp))

            // One bar per date. stars holds that date's counts for the chosen rating source.
            val barChartData = globalRatingDate.map { item ->
                val stars = when (filters.mainRatingType) {
                    MediaSectionType.OVERALL -> item.global
                    MediaSectionType.INTERNAL -> item.internal
                    MediaSectionType.GOOGLE -> item.google
                }
                // Selection 0 stacks five segments from five stars down to one. A single level
                // gives one segment, e.g. selection 2 draws only the two-star count. Any other
                // value gives an empty bar.
                val data = when (selectedOption.value) {
                    0 -> {
                        listOf(
                            ValueBarChar(
                                value = stars.amount5stars.toFloat(),
                                color = StarsConfigData.STARS_5.color,
                            ),
                            ValueBarChar(
                                value = stars.amount4stars.toFloat(),
                                color = StarsConfigData.STARS_4.color,
                            ),
                            ValueBarChar(
                                value = stars.amount3stars.toFloat(),
                                color = StarsConfigData.STARS_3.color,
                            ),
                            ValueBarChar(
                                value = stars.amount2stars.toFloat(),
                                color = StarsConfigData.STARS_2.color,
                            ),
                            ValueBarChar(
                                value = stars.amount1stars.toFloat(),
                                color = StarsConfigData.STARS_1.color,
                            )
                        )
                    }

                    1 -> {
                        listOf(
                            ValueBarChar(
                                value = stars.amount1stars.toFloat(),
                                color = StarsConfigData.STARS_1.color,
                            )
                        )
                    }

                    2 -> {
                        listOf(
                            ValueBarChar(
                                value = stars.amount2stars.toFloat(),
                                color = StarsConfigData.STARS_2.color,
                            )
                        )
                    }

                    3 -> {
                        listOf(
                            ValueBarChar(
                                value = stars.amount3stars.toFloat(),
                                color = StarsConfigData.STARS_3.color,
                            )
                        )
                    }

                    4 -> {
                        listOf(
                            ValueBarChar(
                                value = stars.amount4stars.toFloat(),
                                color = StarsConfigData.STARS_4.color,
                            )
                        )
                    }

                    5 -> {
                        listOf(
                            ValueBarChar(
                                value = stars.amount5stars.toFloat(),
                                color = StarsConfigData.STARS_5.color,
                            )
                        )
                    }

                    else -> emptyList()
                }
                // Built in step with the segments above: same levels, same order. barChartTooltip
                // prints one row per BarLabelStar, so the tooltip lists exactly what the bar
                // shows.
                val extraData = when (selectedOption.value) {
                    0 -> {
                        mutableMapOf(
                            "stars" to listOf(
                                BarLabelStar(
                                    starsConfigData = StarsConfigData.STARS_5,
                                    total = stars.amount5stars,
                                ),
                                BarLabelStar(
                                    starsConfigData = StarsConfigData.STARS_4,
                                    total = stars.amount4stars,
                                ),
                                BarLabelStar(
                                    starsConfigData = StarsConfigData.STARS_3,
                                    total = stars.amount3stars,
                                ),
                                BarLabelStar(
                                    starsConfigData = StarsConfigData.STARS_2,
                                    total = stars.amount2stars,
                                ),
                                BarLabelStar(
                                    starsConfigData = StarsConfigData.STARS_1,
                                    total = stars.amount1stars,
                                )
                            )
                        )
                    }

                    1 -> {
                        mutableMapOf(
                            "stars" to listOf(
                                BarLabelStar(
                                    starsConfigData = StarsConfigData.STARS_1,
                                    total = stars.amount1stars,
                                )
                            )
                        )
                    }

                    2 -> {
                        mutableMapOf(
                            "stars" to listOf(
                                BarLabelStar(
                                    starsConfigData = StarsConfigData.STARS_2,
                                    total = stars.amount2stars,
                                )
                            )
                        )
                    }

                    3 -> {
                        mutableMapOf(
                            "stars" to listOf(
                                BarLabelStar(
                                    starsConfigData = StarsConfigData.STARS_3,
                                    total = stars.amount3stars,
                                )
                            )
                        )
                    }

                    4 -> {
                        mutableMapOf(
                            "stars" to listOf(
                                BarLabelStar(
                                    starsConfigData = StarsConfigData.STARS_4,
                                    total = stars.amount4stars,
                                )
                            )
                        )
                    }

                    5 -> {
                        mutableMapOf(
                            "stars" to listOf(
                                BarLabelStar(
                                    starsConfigData = StarsConfigData.STARS_5,
                                    total = stars.amount5stars,
                                )
                            )
                        )
                    }

                    else -> mutableMapOf("stars" to emptyList<BarLabelStar>())
                }

                // Adding the date with plus makes a new map that combines the "stars" entry with
                // "date". barChartTooltip requires both keys.
                AcItemBarCharData(
                    label = customFormat(item.date, "MMM dd"),
                    items = data,
                    extraData = extraData + ("date" to item.date),
                )
            }

            // As in the line chart, the y-scale is capped at the report total, so a full stacked
            // bar for one date never exceeds it.
            AcBarChartLayout(
                data = barChartData,
                maxChartValue = report.total.toDouble(),
                modifier = Modifier.fillMaxWidth().height(400.dp),
                hoverComponent = { barChartTooltip(it) },
                legendComponent = {
                    Row {
                        // Shifts the legend right by the y-axis label width so it lines up with
                        // the bars.
                        Spacer(Modifier.width(CrossAxisSpaceForPadding))
                        Column { StarRatingRows(starReviewsLabel) }
                    }
                },
            )
        }
    }

}
//endregion

@Composable
private fun averageRatingRow(report: MediaReviewsStarReport) {
    // The rating is printed with toString(), with no rounding or formatting here.
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Image(
            painter = svgResource("icons/star-fill.svg"),
            contentDescription = "Filled Star",

            modifier = Modifier.size(26.dp),
        )
        Spacer(Modifier.width(12.dp))

        Text(
            text = report.averageRating.toString(),
            fontFamily = Roboto.regular,
            fontWeight = FontWeight.W500,
            fontSize = 25.sp,
            lineHeight = 28.sp,
            color = Color(0xFF434343)
        )
    }
}

/**
 * Legend for the reviews pie chart: one pieLegendRow per AcPieItem.
 */
@Composable
private fun reviewsLegend(data: List<AcPieItem>) {
    // Leaves a fixed gap between the pie and its legend inside the chart's content slot.
    Spacer(modifier = Modifier.width(92.dp))
    AcDefaultPieLegend(
        modifier = Modifier.height(314.dp),
        chartName = stringResource(AR.strings.reviews),
        data = data,
        defaultItem = pieLegendRow,
    )
}

// Header row: icon of the rating source (if any) followed by the total reviews label.
@Composable
private fun TotalReviewsHeader(filters: ReportsDashboardScreenModel.SelectedReportFilters.StarRating) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // OVERALL has no icon and no spacer, so the label starts flush. The other two sources add
        // a 15dp icon and a 6dp gap.
        when (filters.mainRatingType) {
            ReportsDashboardScreenModel.MediaSectionType.OVERALL -> Unit
            ReportsDashboardScreenModel.MediaSectionType.INTERNAL -> {
                Image(
                    bitmap = imageResource(path = "images/internal_icon.png"),
                    contentDescription = null,
                    modifier = Modifier.size(15.dp)
                )
                Spacer(modifier = Modifier.width(6.dp))
            }
            ReportsDashboardScreenModel.MediaSectionType.GOOGLE -> {
                Image(
                    bitmap = imageResource(path = "images/google.png"),
                    contentDescription = null,
                    modifier = Modifier.size(15.dp)
                )
                Spacer(modifier = Modifier.width(6.dp))
            }
        }
        Text(
            text = stringResource(AR.strings.total_reviews),
            color = Color(0xFF777777),
            fontSize = 16.sp,
            fontWeight = FontWeight.W500,
            fontFamily = Roboto.regular,
            lineHeight = 18.75.sp,
        )
    }
}

// Tooltip of a chart point: its date, the review count and the star level.
@Composable
private fun StarRatingTooltip(
    starReviewsText: String,
    item: AcItemChart,
    point: Point<*, *>
) {
    // Fails with a null or cast exception if the hovered item has no StarsConfigData under
    // "starInfo". Only the period chart's items set that key.
    val starInfo = item
        .extraData!!
        .get("starInfo") as StarsConfigData

    // The point's x value must be the HorizontalData built in the period chart, since its "date"
    // entry is read and formatted with the year.
    Text(
        text = customFormat(
            date = (point.x as HorizontalData)
                .extraData!!.get("date") as Instant,
            pattern = "MMM dd, yyyy"
        ),
        color = Color(0xFF777777),
        fontSize = 12.sp,
        fontWeight = FontWeight.W400,
        fontFamily = Roboto.regular,
        textAlign = TextAlign.Left,
        lineHeight = 15.8.sp,
    )

    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Counts arrive as Doubles. Converting through Long drops the fraction, so 12.0 prints as
        // "12".
        Text(
            text = (point.y as Number).toLong().toInt().toString(),
            color = Color(0xFF434343),
            fontWeight = FontWeight.W500,
            fontFamily = Roboto.medium,
            fontSize = 16.sp,
            textAlign = TextAlign.Center,
            lineHeight = 18.75.sp,
        )
        Spacer(modifier = Modifier.width(6.dp))
        Image(
            painter = svgResource(path = "icons/star-fill.svg"),
            contentDescription = "Filled Star",
            modifier = Modifier.size(16.dp)
        )
        Spacer(Modifier.width(2.dp))

        // This when has no else branch, so the compiler requires these five cases to cover every
        // StarsConfigData constant.
        Text(
            text = when (starInfo) {
                StarsConfigData.STARS_5 -> "5 $starReviewsText"
                StarsConfigData.STARS_4 -> "4 $starReviewsText"
                StarsConfigData.STARS_3 -> "3 $starReviewsText"
                StarsConfigData.STARS_2 -> "2 $starReviewsText"
                StarsConfigData.STARS_1 -> "1 $starReviewsText"
            },
            color = Color(0xFF434343),
            fontWeight = FontWeight.W500,
            fontFamily = Roboto.medium,
            fontSize = 16.sp,
            textAlign = TextAlign.Center,
            lineHeight = 18.75.sp,
        )
    }
}

// Draws a single labelled row: a filled star icon, a spacer, and the rating text.
@Composable
private fun StarRatingLabel(
    index: Int,
    starsText: String
) {
    // index is printed as given, so callers pass the star count (1 to 5), not a list position.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Filled star icon
        Image(
            painter = svgResource("icons/star-fill.svg"),
            modifier = Modifier.size(14.dp),
            contentDescription = "Filled Star",
        )

        // Space between icon and label
        Spacer(modifier = Modifier.width(6.dp))

        // Star text label
        Text(
            text = "$index $starsText",
            fontSize = 16.sp,
            fontFamily = Roboto.regular,
            fontWeight = FontWeight.Medium,
            lineHeight = 18.75.sp,
            color = Color(0xFF777777)
        )
    }
}

// The composable rows that list each star level with its colour and review label.
@Composable
private fun StarRatingRows(starReviewsText: String) {
    // The 36dp top gap pushes the legend below the chart's x-axis labels.
    Spacer(Modifier.height(36.dp))
    Row(
        horizontalArrangement = Arrangement.spacedBy(25.dp),
        verticalAlignment = Alignment.Top
    ) {
        // The swatch colour comes from the entry but the label comes from its position: index 0
        // reads "5" and index 4 reads "1". They agree only while entries are listed from five
        // stars down. The empty fallback is unused with five entries.
        StarsConfigData.entries.forEachIndexed { index, starInfo ->
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // An empty 18dp Column serves as the colour swatch. Its rounded background is the
                // only thing drawn.
                Column(
                    modifier = Modifier
                        .background(starInfo.color, RoundedCornerShape(2.dp))
                        .size(18.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {}
                Spacer(Modifier.width(12.dp))
                Text(
                    text = when (index) {
                        0 -> "5 $starReviewsText"
                        1 -> "4 $starReviewsText"
                        2 -> "3 $starReviewsText"
                        3 -> "2 $starReviewsText"
                        4 -> "1 $starReviewsText"
                        else -> ""
                    },
                    color = Color(0xFF434343),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W400,
                    fontFamily = Roboto.regular,
                    lineHeight = 17.58.sp
                )
            }
        }
    }
}

/**
 * Legend row for one pie slice. The value is cut to an Int, e.g. 42.0 becomes "42 reviews". The
 * percent is printed exactly as the legend supplies it, with no rounding here.
 */
private val pieLegendRow: @Composable (Int, AcPieItem, Float) -> Unit =
      @Composable { index: Int, item: AcPieItem, percent: Float ->
        AcDefaultPieText(
            color = item.color,
            firstText = item.label,
            secondText = "${item.value.toInt()} ${stringResource(AR.strings.reviews)}",
            thirdText = " - ${percent}%",
        )
      }

/**
 * Bar hover content for the star chart. It needs both "stars" and "date" in the bar's extraData,
 * which the total-count branch always sets. Any other data shape throws on the force-read or the
 * casts.
 */
private val barChartTooltip: @Composable (AcItemBarCharData) -> Unit =
      @Composable { barItem: AcItemBarCharData ->
        // The bar's extra data carries the per-star breakdown and the bar's date.
        val extraData = barItem.extraData!!
        val starInfo: List<*> =
            extraData.get("stars") as List<*>
        val date: Instant = extraData.get("date") as Instant
        val dateText: String = customFormat(date, "MMM dd, yyyy")
        Text(
            text = dateText,
            textAlign = TextAlign.Left,
            color = Color(0xFF777777),
            fontSize = 12.sp,
            fontFamily = Roboto.regular,
            fontWeight = FontWeight.W400,
            lineHeight = 15.8.sp,
        )
        Spacer(modifier = Modifier.height(4.dp))
        Column {
          // Prints one row per BarLabelStar in stored order: five rows from five stars down when
          // all levels are shown, otherwise one row.
          starInfo.forEach { info ->
            val barLabelStar: BarLabelStar = info as BarLabelStar
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
              Image(
                    painter = svgResource("icons/star-fill.svg"),
                    contentDescription = "Filled Star",
                    modifier = Modifier.size(14.dp)
                )
              Spacer(modifier = Modifier.width(4.dp))
              // The label uses the entry's value and its own string resource, e.g. "4 Stars:",
              // followed by that level's count for the hovered date.
              Text(
                    text = "${barLabelStar.starsConfigData.value} ${stringResource(barLabelStar.starsConfigData.starResource)}:",
                    textAlign = TextAlign.Center,
                    color = Color(0xFF777777),
                    fontSize = 14.sp,
                    fontFamily = Roboto.regular,
                    fontWeight = FontWeight.W500,
                    lineHeight = 16.41.sp,
                )
              Text(
                    text = " ${barLabelStar.total} ${stringResource(AR.strings.reviews)}",
                    textAlign = TextAlign.Center,
                    color = Color(0xFF434343),
                    fontSize = 14.sp,
                    fontFamily = Roboto.regular,
                    fontWeight = FontWeight.W500,
                    lineHeight = 16.41.sp,
                )
            }
            Spacer(modifier = Modifier.height(4.dp))
          }
        }
      }

/**
 * One stacked bar per store, labelled with the store name: its five star counts, from five stars
 * down to one, in the StarsConfigData colours.
 */
@Composable
internal fun AcStoreReviewsCharts(
    modifier: Modifier,
    data: List<StoreStarRatingBar>,
) {
    // No maxChartValue or hoverComponent is passed here, so the layout's defaults apply to the
    // stores chart.
    val starReviewsLabel = stringResource(AR.strings.star_reviews)
    // ValueBarChar is built by position here, colour first and value second, matching the named
    // order used in the star-chart bars.
    AcBarChartLayout(
        modifier = modifier,
        data = data.map { store ->
            AcItemBarCharData(
                label = store.storeName,
                items = listOf(
                    ValueBarChar(StarsConfigData.STARS_5.color, store.data.amount5stars.toFloat()),
                    ValueBarChar(StarsConfigData.STARS_4.color, store.data.amount4stars.toFloat()),
                    ValueBarChar(StarsConfigData.STARS_3.color, store.data.amount3stars.toFloat()),
                    ValueBarChar(StarsConfigData.STARS_2.color, store.data.amount2stars.toFloat()),
                    ValueBarChar(StarsConfigData.STARS_1.color, store.data.amount1stars.toFloat()),
                ),
            )
        },
        legendComponent = { StarRatingRows(starReviewsLabel) },
    )
}

// The stores table under the stores chart: name, rating bar and average rating.
@Composable
private fun StoresByRatingTable(
    reportData: ReviewsReportsResponse.StarRating,
    filters: ReportsDashboardScreenModel.SelectedReportFilters.StarRating,
    // Whether the table lists every store or only five of them picked by rating
    selectedOption: MutableState<ReportsDashboardScreenModel.StarStoresSectionType>,
) {
    // The table scrolls inside a fixed height, so it leaves the chart its share of the card.
    Column(modifier = Modifier.height(250.dp)) {
        // Header widths must line up with the three entries in columns below: 222dp for the name,
        // 500dp for the rating bar, and the rest for the number.
        val headers = listOf(
            HeaderData(size = 222.dp, text = stringResource(AR.strings.store_name)),
            HeaderData(size = 500.dp, text = stringResource(AR.strings.average_rating)),
            HeaderData(text = stringResource(AR.strings.average_rating), alignment = Alignment.CenterHorizontally)
        )
        // ALL shows every store in its given order. A star level ranks the stores by their count at
        // that level, most first. TOP and BOTTOM sort by the rating picked in filters. Every option
        // but ALL keeps at most five rows; fewer stores simply give fewer rows.
        val itemsList = if (selectedOption.value == ReportsDashboardScreenModel.StarStoresSectionType.ALL) reportData.stores
        else if (selectedOption.value != ReportsDashboardScreenModel.StarStoresSectionType.TOP &&
            selectedOption.value != ReportsDashboardScreenModel.StarStoresSectionType.BOTTOM
        ) reportData.stores.sortedWith(StarRatingComparator(filters, selectedOption).reversed()).take(5)
        else reportData.stores.sortedWith(
            if (selectedOption.value == ReportsDashboardScreenModel.StarStoresSectionType.TOP) StoreTotalDescendingComparator()
            else StoreTotalAscendingComparator()
        ).sortedBy { store ->
            val storeValue = when (filters.mainRatingType) {
                // The else branch cannot be reached, because the three constants above already
                // cover every MediaSectionType.
                ReportsDashboardScreenModel.MediaSectionType.OVERALL -> store.global.averageRating
                ReportsDashboardScreenModel.MediaSectionType.INTERNAL -> store.internals.averageRating
                ReportsDashboardScreenModel.MediaSectionType.GOOGLE -> store.google.averageRating
                else -> store.global.averageRating
            }
            // Top five puts the highest ratings first, otherwise the lowest come first
            when (selectedOption.value) {
                // sortedBy sorts ascending, so negating the rating puts the highest first. Ratings
                // 4.5, 3.0 and 4.8 become 4.8, 4.5, 3.0. The sort is stable, so equal ratings keep
                // the order by total reviews (most first for TOP, fewest first for BOTTOM).
                ReportsDashboardScreenModel.StarStoresSectionType.TOP -> {
                    -storeValue
                }
                else -> {
                    // For BOTTOM the plain rating sorts ascending, so 4.5, 3.0 and 4.8 become 3.0,
                    // 4.5, 4.8 and the lowest ratings come first.
                    storeValue
                }
            }
        }.take(5)

        // The bar column follows the rating type in filters on a scale of 5, so a rating of 4.0
        // fills four fifths. The last column prints the same rating as a number.
        val reportStore: (StoreStarRating) -> MediaReviewsStarReport = {
            when (filters.mainRatingType) {
                // One lookup serves both the bar column and the number column, so they always show
                // the same rating source.
                ReportsDashboardScreenModel.MediaSectionType.OVERALL -> it.global
                ReportsDashboardScreenModel.MediaSectionType.INTERNAL -> it.internals
                ReportsDashboardScreenModel.MediaSectionType.GOOGLE -> it.google
            }
        }
        // Column order must match the headers: name text, then a segment bar scaled to 5, then the
        // rating as text.
        val columns = listOf(
            ItemData<StoreStarRating>(text = { it.storeName }),
            ItemData<StoreStarRating>(component = {
                AcSegmentBar(total = 5f, value = reportStore(it).averageRating)
            }),
            ItemData<StoreStarRating>(text = { reportStore(it).averageRating.toString() }),
        )

        // The scrollbar keeps the same light grey whether hovered or not, and its thickness is
        // fixed at 7dp.
        AcReportTableDefault(
            data = itemsList,
            headers = headers,
            rows = columns,
            scrollStyle = LocalScrollbarStyle.current.copy(thickness = 7.dp, unhoverColor = Color(0xFFF0F0F0), hoverColor = Color(0xFFF0F0F0)),
        )
    }
}
