/*
 * Shows a centered placeholder saying there are too few reviews to produce a report. An icon sits
 * above a bold headline and a lighter explanatory line. It takes no parameters, so its sizes,
 * colors and fonts are constants and its text comes from localized resources.
 */
package com.ralrovio.reports.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.adcentral.localization.two.AR
import com.ralrovio.checkin.base.compose.imageResource
import com.ralrovio.checkin.base.util.Roboto
import dev.icerock.moko.resources.compose.stringResource

@Composable
fun NoReportInfoComponent() {
    // A fixed 365 dp width makes the centered text wrap inside a set column rather than spread
    // across the parent.
    Column(modifier = Modifier.width(365.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        // The content description labels the icon for accessibility services.
        Image(imageResource("images/search-circle.png"), "search", Modifier.size(88.dp), contentScale = ContentScale.Fit)
        Spacer(Modifier.height(11.dp))
        // Headline: bold 20 sp in dark gray.
        Text(
            stringResource(AR.strings.insufficient_review_entries), color = Color(0xFF434343), fontSize = 20.sp,
            fontWeight = FontWeight.W700, fontFamily = Roboto.bold, textAlign = TextAlign.Center, lineHeight = 23.44.sp
        )
        Spacer(Modifier.height(11.dp))
        // Explanation: regular 18 sp, same color and alignment as the headline.
        Text(
            stringResource(AR.strings.please_ensure_you_have_a_sufficient_number_of_reviews_to_start), color = Color(0xFF434343), fontSize = 18.sp,
            fontWeight = FontWeight.W400, fontFamily = Roboto.regular, textAlign = TextAlign.Center, lineHeight = 21.09.sp
        )
    }
}
