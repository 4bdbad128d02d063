package com.ralrovio.reports.dashboard.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import com.adcentral.client.model.reports.ReviewsReportsResponse
import com.adcentral.localization.two.AR
import com.ralrovio.checkin.base.compose.svgResource
import com.ralrovio.checkin.base.format2Decimals
import com.ralrovio.checkin.base.util.Roboto
import dev.icerock.moko.resources.compose.stringResource

// Lays out the average star rating and the average daily reviews in a row,
// separated by a thin vertical divider.
@Composable
private fun overviewSectionContent(reportData: ReviewsReportsResponse.Overview) {
    // Top alignment keeps both labels on the same baseline row regardless of each column's height.
    Row(
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(25.dp),
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(AR.strings.avg_star_rating),
                color = Color(0xff777777),
                fontSize = 14.sp,
                fontWeight = FontWeight.W500,
                fontFamily = Roboto.regular,
                lineHeight = 16.41.sp,
            )
            // Centering vertically lines the star icon up with the 20sp value text next to it.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(5.dp)
            ) {
                Image(
                    painter = svgResource(
                        "icons/star-fill.svg"
                    ),
                    contentDescription = "Filled Star",
                    modifier = Modifier.size(15.83.dp)
                )
                // The average rating is shown exactly as toString() prints it, while the daily
                // average beside it goes through format2Decimals.
                Text(
                    text = reportData.ratingReport.report.averageRating.toString() + " " + stringResource(
                        AR.strings.stars
                    ),
                    color = Color(0xff434343),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.W500,
                    fontFamily = Roboto.regular,
                    lineHeight = 28.sp,
                )
            }
        }
        // This empty Column is the divider: a 1dp-wide, 44dp-high grey bar between the two
        // figures.
        Column(
            modifier = Modifier
                .background(Color(0xffe0e0e0))
                .height(44.dp)
                .width(1.dp)
        ) { }
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(AR.strings.avg_daily_reviews),
                color = Color(0xff777777),
                fontSize = 14.sp,
                fontWeight = FontWeight.W500,
                fontFamily = Roboto.regular,
                lineHeight = 16.41.sp,
            )
            // Both operands are converted to Float so the division keeps its fraction. For
            // example, a total of 45 reviews over 6 entries in ratingDate gives 7.5 before
            // formatting, where integer division would give 7.
            Text(
                text = format2Decimals(reportData.ratingReport.report.total.toFloat() / reportData.ratingReport.ratingDate.size.toFloat()) + " " + stringResource(
                    AR.strings.reviews
                ),
                color = Color(0xff434343),
                fontSize = 20.sp,
                fontWeight = FontWeight.W500,
                fontFamily = Roboto.regular,
                lineHeight = 28.sp,
            )
        }
    }
}
