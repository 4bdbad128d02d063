package com.ralrovio.reports.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Horizontal bar filled to progress / progressTotal, empty when the total is 0.
 */
@Composable
fun AcBar(progressTotal: Int, progress: Int) {
    AcRateBarDefault(maxValue = progressTotal, filledValue = progress, color = Color(0xFFFFA800))
}

/**
 * Horizontal bar in color, filled to filledValue on a scale whose maximum is maxValue. A share
 * above the maximum stays full, and a maximum of 0 leaves the bar empty.
 */
@Composable
fun AcRateBarDefault(maxValue: Int, filledValue: Int, color: Color) {
    val fraction = if (maxValue > 0) (filledValue.toFloat() / maxValue).coerceIn(0f, 1f) else 0f
    Box(
        Modifier
            .fillMaxWidth()
            .height(8.dp)
            .background(Color(0xFFF0F0F0), RoundedCornerShape(4.dp))
    ) {
        Box(
            Modifier
                .fillMaxWidth(fraction)
                .fillMaxHeight()
                .background(color, RoundedCornerShape(4.dp))
        )
    }
}

/**
 * Bar of total segments filled up to value, so 4.0 of 5 fills four segments and 4.5 half the fifth.
 */
@Composable
fun AcSegmentBar(total: Float, value: Float) {
    Row(
        modifier = Modifier.fillMaxWidth().height(8.dp),
        horizontalArrangement = Arrangement.spacedBy(3.dp)
    ) {
        repeat(total.toInt()) { index ->
            Box(
                Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .background(Color(0xFFF0F0F0), RoundedCornerShape(2.dp))
            ) {
                Box(
                    Modifier
                        .fillMaxWidth((value - index).coerceIn(0f, 1f))
                        .fillMaxHeight()
                        .background(Color(0xFFFFA800), RoundedCornerShape(2.dp))
                )
            }
        }
    }
}
