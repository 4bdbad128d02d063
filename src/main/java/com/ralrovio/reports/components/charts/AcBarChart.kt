/*
 * Draws a stacked vertical bar chart with Koala Plot from a list of categories, each holding
 * coloured items whose values are stacked, or shows a placeholder when there is nothing to plot.
 * AcBarChartLayout works out the y maximum and builds a category x axis and a whole-number y axis.
 * It draws the bars from the entries made by barChartEntries. The bar lambda looks up colour and
 * tooltip data through the same category and item indices, so those entries must keep the order of
 * data and of each category's items. The legend, hover and no-data slots are optional composables.
 */
package com.ralrovio.reports.components.charts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.ralrovio.reports.components.DefaultTooltip
import com.ralrovio.reports.components.NoReportInfoComponent

import io.github.koalaplot.core.ChartLayout
import io.github.koalaplot.core.bar.DefaultVerticalBar
import io.github.koalaplot.core.bar.StackedVerticalBarPlot
import io.github.koalaplot.core.bar.VerticalBarPlotStackedPointEntry
import io.github.koalaplot.core.legend.LegendLocation
import io.github.koalaplot.core.style.LineStyle
import io.github.koalaplot.core.xygraph.CategoryAxisModel
import io.github.koalaplot.core.xygraph.LongLinearAxisModel
import io.github.koalaplot.core.xygraph.XYGraph
import io.github.koalaplot.core.xygraph.rememberAxisStyle

import kotlin.collections.AbstractList
import kotlin.math.ceil

/**
 * Draws one stacked bar per category. The y axis runs from 0 to the maximum value rounded up to
 * a whole number, so a maximum below one still gives the range 0..1.
 */
@Composable
fun AcBarChartLayout(
    modifier: Modifier,
    data: List<AcItemBarCharData>,
    maxChartValue :Double? = null,
    legendComponent: (@Composable () -> Unit)? = null,
    noInfoComponent: (@Composable ColumnScope.() -> Unit)? = null,
    hoverComponent: (@Composable (AcItemBarCharData) -> Unit)? = null,
) {
    // An explicit maxChartValue wins; otherwise the largest per-category total is used, and empty
    // data gives 0.0. For example, categories with items [2, 3] and [4] give 5.0.
    val maxYvalue = maxChartValue ?: (data.maxOfOrNull { category -> category.items.sumOf { it.value.toDouble() } } ?: 0.0)

    // A maximum of zero or below, which includes empty data and all-zero values, shows the
    // placeholder. So when the chart is drawn, ceil gives a y range ending at 1 or more.
    if (maxYvalue > 0) {
        ChartLayout(
            modifier = modifier,
            title = {},
            legend = {
                Column {
                    // When no legendComponent is given, the bottom legend slot is an empty Column.
                    legendComponent?.invoke()
                }
            },
            legendLocation = LegendLocation.BOTTOM,
            content = {
                val xAxisModel =
                    CategoryAxisModel(data, minimumMajorTickSpacing = 130.dp)
                val yAxisModel = LongLinearAxisModel(
                    0L..ceil(maxYvalue).toLong(),
                    minorTickCount = 0
                )

                XYGraph(
                    xAxisModel,
                    yAxisModel,
                    xAxisStyle = rememberAxisStyle(
                        minorTickSize = 0.dp,
                        labelRotation =
                        if (data.size > 13) 60 else 0,
                    ),
                    xAxisLabels = {
                        if (it.component != null) it.component(it.id ?: "") else Text(
                            it.label ?: "",
                            overflow = TextOverflow.Ellipsis,
                        )
                    },
                    xAxisTitle = {},
                    yAxisLabels = {
                        Text("$it")
                    },
                    yAxisTitle = {},
                    horizontalMajorGridLineStyle = LineStyle(
                        brush = SolidColor(Color(0xFFE0E0E0)),
                        strokeWidth = 2.dp
                    ),
                    verticalMajorGridLineStyle = null,
                ) {
                    // In the bar lambda, xIndex indexes data and barIndex indexes that category's
                    // items, matching the positions in the y lists built by barChartEntries.
                    StackedVerticalBarPlot(
                        data = barChartEntries(
                            data,
                        ),
                        bar = { xIndex, barIndex ->
                            val currentData = data[xIndex]
                            val color = data[xIndex].items[barIndex].color
                            DefaultVerticalBar(
                                brush = SolidColor(color),
                                modifier = Modifier
                                    .fillMaxWidth(),
                                shape = RoundedCornerShape(
                                    topStart = 2.dp, topEnd = 2.dp,
                                    bottomStart = 0.dp, bottomEnd = 0.dp
                                ),
                            ) {
                                // A tooltip is added only when hoverComponent is set. It receives
                                // the whole category, not the single stacked item under the
                                // pointer.
                                hoverComponent?.let {
                                    DefaultTooltip {
                                        it(currentData)
                                    }
                                }
                            }
                        },
                        barWidth = 0.5f,
                    )
                }
            })
    } else {
        Column(modifier = modifier) {
            // A custom noInfoComponent runs in this Column's scope. Otherwise a full-size centred
            // column shows NoReportInfoComponent.
            noInfoComponent?.let {
                it(this)
            } ?: run {
                //Default no info component
                Column(
                    Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    NoReportInfoComponent()
                }
            }
        }
    }
}

/**
 * Turns each category into a stacked entry whose x is the category object itself, matching the
 * CategoryAxisModel built from the same list. Its y values are computed on demand rather than
 * stored.
 */
private fun barChartEntries(
    data: List<AcItemBarCharData>,
): List<VerticalBarPlotStackedPointEntry<AcItemBarCharData, Long>> =
    data
        .map { categoryInfo ->
            object : VerticalBarPlotStackedPointEntry<AcItemBarCharData, Long> {
                override val x = categoryInfo
                // Every stack starts at zero, so the first segment runs from the axis base to the
                // first item's value.
                override val yOrigin = 0L
                override val y: List<Long> =
                    object : AbstractList<Long>() {
                        // There is one stacked level per item, so a category with no items has an
                        // empty stack.
                        override val size: Int
                            get() = categoryInfo.items.size

                        // Cumulative sum of the stacked values up to and including index
                        override operator fun get(index: Int): Long {
                            // Each call re-sums the items from the start, converting each value
                            // with toLong before adding. For Double values 2.7 and 3.4, get(0) is
                            // 2 and get(1) is 5, so each segment's height is its truncated value.
                            return categoryInfo.items.subList(0, index + 1)
                                .fold(0L) { accumulator, cat -> accumulator + cat.value.toLong() }
                        }
                    }
            }
        }
