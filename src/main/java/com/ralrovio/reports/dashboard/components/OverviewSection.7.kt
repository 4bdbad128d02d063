package com.ralrovio.reports.dashboard.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.adcentral.client.model.reports.ReviewsReportsResponse
import com.adcentral.localization.two.AR
import com.ralrovio.checkin.base.uiControls.LinkButtonComposable
import com.ralrovio.reports.components.charts.AcPieChart
import com.ralrovio.reports.components.charts.AcPieItem
import com.ralrovio.reports.components.charts.PieListVertical
import com.ralrovio.reports.components.charts.PieListVerticalItem
import com.ralrovio.reports.dashboard.NotificationTab
import dev.icerock.moko.resources.compose.stringResource

/**
 * Shows the replied versus unreplied review counts from reportData.repliedRating as a pie chart
 * with a legend, inside a card whose link switches tabs.
 */
@Composable
fun OverviewSection(
    modifier: Modifier,
    title: String,
    subtitle: String,
    reportData: ReviewsReportsResponse.Overview,
    changeSelectedTab: (String) -> Unit
) {
    // The caller's modifier applies only to this outer column; the chart keeps its fixed 389.dp
    // width whatever space the column gets.
    Column(modifier = modifier) {
        // The link passes NotificationTab.REPLIES as its toString() form, so whatever handles
        // changeSelectedTab must compare tabs by that same string.
        CardItem(
            title = title,
            subtitle = subtitle,
            action = {
                // Opens the replies tab with the full report
                LinkButtonComposable(
                    onClick = {
                        changeSelectedTab(NotificationTab.REPLIES.toString())
                    },
                    title = stringResource(AR.strings.view_full_report),
                    style = TextStyle(
                        color = Color(0xFF777777),
                        fontSize = 16.sp,
                        lineHeight = 18.75.sp
                    ),
                    textColor = Color(0xFF777777),
                    height = 19.dp
                )
            }
        ) {
            // Pie chart of replied vs. unreplied reviews with its legend
            AcPieChart(
                Modifier.width(389.dp),
                195.41.dp,
                listOf(
                    AcPieItem(
                        Color(0xFF5AB35B),
                        reportData.repliedRating.report.data.replied,
                        stringResource(AR.strings.replied),
                        null
                    ),
                    AcPieItem(
                        Color(0xFFC9C9C9),
                        reportData.repliedRating.report.data.noReplied,
                        stringResource(AR.strings.not_replied),
                        null
                    )
                )
            ) {
                // The legend repeats the slice colors and counts, so each color here must stay
                // equal to its pie slice for the rows to match. With replied = 12, the first row
                // reads "12" followed by the localized reviews word.
                PieListVertical(
                    items = listOf(
                        PieListVerticalItem(
                            text = stringResource(AR.strings.replied),
                            description = "${reportData.repliedRating.report.data.replied} ${
                                stringResource(
                                    AR.strings.reviews
                                )
                            }",
                            value = reportData.repliedRating.report.data.replied,
                            color = Color(0xFF5AB35B)
                        ),
                        PieListVerticalItem(
                            text = stringResource(AR.strings.no_replied),
                            description = "${reportData.repliedRating.report.data.noReplied} ${
                                stringResource(
                                    AR.strings.reviews
                                )
                            }",
                            value = reportData.repliedRating.report.data.noReplied,
                            color = Color(0xFFC9C9C9)
                        )
                    )
                )
            }
        }
    }
}
