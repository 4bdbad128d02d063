/*
 * Draws the replies report for one chosen source, taken from selectedFilters.mainRatingType.
 * Filter state is not kept here. Both the source selector and the chart choice send a copy of
 * selectedFilters through onChangeGraphFilter, and the section redraws from the filters passed
 * back in. The same source picks both the report and each store's entry, so the card, the charts
 * and the store table always show the same source. When the picked report has no reviews, a
 * placeholder replaces the card, the charts and the table. Colours, labels, star pairs and
 * reply-time text are shared with the small helpers below.
 */
package com.ralrovio.reports.dashboard.components

import androidx.compose.foundation.LocalScrollbarStyle
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.adcentral.client.model.reports.RepliesData
import com.adcentral.client.model.reports.ReviewsReportsResponse
import com.adcentral.client.model.reports.StoreReplies
import com.adcentral.localization.two.AR
import com.ralrovio.reports.components.AcOptionCard
import com.ralrovio.reports.components.AcReportDefaultCard
import com.ralrovio.reports.components.AcReportTableDefault
import com.ralrovio.reports.components.AcSectionCard
import com.ralrovio.reports.components.HeaderData
import com.ralrovio.reports.components.ItemData
import com.ralrovio.reports.components.NoReportInfoComponent
import com.ralrovio.reports.components.SectionOptionCard
import com.ralrovio.reports.components.charts.AcBarChartLayout
import com.ralrovio.reports.components.charts.AcItemBarCharData
import com.ralrovio.reports.components.charts.AcPieChart
import com.ralrovio.reports.components.charts.AcPieItem
import com.ralrovio.reports.components.charts.PieListVertical
import com.ralrovio.reports.components.charts.PieListVerticalItem
import com.ralrovio.reports.components.charts.ValueBarChar
import com.ralrovio.reports.dashboard.ReportsDashboardScreenModel
import com.ralrovio.reports.dashboard.ReportsDashboardScreenModel.RepliesRatingSectionType
import dev.icerock.moko.resources.compose.stringResource

// The replied and not replied colours of the overview's replied reviews card.
internal val RepliedColor = Color(0xFF5AB35B)
/**
 * Both colours also colour the stacked bars and the legend and tooltip swatches of
 * RepliesBarChart, so changing one changes the pie slice, the bar segment and the swatch together.
 */
internal val NotRepliedColor = Color(0xFFC9C9C9)

/**
 * The replies report of the chosen source: replied against not replied with the average reply
 * time, by sentiment or by star rating as the chart choice says, and (with two stores or more)
 * the stores with their replies.
 */
@Composable
fun repliesSection(
    modifier: Modifier,
    labelStores: String,
    analyticsData: ReviewsReportsResponse.Replies,
    selectedFilters: ReportsDashboardScreenModel.SelectedReportFilters.Replies,
    onChangeGraphFilter: (ReportsDashboardScreenModel.SelectedReportFilters) -> Unit
) {
    Column(modifier = modifier) {
        // Picking a source only reports the new choice; nothing on screen changes until the caller
        // passes back filters carrying the new mainRatingType.
        MediaSourceSelector(selectedFilters.mainRatingType) {
            onChangeGraphFilter(selectedFilters.copy(mainRatingType = it))
        }
        Spacer(modifier = Modifier.height(20.dp))

        val source = selectedFilters.mainRatingType
        // With mainRatingType GOOGLE this reads analyticsData.googleReport; pick takes its
        // arguments in overall, Google, internal order.
        val report = source.pick(analyticsData.report, analyticsData.googleReport, analyticsData.internalReport)
        // A total of 0 shows the placeholder and also hides the store table, even when totalStores
        // is above 1.
        if (report.total > 0) {
            // These labels are read once and reused by the pie slices, the pie legend and the
            // store table headers, so the same wording appears everywhere.
            val repliedLabel = stringResource(AR.strings.replied)
            val notRepliedLabel = stringResource(AR.strings.not_replied)
            val reviewsLabel = stringResource(AR.strings.reviews)
            val daysLabel = stringResource(AR.strings.days)
            // Option ids are the enum entry names, and valueOf turns the clicked id back into a
            // RepliesRatingSectionType. An id that matches no entry would throw
            // IllegalArgumentException.
            AcReportDefaultCard(
                title = stringResource(AR.strings.review_replies),
                description = labelStores,
                rightContent = {
                    AcSectionCard(
                        selectedOption = selectedFilters.repliesChartType.name,
                        options = listOf(
                            SectionOptionCard(RepliesRatingSectionType.OVERVIEW.name, stringResource(AR.strings.overview)),
                            SectionOptionCard(RepliesRatingSectionType.BY_SENTIMENT.name, stringResource(AR.strings.reviews_by_sentiment)),
                            SectionOptionCard(RepliesRatingSectionType.STAR_RATING.name, stringResource(AR.strings.reviews_by_star_rating)),
                        ),
                        onClickOption = {
                            onChangeGraphFilter(selectedFilters.copy(repliesChartType = RepliesRatingSectionType.valueOf(it)))
                        },
                    )
                },
            ) {
                // No click handler is passed to these three cards, so they only show figures.
                Row(horizontalArrangement = Arrangement.spacedBy(20.dp)) {
                    AcOptionCard(title = report.total.toString(), description = stringResource(AR.strings.total_reviews), ignoreHover = true)
                    AcOptionCard(title = report.data.replied.toString(), description = stringResource(AR.strings.replied_reviews), ignoreHover = true)
                    // For example, 2.5f gives "2.5" followed by the days label, and any negative
                    // value gives "-".
                    AcOptionCard(
                        title = replyTime(report.averageReplyTime, daysLabel),
                        description = stringResource(AR.strings.average_reply_time),
                        ignoreHover = true,
                    )
                }
                Spacer(Modifier.height(30.dp))

                // The chart follows repliesChartType, while the three figures above stay the same
                // for every choice.
                when (selectedFilters.repliesChartType) {
                    RepliesRatingSectionType.OVERVIEW -> Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                        // One list feeds both the pie and its legend, so each slice and its legend
                        // row keep the same label, count and colour. For example, 30 replied and
                        // 10 not replied give slices of 30 and 10 and legend rows reading "30" and
                        // "10" followed by the reviews label.
                        val slices = listOf(
                            Triple(repliedLabel, report.data.replied, RepliedColor),
                            Triple(notRepliedLabel, report.data.noReplied, NotRepliedColor),
                        )
                        AcPieChart(
                            containerModifier = Modifier.width(687.dp),
                            maxPieDiameter = 314.dp,
                            data = slices.map { (label, count, color) -> AcPieItem(color, count.toFloat(), label) },
                        ) {
                            PieListVertical(data = slices.map { (label, count, color) ->
                                PieListVerticalItem(title = label, description = "$count $reviewsLabel", value = count, color = color)
                            })
                        }
                    }

                    // There are three bars, positive, neutral and negative, each split into that
                    // sentiment's replied and not replied counts.
                    RepliesRatingSectionType.BY_SENTIMENT -> RepliesBarChart(
                        listOf(
                            Triple(stringResource(AR.strings.positive), report.data.positiveReplied, report.data.positiveNoReplied),
                            Triple(stringResource(AR.strings.neutral), report.data.neutralReplied, report.data.neutralNoReplied),
                            Triple(stringResource(AR.strings.negative), report.data.negativeReplied, report.data.negativeNoReplied),
                        )
                    )

                    // There is one bar per StarsConfigData entry, in the enum's declaration order.
                    // Each bar's label is the entry's value, then a space, then its star string.
                    RepliesRatingSectionType.STAR_RATING -> RepliesBarChart(
                        StarsConfigData.entries.map {
                            // starReplies returns a (replied, notReplied) pair, destructured here.
                            val (replied, notReplied) = report.data.starReplies(it)
                            Triple("${it.value} ${stringResource(it.starResource)}", replied, notReplied)
                        }
                    )
                }
            }

            // This tests the response's totalStores, not the size of analyticsData.stores.
            if (analyticsData.totalStores > 1) {
                Spacer(modifier = Modifier.height(20.dp))
                // The stores in the server's order, with the replies of the chosen source.
                val storeReport = { store: StoreReplies -> source.pick(store.global, store.google, store.internals) }
                // The fixed 420.dp height bounds the table, which scrolls inside the card with the
                // scrollbar style given below.
                AcReportDefaultCard(
                    modifier = Modifier.height(420.dp),
                    title = stringResource(AR.strings.stores_by_replies),
                    description = labelStores,
                ) {
                    // Headers and rows are matched by position: the header at index i titles the
                    // cells of row entry i. A new column therefore needs an entry in both lists.
                    // Each cell lambda calls storeReport again to pick the chosen source for that
                    // store.
                    AcReportTableDefault(
                        data = analyticsData.stores,
                        headers = listOf(
                            HeaderData(text = stringResource(AR.strings.store_name)),
                            HeaderData(size = 150.dp, text = repliedLabel, alignment = Alignment.CenterHorizontally),
                            HeaderData(size = 150.dp, text = notRepliedLabel, alignment = Alignment.CenterHorizontally),
                            HeaderData(size = 180.dp, text = stringResource(AR.strings.average_reply_time), alignment = Alignment.CenterHorizontally),
                        ),
                        rows = listOf(
                            ItemData<StoreReplies>(text = { it.storeName }),
                            ItemData<StoreReplies>(text = { storeReport(it).data.replied.toString() }),
                            ItemData<StoreReplies>(text = { storeReport(it).data.noReplied.toString() }),
                            ItemData<StoreReplies>(text = { replyTime(storeReport(it).averageReplyTime, daysLabel) }),
                        ),
                        scrollStyle = LocalScrollbarStyle.current.copy(thickness = 7.dp, unhoverColor = Color(0xFFF0F0F0), hoverColor = Color(0xFFF0F0F0)),
                    )
                }
            }
        } else {
            // weight(1f) works here because this is the section's Column scope; it lets the
            // placeholder take the height left under the selector and the spacer.
            Column(
                modifier = Modifier.weight(1f).fillMaxWidth().fillMaxHeight(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                NoReportInfoComponent()
            }
        }
    }
}

// "x days", or "-" when no replied review has a reply time, as the CSV export writes it.
private fun replyTime(averageReplyTime: Float, days: String) = if (averageReplyTime < 0f) "-" else "$averageReplyTime $days"

/**
 * An expression when must cover every entry, so a new StarsConfigData entry will not compile until
 * it gets a pair here.
 */
private fun RepliesData.starReplies(star: StarsConfigData) = when (star) {
    StarsConfigData.STARS_5 -> stars5Replied to stars5NoReplied
    StarsConfigData.STARS_4 -> stars4Replied to stars4NoReplied
    StarsConfigData.STARS_3 -> stars3Replied to stars3NoReplied
    StarsConfigData.STARS_2 -> stars2Replied to stars2NoReplied
    StarsConfigData.STARS_1 -> stars1Replied to stars1NoReplied
}

// One bar per (label, replied, not replied), replied stacked under not replied.
@Composable
private fun RepliesBarChart(bars: List<Triple<String, Int, Int>>) {
    // These labels are read once and shared by the legend and the hover tooltip.
    val replied = stringResource(AR.strings.replied)
    val notReplied = stringResource(AR.strings.not_replied)
    // Each bar's items are built as replied first and not replied second. The hover component
    // reads them back by index 0 and 1, so that order must not change.
    AcBarChartLayout(
        modifier = Modifier.fillMaxWidth().height(400.dp),
        data = bars.map { (label, repliedCount, notRepliedCount) ->
            AcItemBarCharData(
                label = label,
                items = listOf(ValueBarChar(RepliedColor, repliedCount.toFloat()), ValueBarChar(NotRepliedColor, notRepliedCount.toFloat())),
            )
        },
        legendComponent = {
            Row(horizontalArrangement = Arrangement.spacedBy(25.dp)) {
                // ColorLabels adds no container of its own; this Row spaces the two swatches 25.dp
                // apart.
                ColorLabels(listOf(RepliedColor to replied, NotRepliedColor to notReplied))
            }
        },
        hoverComponent = { bar ->
            ColorLabels(listOf(
                RepliedColor to "$replied: ${bar.items[0].value.toInt()}",
                NotRepliedColor to "$notReplied: ${bar.items[1].value.toInt()}",
            ))
        },
    )
}
