package com.ralrovio.reports.dashboard.components

import androidx.compose.foundation.LocalScrollbarStyle
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.adcentral.client.model.reports.ReviewsReportsResponse
import com.adcentral.client.model.reports.StoreStarRating
import com.adcentral.localization.two.AR
import com.ralrovio.reports.components.AcReportTableDefault
import com.ralrovio.reports.components.AcSectionCard
import com.ralrovio.reports.components.HeaderData
import com.ralrovio.reports.components.ItemData
import com.ralrovio.reports.components.SectionOptionCard
import com.ralrovio.reports.components.charts.AcPieChart
import com.ralrovio.reports.components.charts.AcPieItem
import com.ralrovio.reports.components.charts.PieListVertical
import com.ralrovio.reports.components.charts.PieListVerticalItem
import dev.icerock.moko.resources.compose.stringResource

// This file shows one part of the overview section: the composables that build
// the store rating table, the store reviews options and table, and the review pie chart with its legend.
@Composable
private fun StoreRatingTable(
    storeRatingOption: MutableState<Int>,
    reportData: ReviewsReportsResponse.Overview
) {
    val columns = listOf(
        HeaderData(text = stringResource(AR.strings.store_name)),
        HeaderData(130.dp, text = stringResource(AR.strings.number_of_reviews), alignment = Alignment.CenterHorizontally)
    )

    val data = when(storeRatingOption.value) {
        0 -> {
            // Option 0 shows the first five stores in the order received and option 1 the last
            // five, reversed. Nothing is sorted here, so which stores count as top or bottom
            // depends on how `stores` arrives.
            reportData.ratingReport.stores.take(5)
        }
        1 -> {
            reportData.ratingReport.stores.reversed().take(5)
        }
        else -> {
            listOf()
        }
    }

    // Each item renders the cell of the header at the same position, so keep this list aligned
    // with `columns`.
    val rows = listOf(
        ItemData<StoreStarRating>(label = {
            it.storeName
        }),
        ItemData<StoreStarRating>(customContent = {
            StarRatingBar(rating = it.global.rate.toFloat(), size = 18.dp)
        })
    )

    // Hover and unhover share one color, so the scrollbar does not change when hovered.
    AcReportTableDefault(
        data = data,
        headers = columns,
        items = rows,
        scrollbarStyle = LocalScrollbarStyle.current.copy(
            thickness = 7.dp,
            unhoverColor = Color(0xFFF0F0F0),
            hoverColor = Color(0xFFF0F0F0)
        )
    )
}

@Composable
private fun StoreReviewsOptions(
    storeReviewsOption: MutableState<Int>
) {
    val options = listOf(
        SectionOptionCard("0", stringResource(AR.strings.most_reviews), 12),
        SectionOptionCard("1", stringResource(AR.strings.least_reviews), 12)
    )
    AcSectionCard(
        storeReviewsOption.value.toString(),
        options,
        {
            // The option ids "0" and "1" are parsed back to the ints matched in
            // `StoreReviewsTable`. Renaming an id breaks the parse or falls into the empty branch.
            storeReviewsOption.value = it.toInt()
        }
    )
}

@Composable
private fun StoreReviewsTable(
    storeReviewsOption: MutableState<Int>,
    reportData: ReviewsReportsResponse.Overview
) {
    val columns = listOf(
        HeaderData(text = stringResource(AR.strings.store_name)),
        HeaderData(130.dp, text = stringResource(AR.strings.number_of_reviews), alignment = Alignment.End)
    )

    val data = when(storeReviewsOption.value) {
        0 -> {
            // Unlike the rating table, this sorts by `global.total`. Option 0 shows the five
            // stores with the most reviews and option 1 the five with the fewest. Fewer than five
            // stores shows them all.
            reportData.ratingReport.stores.sortedByDescending { it.global.total }.take(5)
        }
        1 -> {
            reportData.ratingReport.stores.sortedBy { it.global.total }.take(5)
        }
        else -> {
            // Any other option value shows an empty table rather than failing.
            listOf()
        }
    }

    val rows = listOf(
        ItemData<StoreStarRating>(label = {
            it.storeName
        }),
        ItemData<StoreStarRating>(label = {
            it.global.total.toString()
        })
    )

    AcReportTableDefault(
        data = data,
        headers = columns,
        items = rows,
        scrollbarStyle = LocalScrollbarStyle.current.copy(
            thickness = 7.dp,
            unhoverColor = Color(0xFFF0F0F0),
            hoverColor = Color(0xFFF0F0F0)
        )
    )
}

@Composable
private fun ReviewsPieChart(reportData: ReviewsReportsResponse.Overview) {
    // These colors must match the legend entries in `ReviewsPieLegend` (red internal, blue
    // Google). The legend lists Google first, the reverse of this order.
    val data = listOf(
        /*Internal*/
        AcPieItem(
            color = Color(0xFFE73435),
            value = reportData.ratingReport.internalReport.total,
            stringResource(AR.strings.internal)
        ),
        /*Google*/
        AcPieItem(
            color = Color(0xFF0061CE),
            value = reportData.ratingReport.googleReport.total,
            "Google"
        ),
    )
    AcPieChart(
        modifier = Modifier.width(389.dp),
        size = 195.41.dp,
        data = data,
        content = {
            ReviewsPieLegend(reportData)
        }
    )
}

@Composable
private fun ReviewsPieLegend(reportData: ReviewsReportsResponse.Overview) {
    PieListVertical(
        items = listOf(
            PieListVerticalItem(
                title = stringResource(AR.strings.google_reviews),
                description = "${reportData.ratingReport.googleReport.total} ${
                    stringResource(AR.strings.reviews)
                }",
                value = reportData.ratingReport.googleReport.total,
                icon = "images/google.png",
                color = Color(0xFF0061CE)
            ),
            PieListVerticalItem(
                title = stringResource(AR.strings.internal_reviews),
                description = "${reportData.ratingReport.internalReport.total} ${
                    stringResource(AR.strings.reviews)
                }",
                value = reportData.ratingReport.internalReport.total,
                icon = "images/internal_icon.png",
                color = Color(0xFFE73435)
            )
        )
    )
}
