/*
 * Draws a fixed-width, centered block of a store icon above a bold title and a lighter second
 * line, with the text taken from AR string resources.
 */
package com.ralrovio.reports.dashboard

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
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
fun NoStoresComponent() {
    // The 285dp width makes long translations wrap; spacedBy puts 11dp between neighbouring
    // children only, not at the edges.
    Column(
        verticalArrangement = Arrangement.spacedBy(11.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier.width(285.dp)
    ) {
        // Fit scales the bitmap to fit inside the 88dp square while keeping its aspect ratio.
        Image(
            modifier = Modifier.size(88.dp),
            contentScale = ContentScale.Fit,
            bitmap = imageResource("images/store-circle-icon.png"),
            contentDescription = "circle-store"
        )
        // The 23.44sp line height is about 1.172 times the 20sp font size.
        Text(
            text = stringResource(AR.strings.you_have_no_store_selected),
            color = Color(0xFF434343),
            fontSize = 20.sp,
            fontWeight = FontWeight.W700,
            fontFamily = Roboto.bold,
            textAlign = TextAlign.Center,
            lineHeight = 23.44.sp,
        )
        // This keeps the title's ratio, since 21.09sp over 18sp is also about 1.172.
        Text(
            text = stringResource(AR.strings.please_choose_at_least_one_store_to_start_viewing_your_reports),
            color = Color(0xFF434343),
            fontSize = 18.sp,
            fontWeight = FontWeight.W400,
            fontFamily = Roboto.regular,
            textAlign = TextAlign.Center,
            lineHeight = 21.09.sp
        )
    }
}
