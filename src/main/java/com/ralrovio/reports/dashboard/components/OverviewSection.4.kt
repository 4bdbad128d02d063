package com.ralrovio.reports.dashboard.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.adcentral.client.model.reports.ReviewsReportsResponse
import com.adcentral.localization.two.AR
import com.ralrovio.checkin.base.compose.svgResource
import com.ralrovio.checkin.base.uiControls.LinkButtonComposable
import com.ralrovio.checkin.base.util.Roboto
import com.ralrovio.reports.components.AcBar
import com.ralrovio.reports.dashboard.NotificationTab
import dev.icerock.moko.resources.compose.stringResource

@Composable
private fun StarRatingLink(changeSelectedTab: (String) -> Unit) {
    // The click lambda is remembered per changeSelectedTab, so it keeps the same instance across
    // recompositions until the callback changes.
    LinkButtonComposable(
        onClick = remember(changeSelectedTab) { { changeSelectedTab(NotificationTab.STAR_RATING.toString()) } },
        text = stringResource(AR.strings.view_full_report),
        style = TextStyle(
            color = Color(0xff777777),
            fontSize = 16.sp,
            lineHeight = 18.75.sp
        ),
        linkColor = Color(0xff777777),
        modifierHeitht = 19.dp,
    )
}

@Composable
private fun RatingBars(reportData: ReviewsReportsResponse.Overview) {
    // Summed as Double so the percentage below divides in floating point rather than truncating.
    // For example, counts 3, 1, 2, 1, 1 give a total of 8.0.
    val total = (reportData.ratingReport.report.data.amount5stars +
            reportData.ratingReport.report.data.amount4stars +
            reportData.ratingReport.report.data.amount3stars +
            reportData.ratingReport.report.data.amount2stars +
            reportData.ratingReport.report.data.amount1stars).toDouble()

    // Rows run from 5 stars down to 1, so the highest rating is drawn at the top.
    listOf(5, 4, 3, 2, 1).forEach { star ->
        val count = when (star) {
            5 -> reportData.ratingReport.report.data.amount5stars
            4 -> reportData.ratingReport.report.data.amount4stars
            3 -> reportData.ratingReport.report.data.amount3stars
            2 -> reportData.ratingReport.report.data.amount2stars
            1 -> reportData.ratingReport.report.data.amount1stars
            else -> 0
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Image(
                painter = svgResource("icons/star-fill.svg"),
                contentDescription = "Filled Star",
                modifier = Modifier
                    .size(11.67.dp),
            )
            Spacer(modifier = Modifier.width(4.dp))
            Text(
                text = "$star",
                color = Color(0xff777777),
                fontSize = 16.sp,
                fontWeight = FontWeight.W400,
                fontFamily = Roboto.regular,
                lineHeight = 18.75.sp,
            )
            Spacer(modifier = Modifier.width(15.dp))

            Column(
                modifier = Modifier.width(230.dp),
            ) {
                // The bar is scaled against report.total, while the percentage text uses the
                // summed total.
                AcBar(
                    progressTotal = reportData.ratingReport.report.total,
                    progress = count
                )
            }
            Spacer(modifier = Modifier.width(15.dp))
            Text(
                text = "${count} ${stringResource(AR.strings.reviews)} -",
                color = Color(0xff777777),
                fontSize = 16.sp,
                fontWeight = FontWeight.W400,
                fontFamily = Roboto.regular,
                lineHeight = 18.75.sp,
            )
            Spacer(modifier = Modifier.width(8.dp))
            // With 3 five-star reviews out of 8, this gives 3 * 100 / 8.0 = 37.5, shown as
            // "37.50%".
            Text(
                text = "${"%.2f".format(count * 100 / total)}%",
                color = Color(0xff434343),
                fontSize = 16.sp,
                fontWeight = FontWeight.W400,
                fontFamily = Roboto.regular,
                lineHeight = 18.75.sp,
            )
        }
        // The gap goes only between rows, so no extra space follows the last (1-star) row.
        if (star != 1) {
            Spacer(modifier = Modifier.height(25.dp))
        }
    }
}
