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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralrovio.checkin.base.compose.svgResource
import com.ralrovio.checkin.base.util.Roboto

// Draws a single labelled row: a filled star icon, a spacer, and the rating text.
@Composable
private fun StarRatingLabel(
    index: Int,
    starsText: String
) {
    // The label is the index, a space, then starsText, so index 4 with "stars" reads "4 stars".
    // Every index gets the same filled star, and vertical centering keeps the 14dp icon level with
    // the 18.75sp text line.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Filled star icon
        Image(
            painter = svgResource("icons/star-fill.svg"),
            modifier = Modifier.size(14.dp),
            contentDescription = "Filled Star",
        )

        // Space between icon and label
        Spacer(modifier = Modifier.width(6.dp))

        // Star text label
        Text(
            text = "$index $starsText",
            fontSize = 16.sp,
            fontFamily = Roboto.regular,
            fontWeight = FontWeight.Medium,
            lineHeight = 18.75.sp,
            color = Color(0xFF777777)
        )
    }
}
