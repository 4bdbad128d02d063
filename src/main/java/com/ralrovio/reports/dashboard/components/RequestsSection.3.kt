package com.ralrovio.reports.dashboard.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.adcentral.client.model.reports.ReviewRequestOriginReport
import com.adcentral.client.model.reports.ReviewsReportsResponse
import com.adcentral.localization.two.AR
import com.ralrovio.checkin.base.customFormat
import com.ralrovio.reports.components.AcOptionCard
import com.ralrovio.reports.components.charts.AcItemBarCharData
import com.ralrovio.reports.components.charts.AcItemSeveralBarCharData
import com.ralrovio.reports.components.charts.AcBarChartLayout
import com.ralrovio.reports.components.charts.AcMultiBarChart
import com.ralrovio.reports.components.charts.ValueBarChar
import com.ralrovio.reports.dashboard.ReportsDashboardScreenModel

import dev.icerock.moko.resources.compose.stringResource

// Summary cards and chart for the selected requests chart type.
@Composable
private fun acRequestReportChartsContent(
    filters: ReportsDashboardScreenModel.SelectedReportFilters.Requests,
    report: ReviewRequestOriginReport,
    reportData: ReviewsReportsResponse.ReviewRequests
) {
    // Each chart type shows a row of summary cards, a 30dp gap, then a full-width chart 325dp
    // tall. Only the cards and chart data change between branches.
    when (filters.requestsChartType) {
        ReportsDashboardScreenModel.RequestsChartSectionType.TOTAL_REQUEST -> {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                AcOptionCard(
                    number = report.data.emailSent.toString(),
                    title = stringResource(AR.strings.emails_sent),
                    isShowIndicator = true,
                )

                // An explicit spacer gives the same 20dp gap that the other branches get from
                // spacedBy(20.dp).
                Spacer(Modifier.width(20.dp))

                AcOptionCard(
                    number = report.data.smsSent.toString(),
                    title = stringResource(AR.strings.sms_sent),
                    isShowIndicator = true,
                )
            }

            Spacer(modifier = Modifier.height(30.dp))

            Column(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top,
            ) {
                // Labels are passed as composable lambdas, so the chart composes them where it
                // places each bar. Each label gets the whole report plus the titleServer key of
                // its RequestConfigData entry.
                AcBarChartLayout(
                    datas = listOf(
                        AcItemBarCharData(
                            label = { acLabelRquestor(report, RequestConfigData.EMAIL_SENT.titleServer) },
                            values = listOf(ValueBarChar(RequestConfigData.EMAIL_SENT.color, report.data.emailSent)),
                        ),
                        AcItemBarCharData(
                            label = { acLabelRquestor(report, RequestConfigData.SMS_SENT.titleServer) },
                            values = listOf(ValueBarChar(RequestConfigData.SMS_SENT.color,report.data.smsSent)),
                        ),
                    ),
                    totalCount = reportData.report.total,
                    caThump = { val text = ""
                        AcText(
                            text = text,
                            color = AcColors.textColorWhite,
                            fontSize = AcFontSizes.font09,
                            fontStyle = AcFontStyles.medium,
                        )
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(325.dp)
                )
            }

        }

        ReportsDashboardScreenModel.RequestsChartSectionType.PERIOD_OVERVIEW -> {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.spacedBy(20.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The cards are fixed at 202dp here, while the TOTAL_REQUEST row leaves them at
                // their own width.
                AcOptionCard(
                    number = report.data.emailSent.toString(),
                    title = stringResource(AR.strings.emails_sent),
                    isShowIndicator = true,
                    modifier = Modifier.width(202.dp)
                )
                AcOptionCard(
                    number = report.data.smsSent.toString(),
                    title = stringResource(AR.strings.sms_sent),
                    isShowIndicator = true,
                    modifier = Modifier.width(202.dp)
                )
            }

            Spacer(modifier = Modifier.height(30.dp))

            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top,
            ) {
                AcMultiBarChart(
                    totalCount = reportData.report.total.toFloat(),
                    values = reportData.ratingDate.map { itD ->
                        val requestData =
                            when (filters.mainType) {
                                ReportsDashboardScreenModel.RequestsSectionType.OVERALL -> {
                                    itD.global
                                }

                                ReportsDashboardScreenModel.RequestsSectionType.CONTACT_IMPORT -> {
                                    itD.`import`
                                }
                                ReportsDashboardScreenModel.RequestsSectionType.AD_CENTRAL_TICKETS -> {
                                    itD.adCentral
                                }
                                ReportsDashboardScreenModel.RequestsSectionType.WEBSITE_TICKETS -> {
                                    itD.site
                                }
                            }
                        // Each date has exactly two bars, email then SMS. They reuse the
                        // EMAIL_SENT and SMS_SENT colours, so they match the bars in the
                        // TOTAL_REQUEST chart.
                        AcItemSeveralBarCharData(
                            label = itD.date.customFormat("MMM d"),
                            values = listOf(
                                ValueBarChar(RequestConfigData.EMAIL_SENT.color, requestData.emailSent),
                                ValueBarChar(RequestConfigData.SMS_SENT.color, requestData.smsSent),
                            )
                        )
                    },
                    caThump = { val text = ""
                        AcText(
                            text = text,
                            color = AcColors.textColorWhite,
                            fontSize = AcFontSizes.font09,
                            fontStyle = AcFontStyles.medium,
                        )
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(325.dp)
                )
            }
        }

        ReportsDashboardScreenModel.RequestsChartSectionType.SENT_EMAILS -> {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.spacedBy(20.dp),
                verticalAlignment = Alignment.Top
            ) {
                // weight(1f) on all five cards shares the row width equally after the four 20dp
                // gaps. For a 1100dp row, each card is (1100 - 80) / 5 = 204dp.
                AcOptionCard(
                    number = report.data.emailsProcessed.toString(),
                    title = stringResource(AR.strings.emails_processed),
                    isShowIndicator = true,
                    modifier = Modifier.weight(1f)
                )
                AcOptionCard(
                    number = report.data.emailsDelivered.toString(),
                    title =  stringResource(AR.strings.emails_delivered),
                    isShowIndicator = true,
                    modifier = Modifier.weight(1f)
                )
                AcOptionCard(
                    number = report.data.emailsOpened.toString(),
                    title = stringResource(AR.strings.emails_opened),
                    isShowIndicator = true,
                    modifier = Modifier.weight(1f)
                )
                AcOptionCard(
                    number = report.data.emailsClicked.toString(),
                    title = stringResource(AR.strings.emails_clicked),
                    isShowIndicator = true,
                    modifier = Modifier.weight(1f)
                )
                AcOptionCard(
                    number = report.data.emailsBounced.toString(),
                    title = stringResource(AR.strings.emails_bounced),
                    isShowIndicator = true,
                    modifier = Modifier.weight(1f)
                )
            }

            Spacer(modifier = Modifier.height(30.dp))

            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top,
            ) {
                // The bars follow the same order as the cards above: processed, delivered, opened,
                // clicked, bounced. Each bar's colour and label key come from the same
                // RequestConfigData entry.
                AcBarChartLayout(
                    datas = listOf(
                        AcItemBarCharData(
                            label = { acLabelRquestor(report, RequestConfigData.PROCESSED.titleServer) },
                            values = listOf(ValueBarChar(RequestConfigData.PROCESSED.color,report.data.emailsProcessed)),
                        ),
                        AcItemBarCharData(
                            label = { acLabelRquestor(report, RequestConfigData.DELIVERED.titleServer) },
                            values = listOf(ValueBarChar(RequestConfigData.DELIVERED.color,report.data.emailsDelivered)),
                        ),
                        AcItemBarCharData(
                            label = { acLabelRquestor(report, RequestConfigData.OPENED.titleServer) },
                            values = listOf(ValueBarChar(RequestConfigData.OPENED.color,report.data.emailsOpened)),
                        ),
                        AcItemBarCharData(
                            label = { acLabelRquestor(report, RequestConfigData.CLICKED.titleServer) },
                            values = listOf(ValueBarChar(RequestConfigData.CLICKED.color ,report.data.emailsClicked)),
                        ),
                        AcItemBarCharData(
                            label = { acLabelRquestor(report, RequestConfigData.BOUNCED.titleServer) },
                            values = listOf(ValueBarChar(RequestConfigData.BOUNCED.color,report.data.emailsBounced)),
                        ),
                    ),
                    totalCount = reportData.report.total,
                    caThump = { val text = ""
                        AcText(
                            text = text,
                            color = AcColors.textColorWhite,
                            fontSize = AcFontSizes.font09,
                            fontStyle = AcFontStyles.medium,
                        )
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(325.dp)
                )
            }
        }

        ReportsDashboardScreenModel.RequestsChartSectionType.SENT_SMS -> {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.spacedBy(20.dp),
                verticalAlignment = Alignment.Top
            ) {
                // These two cards get no width modifier, so they keep their own size inside the
                // spacedBy row.
                AcOptionCard(
                    number = report.data.smsDelivered.toString(),
                    title = stringResource(AR.strings.sms_sent),
                    isShowIndicator = true,
                )
                AcOptionCard(
                    number = report.data.smsBounced.toString(),
                    title = stringResource(AR.strings.sms_bounced),
                    isShowIndicator = true,
                )
            }

            Spacer(modifier = Modifier.height(30.dp))

            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                // This chart passes no caThump, so it uses whatever AcBarChartLayout does when
                // that argument is left out.
                AcBarChartLayout(
                    datas = listOf(
                        AcItemBarCharData(
                            label = { acLabelRquestor(report, RequestConfigData.DELIVERED.titleServer) },
                            values = listOf(ValueBarChar(RequestConfigData.DELIVERED.color,report.data.smsDelivered)),
                        ),
                        AcItemBarCharData(
                            label = { acLabelRquestor(report, RequestConfigData.BOUNCED.titleServer) },
                            values = listOf(ValueBarChar(RequestConfigData.BOUNCED.color,report.data.smsBounced)),
                        ),
                    ),
                    totalCount = reportData.report.total,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(325.dp)
                )


            }
        }

    }
}
