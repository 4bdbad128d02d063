package com.ralrovio.reports.dashboard.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.adcentral.client.model.reports.DataStarRatingByDate
import com.adcentral.client.model.reports.MediaReviewsStarReport
import com.adcentral.localization.two.AR
import com.ralrovio.checkin.base.customFormat
import com.ralrovio.reports.components.AcOptionCard
import com.ralrovio.reports.components.charts.AcBarChartLayout
import com.ralrovio.reports.components.charts.AcItemBarCharData
import com.ralrovio.reports.components.charts.AcItemChart
import com.ralrovio.reports.components.charts.AcLineChartLayout
import com.ralrovio.reports.components.charts.AcPieChart
import com.ralrovio.reports.components.charts.AcPieItem
import com.ralrovio.reports.components.charts.HorizontalData
import com.ralrovio.reports.components.charts.ValueBarChar
import com.ralrovio.reports.dashboard.ReportsDashboardScreenModel
import com.ralrovio.reports.dashboard.ReportsDashboardScreenModel.MediaSectionType
import com.ralrovio.reports.dashboard.ReportsDashboardScreenModel.StarRatingSectionType

import dev.icerock.moko.resources.compose.stringResource

//region star rating

@Composable
internal fun AcStartReportsFirstChart(
    globalRatingDate: List<DataStarRatingByDate>,
    report: MediaReviewsStarReport,
    filters: ReportsDashboardScreenModel.SelectedReportFilters.StarRating,
) {
    val starsData = stringResource(AR.strings.stars)
    val starReviewsLabel = stringResource(AR.strings.star_reviews)

    // Each chart type keeps its own remembered selection inside its branch. Switching type removes
    // the old branch from composition, so coming back to it starts again at 0.
    when (filters.starsChartType) {
        StarRatingSectionType.BY_PERCENTAGE -> {
            // Slices run from five stars down to one, the same order as the star cards in the
            // other two layouts. Colours come from the matching StarsConfigData entry.
            val pieItems = listOf(
                AcPieItem(
                    color = StarsConfigData.STARS_5.color,
                    value = report.data.amount5stars,
                    label = "5 $starReviewsLabel",
                ),
                AcPieItem(
                    color = StarsConfigData.STARS_4.color,
                    value = report.data.amount4stars,
                    label = "4 $starReviewsLabel",
                ),
                AcPieItem(
                    color = StarsConfigData.STARS_3.color,
                    value = report.data.amount3stars,
                    label = "3 $starReviewsLabel",
                ),
                AcPieItem(
                    color = StarsConfigData.STARS_2.color,
                    value = report.data.amount2stars,
                    label = "2 $starReviewsLabel",
                ),
                AcPieItem(
                    color = StarsConfigData.STARS_1.color,
                    value = report.data.amount1stars,
                    label = "1 $starReviewsLabel",
                ),
            )

            // Option selected section
            Row {
                // This is the only selectable card in this layout, so it is always shown as
                // selected and takes no click handler.
                AcOptionCard(
                    content = { totalOptionContent(filters) },
                    optionTitle = report.total.toString(),
                    optionSelected = true,
                )

                Spacer(Modifier.width(20.dp))

                AcOptionCard(
                    optionTitleContent = { averageRatingContent(report) },
                    helpTextTitle = stringResource(AR.strings.avg_star_rating),
                    helpTextVisible = true,
                )
            }
            Spacer(Modifier.height(30.dp))

            // Star distribution section
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                AcPieChart(
                    height = 314.dp,
                    modifier = Modifier.width(687.dp),
                    data = pieItems,
                    contentTooltip = { pieChartContent(data = pieItems) }
                )
            }

        }

        StarRatingSectionType.BY_PERIOD -> {
            // 0 means the total card, where every star series is drawn. 1 to 5 picks a single star
            // count. Without a key, remember keeps the value across recompositions only while this
            // branch stays composed.
            val optionSelected = remember { mutableStateOf(0) }

            // Option selected section
            Row(Modifier.fillMaxWidth()) {
                AcOptionCard(
                    content = { periodTotalOptionContent(filters) },
                    optionTitle = report.total.toString(),
                    optionSelected = optionSelected.value == 0,
                    onOptionClick = { optionSelected.value = 0 },
                )

                Spacer(Modifier.width(20.dp))

                Row(
                    horizontalArrangement = Arrangement.spacedBy(20.dp),
                    modifier = Modifier.weight(1f),
                ) {
                    (5 downTo 1).forEach { i ->
                        AcOptionCard(
                            content = { periodStarOptionContent(i, starsData) },
                            optionTitle = when (i) {
                                // The card titles use the counts from report.data, while the chart
                                // below reads the per-date source chosen by mainRatingType.
                                1 -> report.data.amount1stars.toString()
                                2 -> report.data.amount2stars.toString()
                                3 -> report.data.amount3stars.toString()
                                4 -> report.data.amount4stars.toString()
                                5 -> report.data.amount5stars.toString()
                                else -> ""
                            },
                            modifier = Modifier.weight(1f),
                            optionSelected = optionSelected.value == i,
                            onOptionClick = { optionSelected.value = i },
                        )
                    }
                }
            }
            Spacer(Modifier.height(30.dp))

            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // One x-axis entry per date, in the same order as globalRatingDate, so each series
                // lines up with it by index. The raw date is kept under "date" for the tooltip.
                val horizontalData = globalRatingDate.map {
                    HorizontalData(
                        label = customFormat(it.date, "MMM dd"),
                        values = mutableMapOf("date" to it.date),
                    )
                }

                // With 0 selected every entry is kept. Otherwise only the entry whose value equals
                // the selected star count remains, and if none matches the chart gets no series.
                val rawData = StarsConfigData.entries.filter { optionSelected.value == 0 || it.value == optionSelected.value }
                val chartData = rawData.mapIndexed { index, starsConfigData ->
                    val star1Values =
                        globalRatingDate.map {
                            // The source is picked per date from the selected MediaSectionType.
                            // The when covers every enum value, so adding a new source needs a
                            // branch here and in the others below.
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

                    // A single selection always matches its own entry. When all entries are shown,
                    // the star count is taken from the position instead: index 0 gives 5 and index
                    // 4 gives 1. This lines up with the entry's colour only if
                    // StarsConfigData.entries are declared from five stars down to one.
                    val starValue = if (starsConfigData.value == optionSelected.value) optionSelected.value else 5 - index
                    // Values outside 1 to 5 fall back to a one-point series of zero.
                    val point = when (starValue) {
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
                    // The StarsConfigData entry is passed under "starInfo" so the tooltip can show
                    // the matching star colour and label.
                    AcItemChart(
                        label = label,
                        points = point,
                        pointColor = starsConfigData.color,
                        extraData = mutableMapOf("starInfo" to starsConfigData),
                    )
                }

                // The y axis tops out at the report total, not at the largest per-date value.
                // Example: a total of 200 with daily counts near 10 gives lines close to the
                // bottom.
                AcLineChartLayout(
                    items = horizontalData,
                    data = chartData,
                    maxValue = report.total.toDouble(),
                    modifier = Modifier.height(385.dp),
                    contentTooltip = { item, point -> lineChartTooltip(starReviewsLabel, item, point) }
                )
            }
        }

        StarRatingSectionType.BY_TOTAL_COUNT -> {
            // Same meaning as in the period layout: 0 is all stars stacked, and 1 to 5 is a single
            // star count.
            val selectedOption = remember { mutableStateOf(0) }

            Row(Modifier.fillMaxWidth()) {
                AcOptionCard(
                    content = { totalCountOptionContent(filters) },
                    optionTitle = report.total.toString(),
                    optionSelected = selectedOption.value == 0,
                    onOptionClick = { selectedOption.value = 0 },
                )

                Spacer(Modifier.width(20.dp))

                Row(
                    horizontalArrangement = Arrangement.spacedBy(20.dp),
                    modifier = Modifier.weight(1f),
                ) {
                    (5 downTo 1).forEach { i ->
                        AcOptionCard(
                            content = { totalCountStarOptionContent(i, starsData) },
                            optionTitle = when (i) {
                                1 -> report.data.amount1stars.toString()
                                2 -> report.data.amount2stars.toString()
                                3 -> report.data.amount3stars.toString()
                                4 -> report.data.amount4stars.toString()
                                5 -> report.data.amount5stars.toString()
                                else -> ""
                            },
                            modifier = Modifier.weight(1f),
                            optionSelected = i == selectedOption.value,
                            onOptionClick = { selectedOption.value = i },
                        )
                    }
                }
            }
            Spacer(Modifier.height(30.dp))

            // One bar group per date. Counts come from global, internal or google depending on
            // mainRatingType.
            val barChartData = globalRatingDate.map { item ->
                val stars = when (filters.mainRatingType) {
                    MediaSectionType.OVERALL -> item.global
                    MediaSectionType.INTERNAL -> item.internal
                    MediaSectionType.GOOGLE -> item.google
                }
                // With 0 selected, five segments are stacked from five stars down to one. Any
                // other valid value gives a single segment, and a value outside 0 to 5 gives an
                // empty bar.
                val data = when (selectedOption.value) {
                    0 -> {
                        listOf(
                            ValueBarChar(
                                value = stars.amount5stars,
                                color = StarsConfigData.STARS_5.color,
                            ),
                            ValueBarChar(
                                value = stars.amount4stars,
                                color = StarsConfigData.STARS_4.color,
                            ),
                            ValueBarChar(
                                value = stars.amount3stars,
                                color = StarsConfigData.STARS_3.color,
                            ),
                            ValueBarChar(
                                value = stars.amount2stars,
                                color = StarsConfigData.STARS_2.color,
                            ),
                            ValueBarChar(
                                value = stars.amount1stars,
                                color = StarsConfigData.STARS_1.color,
                            )
                        )
                    }

                    1 -> {
                        listOf(
                            ValueBarChar(
                                value = stars.amount1stars,
                                color = StarsConfigData.STARS_1.color,
                            )
                        )
                    }

                    2 -> {
                        listOf(
                            ValueBarChar(
                                value = stars.amount2stars,
                                color = StarsConfigData.STARS_2.color,
                            )
                        )
                    }

                    3 -> {
                        listOf(
                            ValueBarChar(
                                value = stars.amount3stars,
                                color = StarsConfigData.STARS_3.color,
                            )
                        )
                    }

                    4 -> {
                        listOf(
                            ValueBarChar(
                                value = stars.amount4stars,
                                color = StarsConfigData.STARS_4.color,
                            )
                        )
                    }

                    5 -> {
                        listOf(
                            ValueBarChar(
                                value = stars.amount5stars,
                                color = StarsConfigData.STARS_5.color,
                            )
                        )
                    }

                    else -> emptyList()
                }
                // This must keep the same order and star counts as data above, because the tooltip
                // pairs labels with bar segments. Everything sits under the single key "stars".
                val extraData = when (selectedOption.value) {
                    0 -> {
                        mutableMapOf(
                            "stars" to listOf(
                                BarLabelStar(
                                    star = StarsConfigData.STARS_5,
                                    value = stars.amount5stars,
                                ),
                                BarLabelStar(
                                    star = StarsConfigData.STARS_4,
                                    value = stars.amount4stars,
                                ),
                                BarLabelStar(
                                    star = StarsConfigData.STARS_3,
                                    value = stars.amount3stars,
                                ),
                                BarLabelStar(
                                    star = StarsConfigData.STARS_2,
                                    value = stars.amount2stars,
                                ),
                                BarLabelStar(
                                    star = StarsConfigData.STARS_1,
                                    value = stars.amount1stars,
                                )
                            )
                        )
                    }

                    1 -> {
                        mutableMapOf(
                            "stars" to listOf(
                                BarLabelStar(
                                    star = StarsConfigData.STARS_1,
                                    value = stars.amount1stars,
                                )
                            )
                        )
                    }

                    2 -> {
                        mutableMapOf(
                            "stars" to listOf(
                                BarLabelStar(
                                    star = StarsConfigData.STARS_2,
                                    value = stars.amount2stars,
                                )
                            )
                        )
                    }

                    3 -> {
                        mutableMapOf(
                            "stars" to listOf(
                                BarLabelStar(
                                    star = StarsConfigData.STARS_3,
                                    value = stars.amount3stars,
                                )
                            )
                        )
                    }

                    4 -> {
                        mutableMapOf(
                            "stars" to listOf(
                                BarLabelStar(
                                    star = StarsConfigData.STARS_4,
                                    value = stars.amount4stars,
                                )
                            )
                        )
                    }

                    5 -> {
                        mutableMapOf(
                            "stars" to listOf(
                                BarLabelStar(
                                    star = StarsConfigData.STARS_5,
                                    value = stars.amount5stars,
                                )
                            )
                        )
                    }

                    else -> mutableMapOf("stars" to emptyList<BarLabelStar>())
                }

                // The + builds a new map with "date" added next to "stars", so each bar carries
                // its own date for the tooltip.
                AcItemBarCharData(
                    label = customFormat(item.date, "MMM dd"),
                    data = data,
                    extraData = extraData + ("date" to item.date),
                )
            }

            // As in the line chart, the bar height is scaled against the report total, so a date
            // holding all reviews would fill the full height.
            AcBarChartLayout(
                items = barChartData,
                maxValue = report.total.toDouble(),
                modifier = Modifier.fillMaxWidth().height(400.dp),
                contentTooltip = { barChartTooltip(starReviewsLabel) },
                contentLabel = {
                    Row {
                        Spacer(Modifier.width(CrossAxisSpaceForPadding))
                    }
                },
            )
        }
    }

}
//endregion
