/*
 * Draws a report entry as a donut chart beside its legend list. Slice colors and values come from
 * item.donut.values, and each legend entry takes the color of the slice with the same index.
 * Legend entries are unpacked from the untyped pairs of AcReportItem, so both the two shapes of
 * entry and the Int values depend on the data the caller builds.
 */
package com.ralrovio.reports.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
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

import com.ralrovio.checkin.base.util.Roboto
import com.ralrovio.reports.components.charts.PieListVertical
import com.ralrovio.reports.components.charts.PieListVerticalItem

import io.github.koalaplot.core.pie.CircularLabelPositionProvider
import io.github.koalaplot.core.pie.DefaultSlice
import io.github.koalaplot.core.pie.PieChart
import io.github.koalaplot.core.pie.PieLabelPlacement

/**
 * Donut of the item's slices with its secondaryText in the hole, and beside it one legend row per
 * entry: swatch and label above the value and the optional suffix.
 */
@Composable
fun AcReportItemComponent(item: AcReportItem) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Slice i takes its value and color from the same donut pair, so the order of values
        // decides both.
        PieChart(
            values = item.donut.values.map { it.second },
            modifier = Modifier.size(110.dp),
            labelPositionProvider = CircularLabelPositionProvider(1.0F, PieLabelPlacement.External),
            slice = { i: Int -> DefaultSlice(color = item.donut.values[i].first) },
            label = {},
            labelConnector = {},
            holeSize = 0.65F,
            holeContent = {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    // A null secondaryText leaves the hole empty.
                    Text(
                        text = item.donut.secondaryText ?: "",
                        color = Color(0xFF434343),
                        fontSize = 20.sp,
                        fontWeight = FontWeight.W500,
                        fontFamily = Roboto.medium,
                    )
                }
            },
            maxPieDiameter = 110.dp,
            forceCenteredPie = true)
        Spacer(Modifier.width(20.dp))
        // The legend is built by index, so it must have no more entries than the donut has slices,
        // or values[index] throws.
        PieListVertical(
            requirePercent = false,
            modifier = Modifier,
            data = item.legend.mapIndexed { index, entry ->
                // ((label, value), suffix) carries a suffix; (label, value) has none.
                val pair = entry.first as? Pair<*, *> ?: entry
                // Example: ("Google", 12) gives the description "12"; (("Google", 12), "reviews")
                // gives "12 - reviews". A value that is not an Int throws ClassCastException here.
                PieListVerticalItem(
                    title = "${pair.first}",
                    description = if (pair === entry) "${pair.second}" else "${pair.second} - ${entry.second}",
                    value = pair.second as Int,
                    color = item.donut.values[index].first,
                )
            },
        )
    }
}
