package com.ralrovio.reports.dashboard.components

import androidx.compose.foundation.LocalScrollbarStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.adcentral.client.model.reports.ReviewRequestOriginReport
import com.adcentral.client.model.reports.ReviewsReportsResponse
import com.adcentral.localization.two.AR
import com.ralrovio.reports.components.AcRateBarDefault
import com.ralrovio.reports.components.AcReportDefaultCard
import com.ralrovio.reports.components.AcReportTableDefault
import com.ralrovio.reports.components.AcSectionCard
import com.ralrovio.reports.components.HeaderData
import com.ralrovio.reports.components.ItemData
import com.ralrovio.reports.components.SectionOptionCard
import com.ralrovio.reports.dashboard.ReportsDashboardScreenModel.RequestsChartSectionType
import com.ralrovio.reports.dashboard.ReportsDashboardScreenModel.RequestsSectionType
import com.ralrovio.reports.dashboard.ReportsDashboardScreenModel.SelectedReportFilters
import dev.icerock.moko.resources.compose.stringResource

@Composable
fun AcRequestReportCharts(
    description: String,
    report: ReviewRequestOriginReport,
    reportData: ReviewsReportsResponse.ReviewRequests,
    filters: SelectedReportFilters.Requests,
    updateReportFilter: (SelectedReportFilters.Requests) -> Unit,
) {
    // The chart tabs change requestsChartType, while the footer table follows mainType.
    AcReportDefaultCard(
        description = description,
        title = stringResource(AR.strings.review_requests_breakdown),
        bodyContent = {
            AcSectionCard(
                selectedId = filters.requestsChartType.toString(),
                items = listOf(
                    SectionOptionCard(
                        id = RequestsChartSectionType.TOTAL_REQUEST.toString(),
                        label = stringResource(AR.strings.total_requests),
                    ),
                    SectionOptionCard(
                        id = RequestsChartSectionType.PERIOD_OVERVIEW.toString(),
                        label = stringResource(AR.strings.period_overview),
                    ),
                    SectionOptionCard(
                        id = RequestsChartSectionType.SENT_EMAILS.toString(),
                        label = stringResource(AR.strings.sent_email),
                    ),
                    SectionOptionCard(
                        id = RequestsChartSectionType.SENT_SMS.toString(),
                        label = stringResource(AR.strings.sent_sms),
                    ),
                )
            ) {
                // The option ids are the enum constants' toString values. valueOf turns a clicked
                // id back into the constant as long as toString returns the constant name; any
                // other id throws IllegalArgumentException.
                updateReportFilter(
                    filters.copy(
                        requestsChartType = RequestsChartSectionType.valueOf(
                            it
                        )
                    )
                )
            }
        },
        footerContent = { requestReportStoresCard(filters, report, reportData) }
    )
}

@Composable
private fun requestReportStoresCard(
    filters: SelectedReportFilters.Requests,
    currentRequestReport: ReviewRequestOriginReport,
    groupedData: ReviewsReportsResponse.ReviewRequests
) {
    // Highest request total among the stores for the selected origin; scales the bars.
    val maxSentStoresRequests = groupedData.stores.map {
        // The stores list must not be empty, because maxOf throws on an empty list. The largest
        // total is taken over every store, not only the five shown, so the bars share one scale.
        when (filters.mainType) {
            RequestsSectionType.OVERALL -> it.global
            RequestsSectionType.CONTACT_IMPORT -> it.import
            RequestsSectionType.AD_CENTRAL_TICKETS -> it.adCentral
            RequestsSectionType.WEBSITE_TICKETS -> it.site
        }
    }.maxOf { it.total }

    // Only the first five stores are listed, in the order the response gives them.
    AcReportTableDefault(
        items = groupedData.stores.take(5),
        headerList = listOf(
            HeaderData(
                title = stringResource(AR.strings.store_name),
                width = 240.dp,
            ),
            HeaderData(
                title = stringResource(AR.strings.reviews),
            ),
            HeaderData(
                title = stringResource(AR.strings.total_requests_sent),
                width = 122.dp,
                textAlign = Alignment.CenterHorizontally
            ),
        ),
        bodyList = listOf(
            ItemData(itemText = { it.storeName }),
            ItemData({
                // The largest store total goes in as currentValue and this store's total as
                // filledValue. With totals 40 and 10, the second bar is drawn against 40.
                AcRateBarDefault(
                    currentValue = maxSentStoresRequests,
                    filledValue = when (filters.mainType) {
                        // This mapping must match the one used for maxSentStoresRequests.
                        // Otherwise the fill and the scale would come from different origins.
                        RequestsSectionType.OVERALL -> it.global
                        RequestsSectionType.CONTACT_IMPORT -> it.import
                        RequestsSectionType.AD_CENTRAL_TICKETS -> it.adCentral
                        RequestsSectionType.WEBSITE_TICKETS -> it.site
                    }.total,
                    color = RequestConfigData.REQUESTS.color,
                )
            }),
            ItemData(itemText = { it.global.total.toString() }),
        ),
        defaultScrollbarStyle = LocalScrollbarStyle.current.copy(
            unhoverColor = Color(0xFFF0F0F0),
            hoverColor = Color(0xFFF0F0F0),
            thickness = 7.dp
        )
    )
}
