package com.ralrovio.reports.dashboard.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.adcentral.client.model.reports.MediaReviewsStarReport
import com.adcentral.localization.two.AR
import com.ralrovio.checkin.base.compose.imageResource
import com.ralrovio.checkin.base.compose.svgResource
import com.ralrovio.checkin.base.util.Roboto
import com.ralrovio.reports.components.charts.AcDefaultPieLegend
import com.ralrovio.reports.components.charts.PieChartDataItem
import com.ralrovio.reports.dashboard.ReportsDashboardScreenModel
import dev.icerock.moko.resources.compose.stringResource

/**
 * Header row made of an optional source icon (internal or Google) and the total reviews label.
 */
@Composable
private fun mainRatingRow(
    filters: ReportsDashboardScreenModel.SelectedReportFilters.StarRating,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start
    ) {
        when (filters.mainRatingType) {
            // OVERALL draws neither icon nor spacer, so the label starts flush with the row's
            // start edge.
            ReportsDashboardScreenModel.MediaSectionType.OVERALL -> {}

            ReportsDashboardScreenModel.MediaSectionType.INTERNAL -> {
                Image(
                    modifier = Modifier.size(15.dp),
                    bitmap = imageResource("images/internal_icon.png"),
                    contentDescription = null,
                )
                // The 6dp gap is added only together with an icon, so it never shows as leading
                // blank space.
                Spacer(modifier = Modifier.width(6.dp))

            }

            ReportsDashboardScreenModel.MediaSectionType.GOOGLE -> {
                Image(
                    modifier = Modifier.size(15.dp),
                    bitmap = imageResource("images/google.png"),
                    contentDescription = null,
                )
                Spacer(modifier = Modifier.width(6.dp))
            }
        }

        Text(
            text = stringResource(AR.strings.total_reviews),
            color = Color(0xFF777777),
            fontFamily = Roboto.regular,
            fontWeight = FontWeight.W500,
            fontSize = 16.sp,
            lineHeight = 18.75.sp,
        )
    }
}

/**
 * A 26dp filled star, then the average rating printed with toString().
 */
@Composable
private fun averageRatingRow(report: MediaReviewsStarReport) {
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
 * Legend for the reviews pie chart: one label per PieChartDataItem, with icons at 25dp.
 */
@Composable
private fun reviewsLegend(data: List<PieChartDataItem>) {
    // There is no container here, so the Spacer and the legend become children of the caller's
    // layout. The 92dp width separates them only when that layout is horizontal.
    Spacer(modifier = Modifier.width(92.dp))
    AcDefaultPieLegend(
        modifier = Modifier.height(314.dp),
        emptyLabel = stringResource(AR.strings.reviews),
        items = data,
        legendLabel = { text, modifier, _ ->
            Text(
                text = text,
                modifier = modifier,
                fontFamily = Roboto.regular,
                fontWeight = FontWeight.W400,
                fontSize = 16.sp,
                lineHeight = 18.sp,
            )
        },
        iconSize = 25.dp
    )
}
