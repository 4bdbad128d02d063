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

/**
 * Shows the processed-email count as a label and its number side by side on one line, both in the
 * same grey.
 */
@Composable
private fun processedEmailsRow(report: ReviewRequestOriginReport, key: String) {
    // Both texts use the same top padding, size and line height, so with top alignment their lines
    // sit level. Changing one alone shifts it off the other.
    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        Text(
            modifier = Modifier.padding(top = 7.dp),
            color = Color(0xFF777777),
            text = "${stringResource(AR.strings.processed)}: ",
            fontFamily = Roboto.regular,
            fontSize = 16.sp,
            lineHeight = 18.75.sp,
            fontWeight = FontWeight.W700
        )

        // The string template prints the value's toString, with no locale formatting.
        Text(
            modifier = Modifier.padding(top = 7.dp),
            color = Color(0xFF777777),
            text = "${report.data.emailsProcessed}",
            fontFamily = Roboto.medium,
            fontSize = 16.sp,
            lineHeight = 18.75.sp,
            fontWeight = FontWeight.W700
        )
    }

}




/**
 * Mirrors the processed row with the delivered count. Keep the two in step so the stacked lines
 * match.
 */
@Composable
private fun deliveredEmailsRow(report: ReviewRequestOriginReport, key: String) {
    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        Text(
            modifier = Modifier.padding(top = 7.dp),
            color = Color(0xFF777777),
            text = "${stringResource(AR.strings.delivered)}: ",
            fontFamily = Roboto.regular,
            fontSize = 16.sp,
            lineHeight = 18.75.sp,
            fontWeight = FontWeight.W700
        )

        Text(
            modifier = Modifier.padding(top = 7.dp),
            color = Color(0xFF777777),
            text = "${report.data.emailsDelivered}",
            fontFamily = Roboto.medium,
            fontSize = 16.sp,
            lineHeight = 18.75.sp,
            fontWeight = FontWeight.W700
        )

    }

}
