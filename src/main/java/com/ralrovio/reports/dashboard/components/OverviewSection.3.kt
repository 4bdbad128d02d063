package com.ralrovio.reports.dashboard.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.adcentral.client.model.reports.ReviewsReportsResponse
import com.adcentral.localization.two.AR
import com.ralrovio.checkin.base.customFormat
import com.ralrovio.reports.MR
import com.ralrovio.reports.components.AcOptionCard
import com.ralrovio.reports.components.charts.AcItemChart
import com.ralrovio.reports.components.charts.AcLineChartLayout
import com.ralrovio.reports.components.charts.HorizontalData
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource

// Option cards per review source; the selected source decides which totals the rating chart shows.

@Composable
fun OverviewSection(
    reportData: ReviewsReportsResponse.Overview
) {
    // Selection starts on "Global" and lasts only while the section stays in composition. The
    // three keys must match both the card handlers and the chart's when; any other value draws no
    // series.
    val selectedSocialMedia = remember { mutableStateOf("Global") }
    Row(
        horizontalArrangement = Arrangement.spacedBy(25.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Each card writes its own key on tap and is highlighted only when the shared key equals
        // it, so at most one card shows as selected.
        AcOptionCard(
            total = reportData.ratingReport.report.total.toString(),

            title = stringResource(AR.strings.total_reviews),
            onSelected = {
                selectedSocialMedia.value = "Global"
            },
            isSelected = selectedSocialMedia.value == "Global"
        )

        AcOptionCard(
            total = reportData.ratingReport.googleReport.total.toString(),
            icon = {
                Image(
                    painter = painterResource(MR.images.ic_google),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize()
                )
            },
            onSelected = {
                selectedSocialMedia.value = "Google"
            },
            isSelected = selectedSocialMedia.value == "Google"
        )

        AcOptionCard(
            total = reportData.ratingReport.internalReport.total.toString(),
            icon = {
                Image(
                    painter = painterResource(MR.images.ic_stars_total_reviews),
                    contentDescription = null,
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                )
            },

            onSelected = {
                selectedSocialMedia.value = "Internal"
            },
            isSelected = selectedSocialMedia.value == "Internal"
        )
    }

    Spacer(Modifier.height(30.dp))

    // Each series is the daily sum of the selected source's five star buckets, e.g. 3+1+0+0+2
    // gives 6.0 for that date. The y-axis maximum always comes from the overall report total,
    // whichever source is selected, and axis labels drop the fraction.
    AcLineChartLayout(
        modifier = Modifier.height(385.dp),
        dates = reportData.ratingReport.ratingDate.map {
            // Each point keeps its raw date under "date", while the axis shows it formatted as
            // "MMM dd".
            HorizontalData(
                value = mutableMapOf("date" to it.date),
                title = customFormat(it.date, "MMM dd")
            )
        },
        data = when (selectedSocialMedia.value) {
            "Global" -> listOf(
                AcItemChart(
                    title = stringResource(AR.strings.total_reviews),
                    values = reportData.ratingReport.ratingDate.map {
                        (it.global.amount5stars + it.global.amount4stars + it.global.amount3stars + it.global.amount2stars + it.global.amount1stars).toDouble()
                    },
                    color = Color(0XFF626FF5)
                )
            )

            "Google" -> listOf(
                AcItemChart(
                    title = stringResource(AR.strings.total_reviews),
                    values = reportData.ratingReport.ratingDate.map {
                        (it.google.amount5stars + it.google.amount4stars + it.google.amount3stars + it.google.amount2stars + it.google.amount1stars).toDouble()
                    },
                    color = Color(0XFF626FF5)
                )
            )

            "Internal" -> listOf(
                AcItemChart(
                    title = stringResource(AR.strings.total_reviews),
                    values = reportData.ratingReport.ratingDate.map {
                        (it.internal.amount5stars + it.internal.amount4stars + it.internal.amount3stars + it.internal.amount2stars + it.internal.amount1stars).toDouble()
                    },
                    color = Color(0XFF626FF5)
                )
            )

            else -> emptyList()
        },
        maxValue = reportData.ratingReport.report.total.toDouble(),
        yAxisLabel = { it.value.toInt().toString() }
    )
}
