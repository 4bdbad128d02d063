/*
 * Draws a fixed-width, centered block with an image above a bold heading and a regular-weight
 * message, both text lines taken from localized string resources.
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

/**
 * It takes no parameters, so the image, both strings, colors and sizes are fixed, and callers
 * cannot change width or text.
 */
@Composable
fun NoReviewsSentiment() {
    // Only the width is set, so the Column's height fits its children and the vertical centering
    // has room to act only if the parent sets a minimum height.
    Column(
        modifier = Modifier.width(365.dp),
        verticalArrangement = Arrangement.Center, // Center content vertically
        horizontalAlignment = Alignment.CenterHorizontally // Center content horizontally
    ) {
        // ContentScale.Fit keeps the bitmap's aspect ratio inside the 88 dp square.
        Image(
            bitmap = imageResource("images/stars-circle.png"),
            contentDescription = "search",
            modifier = Modifier.size(88.dp),
            contentScale = ContentScale.Fit
        )
        // The same 11 dp gap is used before each text line.
        Spacer(Modifier.height(11.dp))
        // The line height is 23.44 sp over a 20 sp font, a ratio of about 1.17.
        Text(
            text = stringResource(AR.strings.adcentral_ai_couldnt_process_text),
            color = Color(0xFF434343),
            fontSize = 20.sp,
            fontWeight = FontWeight.W700,
            fontFamily = Roboto.bold,
            textAlign = TextAlign.Center,
            lineHeight = (23.44).sp
        )
        Spacer(Modifier.height(11.dp))
        // 21.09 sp over 18 sp keeps the same 1.17 ratio as the heading.
        Text(
            text = stringResource(AR.strings.please_retry_or_select_another_time_range),
            color = Color(0xFF434343),
            fontSize = 18.sp,
            fontWeight = FontWeight.W400,
            fontFamily = Roboto.regular,
            textAlign = TextAlign.Center,
            lineHeight = (21.09).sp
        )
    }
}
