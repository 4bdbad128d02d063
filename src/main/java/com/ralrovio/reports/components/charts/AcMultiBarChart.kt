/*
 * Draws a grouped vertical bar chart, or a no-data placeholder when no bar is taller than zero.
 * AcMultiBarChart first converts the input list with barChartEntries, then takes the y-axis
 * ceiling from the caller's maximum or from the largest item value. Each input element becomes one
 * x-axis category, and each of its items becomes one bar in that category's group. Bar heights and
 * bar colours are read from the same data list by the same indices, so the two must stay aligned.
 */
package com.ralrovio.reports.components.charts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.dp

import com.ralrovio.reports.components.NoReportInfoComponent

import io.github.koalaplot.core.ChartLayout
import io.github.koalaplot.core.bar.DefaultVerticalBar
import io.github.koalaplot.core.bar.DefaultVerticalBarPosition
import io.github.koalaplot.core.bar.GroupedVerticalBarPlot
import io.github.koalaplot.core.bar.VerticalBarPlotGroupedPointEntry
import io.github.koalaplot.core.bar.VerticalBarPosition
import io.github.koalaplot.core.legend.LegendLocation
import io.github.koalaplot.core.xygraph.CategoryAxisModel
import io.github.koalaplot.core.xygraph.LongLinearAxisModel
import io.github.koalaplot.core.xygraph.XYGraph
import io.github.koalaplot.core.xygraph.rememberAxisStyle

import kotlin.collections.AbstractList
import kotlin.math.ceil

/**
 * Bar colours are looked up as data[dataIndex].items[groupIndex], so the order of each element's
 * items must match the order of the bar positions built for it in barChartEntries.
 */
@Composable
internal fun AcMultiBarChart(
    modifier: Modifier,
    maxChartValue: Float? = null,
    data: List<AcItemSeveralBarCharData>,
    legendComponent: @Composable() (() -> Unit)? = null,
    noInfoComponent: @Composable() (ColumnScope.() -> Unit)? = null,
) {
    val chartEntries = barChartEntries(data)
    // A supplied maxChartValue is used even when it is smaller than the real data. Otherwise the
    // largest value across all items is used; an element with no items counts as 0, and an empty
    // data list gives 0.
    val maxValue = maxChartValue
        ?: data.maxOfOrNull { it.items.maxOfOrNull { item -> item.value } ?: 0f }
        ?: 0f

    // Zero, negative or missing data ends here before any axis is built, so the y range below is
    // always at least 0..2.
    if (maxValue <= 0) {
        Column(modifier = modifier) {
            // A placeholder supplied by the caller replaces the default centred
            // NoReportInfoComponent.
            if (noInfoComponent != null) {
                noInfoComponent()
            } else {
                Column(
                    modifier = Modifier.fillMaxWidth().fillMaxHeight(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    NoReportInfoComponent()
                }
            }
        }
        return
    }
    // The legend slot shows legendComponent when it is given and is otherwise empty; the title is
    // always blank.
    ChartLayout(modifier = modifier, title = { }, legendLocation = LegendLocation.BOTTOM, legend = {
        legendComponent?.invoke()
    }) {
        // The y axis runs from 0 to ceil(maxValue) + 1 to leave headroom above the tallest
        // bar. A maximum of 7.2 gives ceil 8 and a range of 0..9.
        XYGraph(
            xAxisModel = CategoryAxisModel(data),
            yAxisModel = LongLinearAxisModel(
                range = (0..(ceil(maxValue) + 1).toLong()),
                minorTickCount = 0,
            ),

            // Rotate the category labels when there are many of them
            xAxisStyle = rememberAxisStyle(labelRotation = if (data.size > 13) 60 else 0),
            xAxisLabels = { },
            xAxisTitle = { },
            yAxisLabels = { },
            yAxisTitle = { },
            verticalMajorGridLineStyle = null,
        ) {
            // Each bar gets 1 dp of horizontal padding on each side and rounded top corners only,
            // so its base stays flat on the axis.
            GroupedVerticalBarPlot(
                data = chartEntries,
                modifier = Modifier,
                bar = { dataIndex, groupIndex, _ ->
                    DefaultVerticalBar(
                        brush = SolidColor(
                            value = data[dataIndex].items[groupIndex].color,
                        ),
                        modifier = Modifier.padding(horizontal = 1.dp),
                        shape = RoundedCornerShape(topStart = 2.dp, topEnd = 2.dp),
                        hoverElement = { },
                    )
                },
                maxBarGroupWidth = 0.5f,
            )
        }
    }
}

/**
 * Wraps each element as one grouped point whose x is the element itself, which matches the
 * category axis built from the same list.
 */
private fun barChartEntries(info: List<AcItemSeveralBarCharData>): List<VerticalBarPlotGroupedPointEntry<AcItemSeveralBarCharData, Long>> {
    return info.map { data ->
        object : VerticalBarPlotGroupedPointEntry<AcItemSeveralBarCharData, Long> {
            override val x: AcItemSeveralBarCharData = data
            // The bar list is not stored. Both size and get read data.items each time they are
            // called.
            override val y: List<VerticalBarPosition<Long>> = object : AbstractList<VerticalBarPosition<Long>>() {
                override val size: Int
                    get() = data.items.size

                override fun get(index: Int): VerticalBarPosition<Long> {
                    // Every bar starts at 0, and its top is value.toLong(), which drops any
                    // fraction toward zero. A value of 3.7 draws as 3, while the axis range above
                    // still comes from the unrounded maximum.
                    return DefaultVerticalBarPosition(
                        yMin = 0L,
                        yMax = data.items[index].value.toLong(),
                    )
                }
            }
        }
    }
}
