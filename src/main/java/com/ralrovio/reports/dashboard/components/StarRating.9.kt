package com.ralrovio.reports.dashboard.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralrovio.checkin.base.util.Roboto

// The composable rows that list each star level with its colour and review label.
@Composable
private fun StarRatingRows(starReviewsText: String) {
    Spacer(Modifier.height(36.dp))
    Row(
        horizontalArrangement = Arrangement.spacedBy(25.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Draws one swatch and label pair per entry, side by side and 25dp apart.
        StarsConfigData.entries.forEachIndexed { index, starInfo ->
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // An empty Column with a background and fixed size draws an 18dp colour swatch
                // with rounded corners.
                Column(
                    modifier = Modifier
                        .background(starInfo.color, RoundedCornerShape(2.dp))
                        .size(18.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {}
                Spacer(Modifier.width(12.dp))
                Text(
                    text = when (index) {
                        // The star count comes from the entry's position, not from the entry
                        // itself, so the first entry is labelled 5 and the fifth 1. Reordering the
                        // entries relabels their colours, and any entry past the fifth gets an
                        // empty label.
                        0 -> "5 $starReviewsText"
                        1 -> "4 $starReviewsText"
                        2 -> "3 $starReviewsText"
                        3 -> "2 $starReviewsText"
                        4 -> "1 $starReviewsText"
                        else -> ""
                    },
                    color = Color(0xFF434343),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W400,
                    fontFamily = Roboto.regular,
                    lineHeight = 17.58.sp
                )
            }
        }
    }
}
