package com.ralrovio.reports.dashboard.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.adcentral.localization.two.AR
import com.ralrovio.checkin.base.compose.imageResource
import com.ralrovio.checkin.base.compose.svgResource
import com.ralrovio.checkin.base.customFormat
import com.ralrovio.checkin.base.util.Roboto
import com.ralrovio.reports.components.charts.AcItemChart
import com.ralrovio.reports.components.charts.HorizontalData
import com.ralrovio.reports.dashboard.ReportsDashboardScreenModel
import dev.icerock.moko.resources.compose.stringResource
import io.github.koalaplot.core.xygraph.Point
import kotlinx.datetime.Instant

// Header row: icon of the rating source (if any) followed by the total reviews label.
@Composable
private fun TotalReviewsHeader(filters: ReportsDashboardScreenModel.SelectedReportFilters.StarRating) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // OVERALL adds neither icon nor spacer, so the label starts at the row's leading edge.
        when (filters.mainRatingType) {
            ReportsDashboardScreenModel.MediaSectionType.OVERALL -> Unit
            ReportsDashboardScreenModel.MediaSectionType.INTERNAL -> {
                Image(
                    bitmap = imageResource(path = "images/internal_icon.png"),
                    contentDescription = null,
                    modifier = Modifier.size(15.dp)
                )
                // The gap is added only together with an icon, keeping the label's offset the same
                // for each source that shows one.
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
    // Both the !! and the cast throw unless the item carries a non-null StarsConfigData under
    // "starInfo", so every chart item given to this tooltip must set it.
    val starInfo = item
        .extraData!!
        .get("starInfo")
        .let { it as StarsConfigData }

    // Likewise, point.x must be a HorizontalData whose extraData holds an Instant under "date", or
    // building the tooltip throws.
    Text(
        text = customFormat(
            date = (point.x as HorizontalData)
                .extraData!!.get("date")
                .let { it as Instant },
            pattern = "MMM dd, YYYY"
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
        // Going through Long drops any fraction (3.7 becomes 3). toInt then keeps only the low 32
        // bits, so a count beyond the Int range would show a wrapped number.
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

        // This when has no else branch, so a new StarsConfigData value needs its own branch here
        // before this compiles.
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
