/*
 * Draws one bordered KPI card with a grey title over a larger dark value; the caller sizes it
 * through modifier.
 */
package com.ralrovio.reports.components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ralrovio.checkin.base.util.Roboto

/**
 * Small KPI card: the title label above its value in large type.
 */
@Composable
fun AcReportSmallCard(
    modifier: Modifier = Modifier,
    title: String,
    description: String,
) {
    // The caller's modifier comes first, so its size or weight applies to the outer bounds, with
    // the border and padding drawn inside them.
    Column(
        modifier = modifier
            .border(1.5.dp, Color(0xFFE0E0E0), RoundedCornerShape(8.dp))
            .padding(horizontal = 20.dp, vertical = 16.dp)
    ) {
        Text(
            text = title,
            color = Color(0xFF777777),
            fontSize = 14.sp,
            fontWeight = FontWeight.W500,
            fontFamily = Roboto.regular,
            lineHeight = 16.41.sp
        )
        // Keeps a fixed 8 dp gap between the title and the value.
        Spacer(Modifier.height(8.dp))
        Text(
            text = description,
            color = Color(0xFF434343),
            fontSize = 25.sp,
            fontWeight = FontWeight.W500,
            fontFamily = Roboto.medium,
            lineHeight = 28.sp
        )
    }
}
