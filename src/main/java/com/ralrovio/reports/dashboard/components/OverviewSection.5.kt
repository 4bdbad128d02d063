package com.ralrovio.reports.dashboard.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.adcentral.client.model.reports.ReviewsReportsResponse
import com.adcentral.localization.two.AR
import com.ralrovio.checkin.base.uiControls.LinkButtonComposable
import com.ralrovio.reports.components.AcSectionCard
import com.ralrovio.reports.components.NoReviewsSentiment
import com.ralrovio.reports.components.SectionOptionCard
import com.ralrovio.reports.components.charts.AcPieChart
import com.ralrovio.reports.components.charts.AcPieItem
import com.ralrovio.reports.components.charts.PieListVertical
import com.ralrovio.reports.components.charts.PieListVerticalItem
import com.ralrovio.reports.dashboard.NotificationTab
import dev.icerock.moko.resources.compose.stringResource

@Composable
private fun ViewFullReportLink(changeSelectedTab: (String) -> Unit) {
    // The target tab is identified by the enum's string form, so it must match the key the tab
    // host uses. Text and icon share the same grey.
    LinkButtonComposable(
        onClick = {
            changeSelectedTab(NotificationTab.SENTIMENT.toString())
        },
        title = stringResource(AR.strings.view_full_report),
        textStyle = TextStyle(
            color = Color(0xFF777777),
            fontSize = 16.sp,
            lineHeight = 18.75.sp,
        ),
        iconTint = Color(0xFF777777),
        iconSize = 19.dp,
    )
}

@Composable
private fun SentimentPieSection(
    reportData: ReviewsReportsResponse.Overview,
) {
    // When the total is zero or less, the no-reviews placeholder is shown instead of a chart.
    if (reportData.sentimentReport.report.total > 0) {
        // Slices and legend rows use the same positive, neutral, negative order and colours. Keep
        // both lists in step or the legend will not match the slices.
        AcPieChart(
            modifier = Modifier.width(389.dp),
            size = 195.41.dp,
            items = listOf(
                AcPieItem(
                    percentageColor = SentimentConfigData.POSITIVE.color,
                    itemMetrics = reportData.sentimentReport.report.data.positiveReviews,
                    itemName = stringResource(AR.strings.positive),
                ),
                AcPieItem(
                    percentageColor = SentimentConfigData.NEUTRAL.color,
                    itemMetrics = reportData.sentimentReport.report.data.neutralReviews,
                    itemName = stringResource(AR.strings.neutral),
                ),
                AcPieItem(
                    percentageColor = SentimentConfigData.NEGATIVE.color,
                    itemMetrics = reportData.sentimentReport.report.data.negativeReviews,
                    itemName = stringResource(AR.strings.negative),
                )
            ),
            footerComposable = {
                PieListVertical(
                    items = listOf(
                        PieListVerticalItem(
                            percentageColor = SentimentConfigData.POSITIVE.color,
                            itemMetrics = reportData.sentimentReport.report.data.positiveReviews,
                            value = reportData.sentimentReport.report.data.positiveReviews.toString() + " " + stringResource(
                                AR.strings.reviews
                            ),
                            title = stringResource(AR.strings.positive),
                        ),
                        PieListVerticalItem(
                            percentageColor = SentimentConfigData.NEUTRAL.color,
                            itemMetrics = reportData.sentimentReport.report.data.neutralReviews,
                            value = reportData.sentimentReport.report.data.neutralReviews.toString() + " " + stringResource(
                                AR.strings.reviews
                            ),
                            title = stringResource(AR.strings.neutral),
                        ),
                        PieListVerticalItem(
                            percentageColor = SentimentConfigData.NEGATIVE.color,
                            itemMetrics = reportData.sentimentReport.report.data.negativeReviews,
                            value = reportData.sentimentReport.report.data.negativeReviews.toString() + " " + stringResource(
                                AR.strings.reviews
                            ),
                            title = stringResource(AR.strings.negative),
                        ),
                    ),
                )
            }
        )
    } else {
        // Fills the available space so the placeholder sits centred where the chart would be.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            NoReviewsSentiment()
        }
    }
}

/**
 * The caller owns the state. Tapping a card writes the new option into it, so the caller
 * recomposes with the chosen ordering.
 */
@Composable
private fun RatingSectionCards(
    storeRatingOption:MutableState<Int>
) {
    // The selected card is matched by comparing its value with the state's Int rendered as a
    // string. 0 selects "top rated" and 1 selects "lowest rated".
    AcSectionCard(
        selectedType = storeRatingOption.value.toString(),
        cardData = listOf(
            SectionOptionCard(
                value = "0", title = stringResource(AR.strings.top_rated)
            ),
            SectionOptionCard(
                value = "1",
                title = stringResource(AR.strings.lowest_rated)
            )
        ),
    ) {
        // Card values are written back with toInt(), so every value in cardData must stay a plain
        // integer string. A non-numeric value would throw here.
        storeRatingOption.value = it.toInt()
    }
}
