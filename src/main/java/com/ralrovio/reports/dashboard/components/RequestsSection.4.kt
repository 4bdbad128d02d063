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

// Label and count of the review requests sent by e-mail.
@Composable
private fun emailsSentRow(report: ReviewRequestOriginReport, it: String){
    Row(
        modifier = Modifier, horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top) {
        // The trailing space is the only gap between label and count, because the Row adds no
        // spacing between its children.
        Text(text = stringResource(AR.strings.emails_sent)+" ",
            modifier = Modifier
                .padding(top = 7.dp),
            color = Color(0xFF777777),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = Roboto.regular,
            lineHeight = 18.75.sp

        )
        // Padding, size and line height match the label so that both texts line up under
        // Alignment.Top. Only the font family differs from the label.
        Text(text = report.data.emailSent.toString(),
            modifier = Modifier
                .padding(top = 7.dp),
            color = Color(0xFF777777),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = Roboto.medium,
            lineHeight = 18.75.sp
        )
    }
}

// Label and count of the review requests sent by SMS.
@Composable
private fun smsSentRow(report: ReviewRequestOriginReport, it: String){
    Row(modifier = Modifier, horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top) {
        // As in emailsSentRow, the appended space keeps the label apart from the count.
        Text(text = stringResource(AR.strings.sms_sent) + " " ,
            modifier = Modifier
                .padding(top = 7.dp) ,
            color = Color(0xFF777777),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = Roboto.regular,
            lineHeight = 18.75.sp
        )
        // The count is shown exactly as toString renders it, with no added formatting.
        Text(text = report.data.smsSent.toString(),
            modifier = Modifier
                .padding(top = 7.dp) ,
            color = Color(0xFF777777),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = Roboto.medium,
            lineHeight = 18.75.sp)
    }
}
