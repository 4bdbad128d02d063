package com.ralrovio.reports.dashboard.components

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
 * Shows the localized bounced label next to the email bounce count on one line.
 */
@Composable
private fun BouncedRow(report: ReviewRequestOriginReport, it: String) {
    // Both texts share the same padding, size, colour and line height so label and number sit
    // level. Only the font family differs, with the number in Roboto.medium.
    Row(verticalAlignment = Alignment.Top) {
        // The ": " separator is appended here, so the translated string holds only the bare word.
        Text(
            text = stringResource(AR.strings.bounced) + ": ",
            modifier = Modifier.padding(top = 7.dp),
            color = Color(0xFF777777),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = Roboto.regular,
            lineHeight = 18.75.sp
        )

        Text(
            text = report.data.emailsBounced.toString(),
            modifier = Modifier.padding(top = 7.dp),
            color = Color(0xFF777777),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = Roboto.medium,
            lineHeight = 18.75.sp
        )
    }
}

/**
 * Same layout as BouncedRow, but the count shown is the SMS delivered total.
 */
@Composable
private fun DeliveredRow(report: ReviewRequestOriginReport, it: String) {
    Row(verticalAlignment = Alignment.Top) {
        Text(
            text = stringResource(AR.strings.delivered) + ": ",
            modifier = Modifier.padding(top = 7.dp),
            color = Color(0xFF777777),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = Roboto.regular,
            lineHeight = 18.75.sp
        )

        Text(
            text = report.data.smsDelivered.toString(),
            modifier = Modifier.padding(top = 7.dp),
            color = Color(0xFF777777),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = Roboto.medium,
            lineHeight = 18.75.sp
        )
    }
}
