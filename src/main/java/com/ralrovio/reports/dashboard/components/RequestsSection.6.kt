package com.ralrovio.reports.dashboard.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.adcentral.client.model.reports.ReviewRequestOriginReport
import com.adcentral.localization.two.AR
import com.ralrovio.checkin.base.util.Roboto
import dev.icerock.moko.resources.compose.stringResource

// Rows for the request report charts: one shows the opened-emails count and the
// other shows the clicked-emails count, each with a label beside the value.

@Composable
private fun OpenedEmailsRow(
    report: ReviewRequestOriginReport,
    it: String
) {
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // The label carries its own ": " separator, so the value Text follows with no spacer. Both
        // Texts share the 7.dp top padding, so their tops line up under top alignment.
        Text(
            text = "${stringResource(AR.strings.opened)}: ",
            modifier = Modifier.padding(top = 7.dp),
            color = Color(0xff777777),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = Roboto.regular,
            lineHeight = 18.75.sp
        )
        // Only the font family differs from the label (medium instead of regular). Change size,
        // padding or line height in both Texts together, or the pair drifts out of line.
        Text(
            text = "${report.data.emailsOpened}",
            modifier = Modifier.padding(top = 7.dp),
            color = Color(0xff777777),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = Roboto.medium,
            lineHeight = 18.75.sp
        )
    }
}

/**
 * Same layout as OpenedEmailsRow. Keep the styling of the two rows in step so the charts match.
 */
@Composable
private fun ClickedEmailsRow(
    report: ReviewRequestOriginReport,
    it: String
) {
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            text = "${stringResource(AR.strings.clicked)}: ",
            modifier = Modifier.padding(top = 7.dp),
            color = Color(0xff777777),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = Roboto.regular,
            lineHeight = 18.75.sp
        )
        Text(
            text = "${report.data.emailsClicked}",
            modifier = Modifier.padding(top = 7.dp),
            color = Color(0xff777777),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = Roboto.medium,
            lineHeight = 18.75.sp
        )
    }
}
