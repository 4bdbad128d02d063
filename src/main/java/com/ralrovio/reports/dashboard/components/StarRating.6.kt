package com.ralrovio.reports.dashboard.components

import androidx.compose.foundation.Image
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.adcentral.localization.two.AR
import com.ralrovio.checkin.base.compose.imageResource
import com.ralrovio.checkin.base.compose.svgResource
import com.ralrovio.checkin.base.util.Roboto
import com.ralrovio.reports.dashboard.ReportsDashboardScreenModel
import dev.icerock.moko.resources.compose.stringResource

// Rows of the first chart: the main rating icon followed by the total reviews label,
// and one star row that shows an index and a stars text.
@Composable
private fun acStartReportsFirstChartLambda3_0(
    filters: ReportsDashboardScreenModel.SelectedReportFilters.StarRating,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
    ) {
        when(filters.mainRatingType) {
            ReportsDashboardScreenModel.MediaSectionType.OVERALL -> {}
            ReportsDashboardScreenModel.MediaSectionType.INTERNAL -> Image(
                bitmap = imageResource("images/internal_icon.png"),
                contentDescription = null,
                modifier = Modifier.size(15.dp)
            ).also { Spacer(modifier = Modifier.width(6.dp)) }
            ReportsDashboardScreenModel.MediaSectionType.GOOGLE -> Image(
                bitmap = imageResource("images/google.png"),
                contentDescription = null,
                modifier = Modifier.size(15.dp)
            ).also { Spacer(modifier = Modifier.width(6.dp)) }
        }
        // This label uses the same gray, 16.sp, weight-500 style as the star row text, so the two
        // rows match.
        Text(
            text = stringResource(AR.strings.total_reviews),
            color = Color(0xFF777777),
            fontSize = 16.sp,
            fontWeight = FontWeight(500),
            fontFamily = Roboto.regular,
            lineHeight = 18.75.sp
        )
    }
}

/**
 * One star row: a filled star icon, a 6.dp gap, then the index and text.
 */
@Composable
private fun acStartReportsFirstChartLambda3_2_0_0(
    index: Int,
    starsText: String,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = svgResource("icons/star-fill.svg"),
            contentDescription = "Filled Star",
            modifier = Modifier.size(14.dp),
        )
        Spacer(modifier = Modifier.width(6.dp))
        Text(
            text = "$index $starsText",
            color = Color(0xFF777777),
            fontSize = 16.sp,
            fontWeight = FontWeight(500),
            fontFamily = Roboto.regular,
            lineHeight = 18.75.sp
        )
    }
}
