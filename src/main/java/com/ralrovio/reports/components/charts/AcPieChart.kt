/*
 * Draws ring-shaped pie charts and the legends that describe them. AcPieChart passes the slice
 * values and colors to koalaplot's ChartLayout and PieChart and puts whatever composable it
 * receives in the legend slot, so the caller supplies the legend, for instance one of the two
 * legends below. Both legends divide each item's value by the summed total and print the share
 * with two decimals. AcDefaultPieLegend shows a no-data view when the total is not positive, while
 * PieListVertical has no such check. AcDefaultPieText emits its swatch and texts straight into the
 * caller's layout, so it relies on being called inside a Row.
 */
package com.ralrovio.reports.components.charts

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.adcentral.localization.MR
import com.ralrovio.checkin.base.compose.imageResource
import com.ralrovio.checkin.base.format2Decimals
import com.ralrovio.checkin.base.util.Roboto
import com.ralrovio.reports.components.NoReportInfoComponent

import dev.icerock.moko.resources.compose.stringResource

import io.github.koalaplot.core.ChartLayout
import io.github.koalaplot.core.pie.CircularLabelPositionProvider
import io.github.koalaplot.core.pie.DefaultSlice
import io.github.koalaplot.core.pie.PieChart
import io.github.koalaplot.core.pie.PieLabelPlacement

import java.util.Locale

/**
 * Slices match data by position: slice i takes the i-th value and data[i].color, giving one slice
 * per item. A null legendLocation is treated as NONE before conversion to the library type.
 * Labels, connectors and hole content are empty lambdas, so only colored segments are drawn, and a
 * relative hole size of 0.65 turns the pie into a ring.
 */
@Composable
fun AcPieChart(
    containerModifier: Modifier,
    maxPieDiameter: Dp,
    data: List<AcPieItem>,
    legendLocation: AcChartLegendLocation? = AcChartLegendLocation.RIGHT,
    content: @Composable () -> Unit,
) {
    ChartLayout(
        modifier = containerModifier,
        title = {},
        legend = {
            content()
        },
        legendLocation = (legendLocation ?: AcChartLegendLocation.NONE).toLibrary(),
        content = {
            PieChart(
                values = data.map { it.value },
                labelPositionProvider = CircularLabelPositionProvider(1.0F, PieLabelPlacement.External),
                slice = { i: Int -> DefaultSlice(color = data[i].color) },
                label = {},
                labelConnector = {},
                holeSize = 0.65F,
                holeContent = {},
                maxPieDiameter = maxPieDiameter,
                forceCenteredPie = true)
        }
    )
}

@Composable
fun AcDefaultPieLegend(
    modifier: Modifier,
    chartName: String,
    data: List<AcPieItem>,
    defaultItem: @Composable ((index: Int, item: AcPieItem, percent: Float) -> Unit)? = null,
    spacingRow: Dp? = null,
) {
    // The values are summed with their fractions. A total of zero or less shows the no-data view
    // instead of the legend, so the division below always has a positive total.
    val total = data.sumOf { it.value.toDouble() }.toFloat()
    if (total <= 0) {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Column(
                modifier = Modifier.fillMaxWidth().fillMaxHeight(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                NoReportInfoComponent()
            }
        }
        return
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
    ) {
        Text(
            // A whole total prints without decimals, e.g. "12", a fractional one with two.
            text = "${if (total % 1 == 0F) total.toInt() else format2Decimals(total)} ${stringResource(MR.strings.total)} $chartName",
            fontSize = 19.sp,
            fontWeight = FontWeight(500),
            fontFamily = Roboto.medium,
            lineHeight = 22.27.sp,
        )
        Spacer(modifier = Modifier.height(25.dp))
        Column(
            verticalArrangement = Arrangement.spacedBy(25.dp)
        ) {
            // Each share is formatted by the same format2Decimals helper used for the total and
            // parsed back to Float. For example, value 5 of total 20 gives 5 * 100 / 20 = 25
            // before formatting. An item of zero or negative value shows 0 rather than a negative
            // share.
            data.forEachIndexed { index, item ->
                val percent =
                    if (item.value > 0) format2Decimals(item.value * 100 / total).toFloat() else 0F
                val isLast = index + 1 == data.size
                Row {
                    // A caller-supplied defaultItem replaces the built-in row entirely, including
                    // the spacer below it, and receives the index, the item and the computed
                    // percent.
                    if (defaultItem != null) {
                        defaultItem(index, item, percent)
                    } else {
                        // secondText truncates the value with toInt, so 2.7 prints as 2 while its
                        // percent still uses 2.7.
                        AcDefaultPieText(
                            color = item.color,
                            firstText = item.label,
                            secondText = "${item.value.toInt()} $chartName",
                            thirdText = " - $percent%",
                        )
                        // The extra spacing is skipped after the last item, and a null spacingRow
                        // adds none.
                        if (!isLast) {
                            Spacer(modifier = Modifier.height(spacingRow ?: 0.dp))
                        }
                    }
                }
            }
        }
    }
}

/**
 * Has no layout of its own: the 18dp rounded square, the gaps and the three texts are emitted into
 * the caller's scope. Inside a Row, as in AcDefaultPieLegend, they line up from left to right.
 */
@Composable
fun AcDefaultPieText(
    color: Color,
    firstText: String,
    secondText: String,
    thirdText: String,
) {
    // An empty Column whose background fills its 18dp size serves as the color swatch.
    Column(
        modifier = Modifier
            .background(color, RoundedCornerShape(2.dp))
            .size(18.dp)
    ) {
    }
    Spacer(modifier = Modifier.width(12.dp))
    Text(
        text = firstText,
        color = Color(0xFF434343),
        fontSize = 16.sp,
        fontWeight = FontWeight(400),
        fontFamily = Roboto.regular,
        lineHeight = 18.75.sp,
    )
    Spacer(modifier = Modifier.width(25.dp))
    Text(
        text = secondText,
        color = Color(0xFF777777),
        fontSize = 15.sp,
        fontWeight = FontWeight(400),
        fontFamily = Roboto.regular,
        lineHeight = 17.58.sp,
    )
    Text(
        text = thirdText,
        color = Color(0xFF434343),
        fontSize = 15.sp,
        fontWeight = FontWeight(400),
        fontFamily = Roboto.regular,
        lineHeight = 17.58.sp,
    )
}

/**
 * Each item shows a swatch, an optional logo and the title, then the description and an optional
 * percent. The total is not checked, so when every value is zero each percent is 0, because the
 * division runs only for positive values.
 */
@Composable
fun PieListVertical(
    requirePercent: Boolean = true,
    modifier: Modifier = Modifier.fillMaxHeight(),
    data: List<PieListVerticalItem>,
    verticalArrangement: Arrangement.Vertical = Arrangement.Center,
) {
    val total = data.sumOf { it.value }.toDouble()
    Column(
        modifier = modifier,
        verticalArrangement = verticalArrangement
    ) {
        // Locale.ROOT fixes the decimal separator to a period, so toFloat can parse the formatted
        // text. For example, value 1 of total 4 is formatted as "25.00" and shown as 25.0%.
        data.forEachIndexed { index, item ->
            val percent =
                if (item.value > 0) String.format(Locale.ROOT, "%.2f", item.value * 100 / total).toFloat() else 0F
            val isLast = index + 1 == data.size
            Row {
                Column(
                    modifier = Modifier
                        .background(item.color, RoundedCornerShape(2.dp))
                        .size(18.dp)
                ) {
                }
                Spacer(modifier = Modifier.width(12.dp))
                Column {
                    Row {
                        // When logoRoute is null no image is drawn, but the 5dp spacer still
                        // indents the title.
                        item.logoRoute?.also {
                            Image(
                                bitmap = imageResource(it),
                                contentDescription = null,
                                modifier = Modifier.size(15.dp)
                            )
                        }
                        Spacer(modifier = Modifier.width(5.dp))
                        Text(
                            text = item.title,
                            color = Color(0xFF434343),
                            fontSize = 16.sp,
                            fontWeight = FontWeight(400),
                            fontFamily = Roboto.regular,
                            lineHeight = 18.75.sp,
                        )
                    }
                    Spacer(modifier = Modifier.height(5.dp))
                    Row {
                        Text(
                            text = item.description,
                            color = Color(0xFF777777),
                            fontSize = 15.sp,
                            fontWeight = FontWeight(400),
                            fontFamily = Roboto.regular,
                            lineHeight = 17.58.sp,
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        // When requirePercent is false the percent is still computed but not
                        // shown.
                        if (requirePercent)
                            Text(
                                text = "$percent%",
                                color = Color(0xFF434343),
                                fontSize = 15.sp,
                                fontWeight = FontWeight(400),
                                fontFamily = Roboto.regular,
                                lineHeight = 17.58.sp,
                            )
                    }
                }
            }
            // The 22dp gap goes only between items, never after the last one.
            if (!isLast) {
                Spacer(modifier = Modifier.height(22.dp))
            }
        }
    }
}
