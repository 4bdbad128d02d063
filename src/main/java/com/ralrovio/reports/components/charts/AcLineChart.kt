/*
 * Draws a KoalaPlot line chart with one line per series over a row of category positions, or a
 * placeholder when there are no categories. AcLineChartLayout sets the vertical range and lays out
 * a chart with its legend at the bottom. It then calls chart once per series, pairing each value
 * with the category at the same index. chart styles each line and its point symbols and wires the
 * caller's hover content into a tooltip. AcDefaultLayoutChart is the fallback legend, shown when
 * no legend is passed in.
 */
package com.ralrovio.reports.components.charts

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ralrovio.checkin.base.util.Roboto
import com.ralrovio.reports.components.DefaultTooltip
import com.ralrovio.reports.components.NoReportInfoComponent

import io.github.koalaplot.core.ChartLayout
import io.github.koalaplot.core.Symbol
import io.github.koalaplot.core.legend.LegendLocation
import io.github.koalaplot.core.line.LinePlot
import io.github.koalaplot.core.style.LineStyle
import io.github.koalaplot.core.util.ExperimentalKoalaPlotApi
import io.github.koalaplot.core.xygraph.AxisStyle
import io.github.koalaplot.core.xygraph.CategoryAxisModel
import io.github.koalaplot.core.xygraph.DefaultPoint
import io.github.koalaplot.core.xygraph.LongLinearAxisModel
import io.github.koalaplot.core.xygraph.Point
import io.github.koalaplot.core.xygraph.TickPosition
import io.github.koalaplot.core.xygraph.XYGraph
import io.github.koalaplot.core.xygraph.XYGraphScope
import io.github.koalaplot.core.xygraph.rememberAxisStyle

/**
 * Each series must have no more values than there are categories, because every value looks up
 * horizontalData at its own index. The y range is 0 to the truncated maximum plus one: a peak of
 * 7.5 gives 0..8, and empty data gives 0..1. With an explicit maxChartValue of 5.0 the range is
 * 0..6, so larger values lie outside the range.
 */
@OptIn(ExperimentalKoalaPlotApi::class)
@Composable
fun AcLineChartLayout(
    modifier: Modifier,
    legendComponent: (@Composable () -> Unit)? = null,
    horizontalData: List<HorizontalData>,
    data: List<AcItemChart>,
    maxChartValue: Double? = null,
    noInfoComponent: (@Composable ColumnScope.() -> Unit)? = null,
    hoverComponent: (@Composable (
        AcItemChart,
        Point<HorizontalData, Long>
    ) -> Unit)? = null
) {
    // Highest value across all lines unless an explicit maximum is given
    val maxValue = maxChartValue ?: data.maxOfOrNull { line ->
        line.values.maxOrNull() ?: 0.0
    } ?: 0.0
    // Only the categories decide the placeholder. Non-empty categories with empty data still draw
    // axes, labels and a legend with no lines.
    if (horizontalData.isEmpty()) {
        Column(modifier) {
            // A caller-supplied placeholder runs in the outer Column's scope and fully replaces
            // the centred default.
            if (noInfoComponent != null) noInfoComponent() else {
                Column(
                    Modifier.fillMaxWidth().fillMaxHeight(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    NoReportInfoComponent()
                }
            }
        }
    } else {
        // The legend lambda is fixed for this composition: the caller's legend if given, otherwise
        // the swatch row built from the same data.
        ChartLayout(
            modifier = modifier,
            legendLocation = LegendLocation.BOTTOM,
            legend = if (legendComponent != null) {
                { legendComponent() }
            } else {
                { AcDefaultLayoutChart(data) }
            }
        ) {
            // Values are truncated with toLong before plotting, so 2.9 plots at 2. Labels rotate
            // once there are 14 or more categories. The y axis line and ticks are hidden, so only
            // its labels and the light horizontal major grid lines remain.
            XYGraph(
                xAxisModel = CategoryAxisModel(horizontalData, minimumMajorTickSpacing = 30.dp),
                yAxisModel = LongLinearAxisModel(
                    range = 0L..(maxValue.toLong() + 1),
                    minorTickCount = 0
                ),
                // Rotate the category labels when there are many of them
                xAxisStyle = rememberAxisStyle(
                    labelRotation = if (horizontalData.size > 13) 60 else 0
                ),
                xAxisLabels = { Text(it.label) },
                yAxisStyle = AxisStyle(
                    color = Color.Transparent,
                    tickPosition = TickPosition.None,
                    lineWidth = 0.dp
                ),
                yAxisLabels = { Text(it.toString()) },
                yAxisTitle = { },
                horizontalMajorGridLineStyle = LineStyle(
                    brush = SolidColor(Color(0xFFE0E0E0)),
                    strokeWidth = 2.dp
                ),
                horizontalMinorGridLineStyle = null,
                verticalMajorGridLineStyle = null,
                verticalMinorGridLineStyle = null,
                content = {
                    data.forEach { item ->
                        chart(
                            item,
                            item.values.mapIndexed { itemIndex, value ->
                                DefaultPoint(
                                    horizontalData[itemIndex],
                                    value.toLong()
                                )
                            },
                            hoverComponent
                        )
                    }
                }
            )
        }
    }
}

/**
 * Draws one series as a 2.5 dp line in the series colour, with a filled symbol at every point.
 */
@OptIn(ExperimentalKoalaPlotApi::class)
@Composable
private fun XYGraphScope<HorizontalData, Long>.chart(
    item: AcItemChart,
    data: List<DefaultPoint<HorizontalData, Long>>,
    hoverComponent: (@Composable (
        AcItemChart,
        Point<HorizontalData, Long>
    ) -> Unit)? = null
) {
    LinePlot(
        data = data,
        lineStyle = LineStyle(
            brush = SolidColor(item.color),
            strokeWidth = 2.5.dp
        ),
        symbol = { point ->
            Symbol(
                modifier = Modifier.hoverableElement {
                    // Every symbol is hoverable, but a tooltip appears only when the caller passed
                    // hover content. That content gets the series and the hovered point with its
                    // truncated value.
                    if (hoverComponent != null) {
                        DefaultTooltip {
                            hoverComponent(item, point)
                        }
                    }
                },
                shape = if (point.y > 0) CircleShape else RectangleShape,
                fillBrush = SolidColor(item.color),
            )
        }
    )
}

/**
 * Builds the fallback legend: a coloured square and a label for each series, in data order, in one
 * row that does not wrap.
 */
@Composable
private fun AcDefaultLayoutChart(items: List<AcItemChart>) {
    Column(
        Modifier.padding(top = 37.dp)
    ) {
        Row {
            items.forEachIndexed { index, item ->
                val isLastItem = index + 1 == items.size
                // The 25 dp gap goes after every entry except the last. With three series, only
                // the first two get it.
                Row(
                    modifier = Modifier.padding(end = if (isLastItem) 0.dp else 25.dp)
                ) {
                    // An empty Column with a rounded background acts as the 18 dp colour swatch
                    // for the series.
                    Column(
                        Modifier
                            .background(item.color, RoundedCornerShape(2.dp))
                            .size(18.dp)
                    ) { }
                    Spacer(modifier = Modifier.width(12.dp))
                    Text(
                        text = item.label,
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
}
