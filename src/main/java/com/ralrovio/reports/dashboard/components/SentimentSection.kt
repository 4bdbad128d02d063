/*
 * Draws the sentiment report for one source, chosen through the same selector and pick helper as
 * the replies section. Source and chart-type changes go out as copies of selectedFilters through
 * onChangeGraphFilter. Two choices are kept only in remembered local state: which sentiment card
 * is selected, and the ALL, TOP or BOTTOM view of the store table. The selected sentiment narrows
 * the cards' highlight, the period chart and the total-count chart, but not the percentage pie.
 * Each day and each store is read through pick, so every chart and the table follow the chosen
 * source. The internal helpers (pick, MediaSourceSelector, ColorLabels) are also called by the
 * replies section.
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
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.adcentral.client.model.reports.ReviewsReportsResponse
import com.adcentral.client.model.reports.SentimentData
import com.adcentral.client.model.reports.SentimentSummaryResponse
import com.adcentral.client.model.reports.StoreSentiment
import com.adcentral.localization.two.AR
import com.ralrovio.checkin.base.compose.svgResource
import com.ralrovio.checkin.base.customFormat
import com.ralrovio.checkin.base.util.Roboto
import com.ralrovio.reports.components.AcOptionCard
import com.ralrovio.reports.components.AcReportDefaultCard
import com.ralrovio.reports.components.AcReportTableDefault
import com.ralrovio.reports.components.AcSectionCard
import com.ralrovio.reports.components.HeaderData
import com.ralrovio.reports.components.ItemData
import com.ralrovio.reports.components.NoReviewsSentiment
import com.ralrovio.reports.components.SectionOptionCard
import com.ralrovio.reports.components.charts.AcBarChartLayout
import com.ralrovio.reports.components.charts.AcItemBarCharData
import com.ralrovio.reports.components.charts.AcItemChart
import com.ralrovio.reports.components.charts.AcLineChartLayout
import com.ralrovio.reports.components.charts.AcPieChart
import com.ralrovio.reports.components.charts.AcPieItem
import com.ralrovio.reports.components.charts.HorizontalData
import com.ralrovio.reports.components.charts.PieListVertical
import com.ralrovio.reports.components.charts.PieListVerticalItem
import com.ralrovio.reports.components.charts.ValueBarChar
import com.ralrovio.reports.dashboard.ReportsDashboardScreenModel
import com.ralrovio.reports.dashboard.ReportsDashboardScreenModel.MediaSectionType
import com.ralrovio.reports.dashboard.ReportsDashboardScreenModel.StarRatingSectionType
import com.ralrovio.reports.dashboard.ReportsDashboardScreenModel.StarStoresSectionType
import dev.icerock.moko.resources.compose.stringResource
import kotlinx.datetime.Instant

/**
 * The sentiment report of the chosen source: the AI summary, the positive, neutral and negative
 * reviews by percentage, period or total count, and (with two stores or more) the stores.
 */
@Composable
fun SentimentSection(
    modifier: Modifier,
    labelStores: String,
    analyticsData: ReviewsReportsResponse.Sentiment,
    selectedFilters: ReportsDashboardScreenModel.SelectedReportFilters.Sentiment,
    loadingSentiment: Boolean,
    sentimentSummary: SentimentSummaryResponse?,
    onChangeGraphFilter: (ReportsDashboardScreenModel.SelectedReportFilters) -> Unit
) {
    Column(modifier = modifier) {
        // Like the replies section, a new source only takes effect once the caller passes back the
        // copied filters.
        MediaSourceSelector(selectedFilters.mainRatingType) {
            onChangeGraphFilter(selectedFilters.copy(mainRatingType = it))
        }
        Spacer(modifier = Modifier.height(20.dp))

        val source = selectedFilters.mainRatingType
        // The same source picks each day's entry in the charts and each store's entry in the table
        // below.
        val report = source.pick(analyticsData.report, analyticsData.googleReport, analyticsData.internalReport)
        // With no reviews for the chosen source, the summary, the charts and the store table are
        // all replaced by NoReviewsSentiment.
        if (report.total > 0) {
            // The summary covers every source of the range, so it stays when the source changes.
            AcReportDefaultCard(title = stringResource(AR.strings.sentiment_summary), description = labelStores) {
                // While loadingSentiment is true, a spinner shows. Once loading is done, "-" shows
                // if the response is null or has no summary.
                if (loadingSentiment) CircularProgressIndicator(color = Color(0xFF626FF5))
                else Text(
                    text = sentimentSummary?.summary ?: "-",
                    color = Color(0xFF434343),
                    fontSize = 16.sp,
                    fontFamily = Roboto.regular,
                    lineHeight = 22.sp,
                )
            }
            Spacer(modifier = Modifier.height(20.dp))

            AcReportDefaultCard(
                title = stringResource(AR.strings.reviews_by_sentiment),
                description = labelStores,
                rightContent = {
                    ReviewsBySentimentHeader(selectedFilters.starsChartType) {
                        // Only starsChartType changes here; the local sentiment selection below is
                        // kept across chart types.
                        onChangeGraphFilter(selectedFilters.copy(starsChartType = it))
                    }
                },
            ) {
                // null is the total card: every sentiment is drawn; a sentiment card draws only its own.
                val selected = remember { mutableStateOf<SentimentConfigData?>(null) }
                // In percentage mode the selection is ignored but not cleared. For example, with
                // NEGATIVE selected, switching to BY_PERCENTAGE shows all three sentiments, and
                // switching back to BY_PERIOD shows only NEGATIVE again.
                val byPercentage = selectedFilters.starsChartType == StarRatingSectionType.BY_PERCENTAGE
                // For example, with selected NEUTRAL under BY_TOTAL_COUNT, shown is [NEUTRAL].
                // With selected null, or under BY_PERCENTAGE, it is every entry in declaration
                // order.
                val shown = SentimentConfigData.entries.filter { byPercentage || selected.value == null || it == selected.value }
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(20.dp)) {
                    // Clicking the total card clears the selection, so every sentiment is drawn
                    // again.
                    AcOptionCard(
                        title = report.total.toString(),
                        description = stringResource(AR.strings.total_reviews),
                        isSelected = byPercentage || selected.value == null,
                        onClickOption = { selected.value = null },
                    )
                    // Clicks on sentiment cards do nothing in percentage mode. weight(1f) splits
                    // the width left after the total card equally among the sentiment cards.
                    SentimentConfigData.entries.forEach { config ->
                        AcOptionCard(
                            title = report.data.count(config).toString(),
                            customModifier = Modifier.weight(1f),
                            isSelected = !byPercentage && selected.value == config,
                            onClickOption = { if (!byPercentage) selected.value = config },
                            content = { SentimentLabel(config) },
                        )
                    }
                }
                Spacer(Modifier.height(30.dp))

                // Each ratingDate entry is one x point of the period chart and one bar of the
                // total-count chart, in the order the response gives them.
                val days = analyticsData.ratingDate
                // The period and total-count tooltips read the date and sentiment back out of the
                // extraData maps filled when the data is built. The keys "date", "sentiment" and
                // "sentiments" and their types must match between building and hovering, or the !!
                // and casts throw.
                when (selectedFilters.starsChartType) {
                    StarRatingSectionType.BY_PERCENTAGE -> Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                        // The slices and the legend both map over shown, so they list the same
                        // sentiments in the same order.
                        AcPieChart(
                            containerModifier = Modifier.width(687.dp),
                            maxPieDiameter = 314.dp,
                            data = shown.map { AcPieItem(it.color, report.data.count(it).toFloat(), stringResource(it.sentimentTitle)) },
                        ) {
                            PieListVertical(data = shown.map {
                                PieListVerticalItem(
                                    title = stringResource(it.sentimentTitle),
                                    description = "${report.data.count(it)} ${stringResource(AR.strings.reviews)}",
                                    value = report.data.count(it),
                                    color = it.color,
                                )
                            })
                        }
                    }

                    // One line per sentiment over the days of the range.
                    StarRatingSectionType.BY_PERIOD -> AcLineChartLayout(
                        modifier = Modifier.height(385.dp),
                        horizontalData = days.map { HorizontalData(label = customFormat(it.date, "MMM dd"), extraData = mapOf("date" to it.date)) },
                        data = shown.map { config ->
                            AcItemChart(
                                label = stringResource(config.sentimentTitle),
                                values = days.map { source.pick(it.global, it.google, it.internal).count(config).toDouble() },
                                color = config.color,
                                extraData = mapOf("sentiment" to config),
                            )
                        },
                        hoverComponent = { item, point ->
                            SentimentTooltip(
                                date = point.x.extraData!!["date"] as Instant,
                                labels = listOf(BarLabelSentiment(item.extraData!!["sentiment"] as SentimentConfigData, point.y.toInt())),
                            )
                        },
                    )

                    // One bar per day, its sentiments stacked; the tooltip lists their counts.
                    StarRatingSectionType.BY_TOTAL_COUNT -> AcBarChartLayout(
                        modifier = Modifier.fillMaxWidth().height(400.dp),
                        data = days.map { day ->
                            val labels = shown.map { BarLabelSentiment(it, source.pick(day.global, day.google, day.internal).count(it)) }
                            // The bar keeps its labels list in extraData, so the tooltip shows
                            // exactly the counts stacked in the bar, in the shown order.
                            AcItemBarCharData(
                                label = customFormat(day.date, "MMM dd"),
                                items = labels.map { ValueBarChar(it.configData.color, it.total.toFloat()) },
                                extraData = mapOf("sentiments" to labels, "date" to day.date),
                            )
                        },
                        legendComponent = {
                            Row(horizontalArrangement = Arrangement.spacedBy(25.dp)) {
                                // Only the shown sentiments get a legend entry, so selecting a
                                // sentiment card also narrows the legend.
                                ColorLabels(shown.map { it.color to stringResource(it.sentimentTitle) })
                            }
                        },
                        hoverComponent = { bar ->
                            @Suppress("UNCHECKED_CAST")
                            SentimentTooltip(bar.extraData!!["date"] as Instant, bar.extraData["sentiments"] as List<BarLabelSentiment>)
                        },
                    )
                }
            }

            // This uses the response's totalStores, as the replies section does, not the size of
            // the stores list.
            if (analyticsData.totalStores > 1) {
                Spacer(modifier = Modifier.height(20.dp))
                // A local choice, as in the star rating stores card.
                val storesOption = remember { mutableStateOf(StarStoresSectionType.ALL) }
                // Every table cell and both sort keys read a store through this lambda, so the
                // table follows the chosen source.
                val storeData: (StoreSentiment) -> SentimentData = { source.pick(it.global, it.google, it.internals).data }
                AcReportDefaultCard(
                    modifier = Modifier.height(420.dp),
                    title = stringResource(AR.strings.stores_by_sentiment),
                    description = labelStores,
                    rightContent = {
                        AcSectionCard(
                            selectedOption = storesOption.value.name,
                            options = listOf(
                                SectionOptionCard(StarStoresSectionType.ALL.name, stringResource(AR.strings.ALL)),
                                SectionOptionCard(StarStoresSectionType.TOP.name, stringResource(AR.strings.best_reviews)),
                                SectionOptionCard(StarStoresSectionType.BOTTOM.name, stringResource(AR.strings.worst_reviews)),
                            ),
                            onClickOption = { storesOption.value = StarStoresSectionType.valueOf(it) },
                        )
                    },
                ) {
                    // ALL keeps the server's order; TOP and BOTTOM take the five stores with the
                    // most positive or the most negative reviews.
                    val stores = when (storesOption.value) {
                        // sortedByDescending keeps equal counts in the server's order. For
                        // example, positive counts 12, 40 and 7 become 40, 12, 7, and fewer than
                        // five stores are all kept.
                        StarStoresSectionType.TOP -> analyticsData.stores.sortedByDescending { storeData(it).positiveReviews }.take(5)
                        // This is also descending, so BOTTOM lists first the store with the most
                        // negative reviews, not the fewest positive ones.
                        StarStoresSectionType.BOTTOM -> analyticsData.stores.sortedByDescending { storeData(it).negativeReviews }.take(5)
                        else -> analyticsData.stores
                    }
                    // Headers and cells come from the same SentimentConfigData.entries, after the
                    // store name, so each count column stays under its sentiment title.
                    AcReportTableDefault(
                        data = stores,
                        headers = listOf(HeaderData(text = stringResource(AR.strings.store_name))) + SentimentConfigData.entries.map {
                            HeaderData(size = 150.dp, text = stringResource(it.sentimentTitle), alignment = Alignment.CenterHorizontally)
                        },
                        rows = listOf(ItemData<StoreSentiment>(text = { it.storeName })) + SentimentConfigData.entries.map { config ->
                            ItemData<StoreSentiment>(text = { storeData(it).count(config).toString() })
                        },
                        scrollStyle = LocalScrollbarStyle.current.copy(thickness = 7.dp, unhoverColor = Color(0xFFF0F0F0), hoverColor = Color(0xFFF0F0F0)),
                    )
                }
            }
        } else {
            // weight(1f) in the section's Column scope lets the placeholder fill the height left
            // under the selector.
            Column(
                modifier = Modifier.weight(1f).fillMaxWidth().fillMaxHeight(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                NoReviewsSentiment()
            }
        }
    }
}

// The report, date entry or store entry of the chosen source.
internal fun <T> MediaSectionType.pick(overall: T, google: T, internal: T): T = when (this) {
    // An expression when must cover every entry, so a new MediaSectionType will not compile until
    // it gets a branch here. Callers must pass their three values in overall, Google, internal
    // order.
    MediaSectionType.OVERALL -> overall
    MediaSectionType.GOOGLE -> google
    MediaSectionType.INTERNAL -> internal
}

/**
 * This single mapping gives each sentiment its count for the cards, the pie, both day charts and
 * the store table.
 */
private fun SentimentData.count(config: SentimentConfigData) = when (config) {
    SentimentConfigData.POSITIVE -> positiveReviews
    SentimentConfigData.NEUTRAL -> neutralReviews
    SentimentConfigData.NEGATIVE -> negativeReviews
}

// Overall / Google / Internal selector of the sentiment and replies sections.
@Composable
internal fun MediaSourceSelector(mainRatingType: MediaSectionType, onSelect: (MediaSectionType) -> Unit) {
    // Option ids are the enum names, turned back by valueOf; an id with no matching entry throws
    // IllegalArgumentException.
    AcSectionCard(
        selectedOption = mainRatingType.name,
        options = listOf(
            SectionOptionCard(MediaSectionType.OVERALL.name, stringResource(AR.strings.overal_reviews)),
            SectionOptionCard(MediaSectionType.GOOGLE.name, stringResource(AR.strings.google_reviews)),
            SectionOptionCard(MediaSectionType.INTERNAL.name, stringResource(AR.strings.internal_reviews)),
        ),
        onClickOption = { onSelect(MediaSectionType.valueOf(it)) },
    )
}

/**
 * A colour swatch and its label per entry, with no container: the caller's Row or Column lays
 * them out.
 */
@Composable
internal fun ColorLabels(entries: List<Pair<Color, String>>) {
    // Each entry is its own Row, so the caller decides whether swatches sit side by side or stack.
    entries.forEach { (color, label) ->
        Row(verticalAlignment = Alignment.CenterVertically) {
            // An empty Column with a rounded background serves as the 18.dp colour swatch.
            Column(Modifier.background(color, RoundedCornerShape(2.dp)).size(18.dp)) {}
            Spacer(Modifier.width(12.dp))
            Text(text = label, color = Color(0xFF434343), fontSize = 15.sp, fontFamily = Roboto.regular, lineHeight = 17.58.sp)
        }
    }
}

// The sentiment's icon and title.
@Composable
private fun SentimentLabel(config: SentimentConfigData, suffix: String = "") {
    // The suffix is appended straight after the title. For example, the tooltip passes ": 12"
    // followed by the reviews label, which gives the title, then ": 12", then that label.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Image(painter = svgResource(config.icon), contentDescription = null, modifier = Modifier.size(16.dp))
        Spacer(Modifier.width(6.dp))
        Text(
            text = stringResource(config.sentimentTitle) + suffix,
            color = Color(0xFF777777),
            fontSize = 16.sp,
            fontWeight = FontWeight.W500,
            fontFamily = Roboto.regular,
            lineHeight = 18.75.sp,
        )
    }
}

// The hovered day and one row per sentiment with its count.
@Composable
private fun SentimentTooltip(date: Instant, labels: List<BarLabelSentiment>) {
    // The tooltip's date shows the year, unlike the "MMM dd" axis labels.
    Text(
        text = customFormat(date, "MMM dd, yyyy"),
        color = Color(0xFF777777),
        fontSize = 12.sp,
        fontFamily = Roboto.regular,
        lineHeight = 15.8.sp,
    )
    // The spacer comes before each row, the first one included, so the date is set apart from the
    // first sentiment.
    labels.forEach {
        Spacer(Modifier.height(4.dp))
        SentimentLabel(it.configData, ": ${it.total} ${stringResource(AR.strings.reviews)}")
    }
}
