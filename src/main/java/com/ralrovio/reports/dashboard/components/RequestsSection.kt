/*
 * Draws the review-requests part of the reports dashboard from one ReviewRequests response and the
 * current SelectedReportFilters.Requests. requestsSection is the entry point. It builds the origin
 * tabs, picks the matching origin report, and then shows one of two things: the summary charts,
 * the breakdown card and the store table, or an empty-state message. Every user choice goes back
 * out through updateReportFilter as a copied filters object, and the new filters then come back in
 * as a parameter. Nothing is stored locally. The breakdown card's content goes through
 * acRequestReportChartsContent, whose bar labels are chosen by acLabelRequestor from each bar's
 * titleServer id.
 */
package com.ralrovio.reports.dashboard.components

import androidx.compose.foundation.LocalScrollbarStyle
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.adcentral.client.model.reports.ReviewRequestOriginReport
import com.adcentral.client.model.reports.ReviewsReportsResponse
import com.adcentral.client.model.reports.ReviewsReportsResponse.ReviewRequests
import com.adcentral.client.model.review.ReviewBehaviourType
import com.adcentral.client.model.review.ReviewOrganizationConfig
import com.adcentral.localization.two.AR
import com.ralrovio.checkin.base.customFormat
import com.ralrovio.checkin.base.util.Roboto
import com.ralrovio.reports.components.AcOptionCard
import com.ralrovio.reports.components.AcRateBarDefault
import com.ralrovio.reports.components.AcReportDefaultCard
import com.ralrovio.reports.components.AcReportItem
import com.ralrovio.reports.components.AcReportItemComponent
import com.ralrovio.reports.components.AcReportSmallCard
import com.ralrovio.reports.components.AcReportTableDefault
import com.ralrovio.reports.components.AcSectionCard
import com.ralrovio.reports.components.DonutComponent
import com.ralrovio.reports.components.HeaderData
import com.ralrovio.reports.components.ItemData
import com.ralrovio.reports.components.NoReportInfoComponent
import com.ralrovio.reports.components.SectionOptionCard
import com.ralrovio.reports.components.charts.AcBarChartLayout
import com.ralrovio.reports.components.charts.AcItemBarCharData
import com.ralrovio.reports.components.charts.AcItemSeveralBarCharData
import com.ralrovio.reports.components.charts.AcMultiBarChart
import com.ralrovio.reports.components.charts.ValueBarChar
import com.ralrovio.reports.dashboard.ReportsDashboardScreenModel
import com.ralrovio.reports.dashboard.ReportsDashboardScreenModel.RequestsChartSectionType
import com.ralrovio.reports.dashboard.ReportsDashboardScreenModel.RequestsSectionType
import com.ralrovio.reports.dashboard.ReportsDashboardScreenModel.SelectedReportFilters
import dev.icerock.moko.resources.compose.stringResource

/**
 * Stateless section. Which tab is selected, which origin report is shown and which breakdown chart
 * appears all come from filters. Clicks are reported to updateReportFilter, so the caller must
 * pass the updated filters back in for the screen to change.
 */
@Composable
fun requestsSection(
    modifier: Modifier,
    descriptionDate: String,
    reportData: ReviewRequests,
    filters: SelectedReportFilters.Requests,
    reviewOrganizationConfig: ReviewOrganizationConfig?,
    updateReportFilter: (SelectedReportFilters) -> Unit,
) {
    Column(
        modifier = modifier
    ) {
        Row(Modifier.fillMaxWidth()) {
            // OVERALL and CONTACT_IMPORT are always offered. The list is mutable so the when below
            // can append at most one more origin tab.
            val options = mutableListOf(
                SectionOptionCard(
                    id = RequestsSectionType.OVERALL.toString(),
                    label = stringResource(AR.strings.overal_requests)
                ),
                SectionOptionCard(
                    id = RequestsSectionType.CONTACT_IMPORT.toString(),
                    label = stringResource(AR.strings.contact_import)
                ),
            )

            // The organisation's behaviour type decides the third tab. CPR adds WEBSITE_TICKETS
            // and DEFAULT adds AD_CENTRAL_TICKETS. A null config, or any other type, leaves only
            // the two fixed tabs.
            when (reviewOrganizationConfig?.customBehaviourType) {
                ReviewBehaviourType.CPR -> {
                    options.add(
                        SectionOptionCard(
                            id = RequestsSectionType.WEBSITE_TICKETS.toString(),
                            label = stringResource(AR.strings.tickets_from_repair_q)
                        )
                    )
                }

                ReviewBehaviourType.DEFAULT -> {
                    options.add(
                        SectionOptionCard(
                            id = RequestsSectionType.AD_CENTRAL_TICKETS.toString(),
                            label = stringResource(AR.strings.adcentral_tickets)
                        )
                    )
                }

                else -> {}
            }

            // The click lambda is remembered with filters as a key. This makes it rebuild whenever
            // filters change. Without that key, copy would run on the first filters seen and would
            // drop later changes, such as the selected chart type.
            AcSectionCard(
                selectedOption = filters.mainType.toString(),
                options = options,
                onClickOption = remember(updateReportFilter, filters) {
                    { option: String ->
                        // Option texts are the section type names
                        updateReportFilter(filters.copy(mainType = RequestsSectionType.valueOf(option)))
                    }
                }
            )
        }
        Spacer(modifier = Modifier.height(20.dp))
        // The when is exhaustive over all four origins. For example, CONTACT_IMPORT reads
        // reportData.import. Every card below then works on this one origin report.
        val report = when(filters.mainType){
            RequestsSectionType.OVERALL -> reportData.report
            RequestsSectionType.CONTACT_IMPORT -> reportData.import
            RequestsSectionType.AD_CENTRAL_TICKETS -> reportData.adCentral
            RequestsSectionType.WEBSITE_TICKETS -> reportData.site
        }
        // A zero (or lower) total means the selected origin has no requests. In that case none of
        // the charts is drawn and only the empty-state message is shown.
        if(report.total > 0) {
            // The filter callback is wrapped in a lambda that is remembered per
            // updateReportFilter. The wrapper stays the same object across recompositions as long
            // as the caller's callback stays the same.
            AcRequestReportCharts(
                descriptionDate = descriptionDate,
                report = report,
                requests = reportData,
                filters = filters,
                onFilterChange = remember(updateReportFilter) { { updateReportFilter(it) } }
            )
            Spacer(modifier = Modifier.height(20.dp))
            // The breakdown card expects a Requests-only callback. A function that accepts any
            // SelectedReportFilters also fits that parameter type, so updateReportFilter can be
            // passed straight through.
            RequestsBreakdownCard(
                description = descriptionDate,
                report = report,
                reportData = reportData,
                filters = filters,
                updateReportFilter = updateReportFilter
            )
            // The store table appears only when the response counts more than one store.
            // StoresByReviewRequests takes the maximum over the stores list, and that maxOf would
            // throw on an empty list.
            if(reportData.totalStores > 1){
                Spacer(modifier = Modifier.height(20.dp))
                AcReportDefaultCard(
                    modifier = Modifier.height(360.dp),
                    title = stringResource(AR.strings.stores_by_review_requests),
                    description = descriptionDate
                ) {
                    StoresByReviewRequests(reportData, filters)
                }
            }
        }
        else{
            // weight(1f) makes this Column take the height left over in the outer Column, so the
            // message is centred in the free space rather than at the top.
            Column(
                modifier = Modifier
                    .weight(1f)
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

/**
 * Draws the top summary for the selected origin. In OVERALL mode it also shows a target header
 * and, when target stats exist, four target cards. After that, every origin gets a row of three
 * donut cards: answered against not answered, opened, and responded via link against import.
 */
@OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
@Composable
private fun AcRequestReportCharts(
    descriptionDate: String,
    report: ReviewRequestOriginReport,
    requests: ReviewRequests,
    filters: SelectedReportFilters.Requests,
    onFilterChange: (SelectedReportFilters.Requests) -> Unit,
) {
    // The fallback weight for each target card when the window is not Expanded. Because all four
    // cards get the same value, they share the row equally.
    val columns = 2
    val windowSizeClass = calculateWindowSizeClass()
    // The width size class is read from the current window on each composition. Resizing into or
    // out of Expanded therefore changes the card weights below.
    val isExpanded = windowSizeClass.widthSizeClass == WindowWidthSizeClass.Expanded
    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        // The target header and target cards belong to the overall view only. Per-origin tabs skip
        // straight to the donut row.
        if(filters.mainType == RequestsSectionType.OVERALL){
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(AR.strings.set_target_protected),
                    style = MaterialTheme.typography.titleSmall
                )
                Spacer(modifier = Modifier.weight(1f))
                TextButton(
                    onClick = {}) {
                    Icon(
                        imageVector = Icons.Rounded.Settings,
                        contentDescription = null
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(text = stringResource(AR.strings.set_targets_comm))
                }
            }
            // targetStats is nullable. When it is null, the four target cards are left out but the
            // header row stays.
            val stats = requests.targetStats
            if(stats != null) {
                Row(modifier = Modifier.padding(vertical = 8.dp)) {
                    // In an Expanded window the weights are 1, 1, 1 and 1.5 out of a total of 4.5,
                    // so the percentage card gets one third of the row. Otherwise every card gets
                    // 2, which gives four equal quarters.
                    AcReportSmallCard(
                        modifier = Modifier.weight(if (isExpanded) 1f else columns.toFloat()).padding(end = 8.dp).fillMaxHeight(),
                        title = stringResource(AR.strings.target),
                        description = "${stats.tickets?.thisMonth?.target ?: 0}",
                    )
                    AcReportSmallCard(
                        modifier = Modifier.weight(if (isExpanded) 1f else columns.toFloat()).padding(horizontal = 8.dp).fillMaxHeight(),
                        title = stringResource(AR.strings.filled),
                        description = "${report.total}",
                    )
                    // Left is the target minus the filled total, with a missing target read as 0.
                    // With target 50 and total 62, it shows -12.
                    AcReportSmallCard(
                        modifier = Modifier.weight(if (isExpanded) 1f else columns.toFloat()).padding(horizontal = 8.dp).fillMaxHeight(),
                        title = stringResource(AR.strings.left),
                        description = "${(stats.tickets?.thisMonth?.target ?: 0) - report.total}",
                    )
                    // Integer percentage of the target reached, rounded down. With target 120 and
                    // total 37, it gives 3700 / 120 = 30, shown as "30%". A null target, or one of
                    // 0 or less, shows "0%" and so avoids dividing by zero.
                    AcReportSmallCard(
                        modifier = Modifier.weight(if (isExpanded) 1.5f else columns.toFloat()).padding(start = 8.dp).fillMaxHeight(),
                        title = stringResource(AR.strings.percentage_already_filled),
                        description = "${stats.tickets?.thisMonth?.target?.takeIf { it > 0 }?.let { report.total * 100 / it } ?: 0}%",
                    )
                }
            }
        }
        // Three cards with equal weight and 8.dp gaps between them. All of them read the same
        // origin report chosen by requestsSection.
        Row(modifier = Modifier.fillMaxWidth()) {
            AcReportDefaultCard(
                modifier = Modifier.weight(1f),
                title = stringResource(AR.strings.total_requests),
                description = descriptionDate,
            ) {

                val total = report.total
                val answered = report.answered

                // The donut splits the total into answered (green) and the rest (red). With total
                // 10 and answered 7, the slices are 7 and 3, and the legend lists the same two
                // counts.
                AcReportItemComponent(AcReportItem(DonutComponent(
                    listOf(
                        Pair(Color.Green, report.answered.toFloat()),
                        Pair(Color.Red, (total - answered).toFloat()),
                    )
                ), listOf(
                    Pair(stringResource(AR.strings.answered), answered),
                    Pair(stringResource(AR.strings.total_not_answered), total - answered)
                )))

            }
            Spacer(modifier = Modifier.width(8.dp))
            AcReportDefaultCard(
                modifier = Modifier.weight(1f),
                title = stringResource(AR.strings.total_opened),
                description = descriptionDate,
            ) {
                // Only one green slice is passed here. The centre text is the opened share,
                // rounded down: open 7 of total 20 gives 700 / 20 = 35, shown as "35%". A zero
                // total shows "0%".
                AcReportItemComponent(AcReportItem(DonutComponent(
                    listOf(Pair(Color.Green, report.open.toFloat())),
                    secondaryText = "${if(report.total > 0) report.open * 100 / report.total else 0}%"
                ), listOf(
                    Pair(stringResource(AR.strings.open), report.open),
                )))

            }
            Spacer(modifier = Modifier.width(8.dp))
            AcReportDefaultCard(
                modifier = Modifier.weight(1f),
                title = stringResource(AR.strings.responded),
                description = descriptionDate,
            ) {
                // The responded card draws something only when share is not null. Otherwise the
                // card shows its title and description with an empty body.
                report.share?.let { viaLink ->
                    val total = report.total
                    val viaImport = report.imported

                    // Both shares are whole percentages of the origin total. With total 12, share
                    // 3 and imported 6, linkValue is 25 and importValue is 50. Both are 0 when the
                    // total is 0.
                    val linkValue = if( total > 0) ( viaLink * 100 / total) else 0
                    val importValue = if( total > 0) (viaImport * 100 / total) else 0

                    // Each legend entry pairs a label and a percentage with a raw count that ends
                    // in "x". With the numbers above, the entries read 25 with "3x" and 50 with
                    // "6x".
                    AcReportItemComponent(AcReportItem(DonutComponent(
                        listOf(
                            Pair(Color.Red, viaLink.toFloat()),
                            Pair(Color.Yellow, viaImport.toFloat())
                        )
                    ), listOf(
                        Pair(stringResource(AR.strings.request_via_link), linkValue) to "${viaLink}x",
                        Pair(stringResource(AR.strings.request_import), importValue) to "${viaImport}x",
                    )))
                }

            }
        }
    }
}

/**
 * A card with four chart tabs over one content area. The tab selected is
 * filters.requestsChartType. The origin report and the full response are passed through to
 * acRequestReportChartsContent, which decides what is drawn.
 */
@Composable
private fun RequestsBreakdownCard(
    description: String,
    report: ReviewRequestOriginReport,
    reportData: ReviewsReportsResponse.ReviewRequests,
    filters: SelectedReportFilters.Requests,
    updateReportFilter: (SelectedReportFilters.Requests) -> Unit,
) {
    // The chart tabs change requestsChartType, which picks the cards and chart below them.
    AcReportDefaultCard(
        description = description,
        title = stringResource(AR.strings.review_requests_breakdown),
        content = {
            AcSectionCard(
                selectedOption = filters.requestsChartType.toString(),
                options = listOf(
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
                // valueOf throws if the clicked id is not the name of a RequestsChartSectionType
                // constant. The ids above come from toString of those same constants, so they
                // match as long as toString returns the constant name.
                updateReportFilter(
                    filters.copy(
                        requestsChartType = RequestsChartSectionType.valueOf(
                            it
                        )
                    )
                )
            }
            Spacer(modifier = Modifier.height(30.dp))
            acRequestReportChartsContent(filters, report, reportData)
        }
    )
}

/**
 * A table of stores with a proportional bar and a count for each store. The value used is each
 * store's total for the origin selected in filters.mainType, so switching origin tabs changes both
 * the values and the scale.
 */
@Composable
private fun StoresByReviewRequests(
    groupedData: ReviewsReportsResponse.ReviewRequests,
    filters: SelectedReportFilters.Requests,
) {
    // Highest request total among the stores for the selected origin; scales the bars.
    val maxSentStoresRequests = groupedData.stores.map {
        // Each store is mapped to its report for the selected origin before the maximum is taken.
        // maxOf throws NoSuchElementException when stores is empty, which is why the caller draws
        // this only when totalStores is above 1.
        when (filters.mainType) {
            RequestsSectionType.OVERALL -> it.global
            RequestsSectionType.CONTACT_IMPORT -> it.import
            RequestsSectionType.AD_CENTRAL_TICKETS -> it.adCentral
            RequestsSectionType.WEBSITE_TICKETS -> it.site
        }
    }.maxOf { it.total }

    // Only the first five stores, in list order, become rows. The scale is still the maximum over
    // all stores, so a store after the fifth can set the full-bar value and leave every visible
    // bar short of full.
    AcReportTableDefault(
        data = groupedData.stores.take(5),
        headers = listOf(
            HeaderData(
                text = stringResource(AR.strings.store_name),
                size = 240.dp,
            ),
            HeaderData(
                text = stringResource(AR.strings.reviews),
            ),
            HeaderData(
                text = stringResource(AR.strings.total_requests_sent),
                size = 122.dp,
                alignment = Alignment.CenterHorizontally
            ),
        ),
        rows = listOf(
            ItemData(text = { it.storeName }),
            ItemData({
                // The largest store total goes in as maxValue and this store's total as
                // filledValue. With totals 40 and 10, the second bar is drawn against 40.
                AcRateBarDefault(
                    maxValue = maxSentStoresRequests,
                    filledValue = when (filters.mainType) {
                        RequestsSectionType.OVERALL -> it.global
                        RequestsSectionType.CONTACT_IMPORT -> it.import
                        RequestsSectionType.AD_CENTRAL_TICKETS -> it.adCentral
                        RequestsSectionType.WEBSITE_TICKETS -> it.site
                    }.total,
                    color = RequestConfigData.REQUESTS.color,
                )
            }),
            ItemData(text = {
                when (filters.mainType) {
                    // This uses the same origin choice as the bar's filledValue, so each row's
                    // printed count is the number its bar represents.
                    RequestsSectionType.OVERALL -> it.global
                    RequestsSectionType.CONTACT_IMPORT -> it.import
                    RequestsSectionType.AD_CENTRAL_TICKETS -> it.adCentral
                    RequestsSectionType.WEBSITE_TICKETS -> it.site
                }.total.toString()
            }),
        ),
        scrollStyle = LocalScrollbarStyle.current.copy(
            unhoverColor = Color(0xFFF0F0F0),
            hoverColor = Color(0xFFF0F0F0),
            thickness = 7.dp
        )
    )
}

// Summary cards and chart for the selected requests chart type.
@Composable
private fun acRequestReportChartsContent(
    filters: ReportsDashboardScreenModel.SelectedReportFilters.Requests,
    report: ReviewRequestOriginReport,
    reportData: ReviewsReportsResponse.ReviewRequests
) {
    // Exhaustive over the four chart tabs. Each branch draws summary cards, a 30.dp gap and then
    // one 325.dp-tall chart for the selected origin report.
    when (filters.requestsChartType) {
        // Two counts, emails sent and SMS sent, shown as cards and as one bar each.
        ReportsDashboardScreenModel.RequestsChartSectionType.TOTAL_REQUEST -> {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                AcOptionCard(
                    title = report.data.emailSent.toString(),
                    description = stringResource(AR.strings.emails_sent),
                )

                Spacer(Modifier.width(20.dp))

                AcOptionCard(
                    title = report.data.smsSent.toString(),
                    description = stringResource(AR.strings.sms_sent),
                )
            }

            Spacer(modifier = Modifier.height(30.dp))

            Column(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top,
            ) {
                // Each bar's id is a RequestConfigData titleServer. The same id is handed to
                // acLabelRequestor to pick the label. The scale uses the overall report total, not
                // the selected origin's total, so on a per-origin tab the bars are measured
                // against all requests.
                AcBarChartLayout(
                    data = listOf(
                        AcItemBarCharData(
                            id = RequestConfigData.EMAIL_SENT.titleServer,
                            component = { acLabelRequestor(report, it) },
                            items = listOf(ValueBarChar(RequestConfigData.EMAIL_SENT.color, report.data.emailSent.toFloat())),
                        ),
                        AcItemBarCharData(
                            id = RequestConfigData.SMS_SENT.titleServer,
                            component = { acLabelRequestor(report, it) },
                            items = listOf(ValueBarChar(RequestConfigData.SMS_SENT.color, report.data.smsSent.toFloat())),
                        ),
                    ),
                    maxChartValue = reportData.report.total.toDouble(),
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(325.dp)
                )
            }

        }

        // The same two summary cards, here 202.dp wide each, followed by a chart with one group
        // per day.
        ReportsDashboardScreenModel.RequestsChartSectionType.PERIOD_OVERVIEW -> {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.spacedBy(20.dp),
                verticalAlignment = Alignment.Top
            ) {
                AcOptionCard(
                    title = report.data.emailSent.toString(),
                    description = stringResource(AR.strings.emails_sent),
                    customModifier = Modifier.width(202.dp)
                )
                AcOptionCard(
                    title = report.data.smsSent.toString(),
                    description = stringResource(AR.strings.sms_sent),
                    customModifier = Modifier.width(202.dp)
                )
            }

            Spacer(modifier = Modifier.height(30.dp))

            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top,
            ) {
                // Like the other charts, the scale is the overall total. The groups come from
                // reportData.ratingDate in its list order.
                AcMultiBarChart(
                    maxChartValue = reportData.report.total.toFloat(),
                    data = reportData.ratingDate.map { day ->
                        val requestData =
                            when (filters.mainType) {
                                ReportsDashboardScreenModel.RequestsSectionType.OVERALL -> {
                                    day.global
                                }

                                ReportsDashboardScreenModel.RequestsSectionType.CONTACT_IMPORT -> {
                                    day.import
                                }
                                ReportsDashboardScreenModel.RequestsSectionType.AD_CENTRAL_TICKETS -> {
                                    day.adCentral
                                }
                                ReportsDashboardScreenModel.RequestsSectionType.WEBSITE_TICKETS -> {
                                    day.site
                                }
                            }
                        // Each group is labelled by formatting the day's date with the pattern
                        // "MMM d". Its two bars are that day's email and SMS sent counts, in the
                        // colours of EMAIL_SENT and SMS_SENT.
                        AcItemSeveralBarCharData(
                            label = customFormat(day.date, "MMM d"),
                            items = listOf(
                                ValueBarChar(RequestConfigData.EMAIL_SENT.color, requestData.emailSent.toFloat()),
                                ValueBarChar(RequestConfigData.SMS_SENT.color, requestData.smsSent.toFloat()),
                            )
                        )
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(325.dp)
                )
            }
        }

        // Five email stages are shown as cards with equal weight, so they split the row width
        // evenly, and then as five bars in the same order.
        ReportsDashboardScreenModel.RequestsChartSectionType.SENT_EMAILS -> {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.spacedBy(20.dp),
                verticalAlignment = Alignment.Top
            ) {
                AcOptionCard(
                    title = report.data.emailsProcessed.toString(),
                    description = stringResource(AR.strings.emails_processed),
                    customModifier = Modifier.weight(1f)
                )
                AcOptionCard(
                    title = report.data.emailsDelivered.toString(),
                    description = stringResource(AR.strings.emails_delivered),
                    customModifier = Modifier.weight(1f)
                )
                AcOptionCard(
                    title = report.data.emailsOpened.toString(),
                    description = stringResource(AR.strings.emails_opened),
                    customModifier = Modifier.weight(1f)
                )
                AcOptionCard(
                    title = report.data.emailsClicked.toString(),
                    description = stringResource(AR.strings.emails_clicked),
                    customModifier = Modifier.weight(1f)
                )
                AcOptionCard(
                    title = report.data.emailsBounced.toString(),
                    description = stringResource(AR.strings.emails_bounced),
                    customModifier = Modifier.weight(1f)
                )
            }

            Spacer(modifier = Modifier.height(30.dp))

            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top,
            ) {
                // One bar per email stage. The order is processed, delivered, opened, clicked and
                // bounced, matching the cards, and each bar's label comes from acLabelRequestor
                // through its titleServer id.
                AcBarChartLayout(
                    data = listOf(
                        AcItemBarCharData(
                            id = RequestConfigData.PROCESSED.titleServer,
                            component = { acLabelRequestor(report, it) },
                            items = listOf(ValueBarChar(RequestConfigData.PROCESSED.color, report.data.emailsProcessed.toFloat())),
                        ),
                        AcItemBarCharData(
                            id = RequestConfigData.DELIVERED.titleServer,
                            component = { acLabelRequestor(report, it) },
                            items = listOf(ValueBarChar(RequestConfigData.DELIVERED.color, report.data.emailsDelivered.toFloat())),
                        ),
                        AcItemBarCharData(
                            id = RequestConfigData.OPENED.titleServer,
                            component = { acLabelRequestor(report, it) },
                            items = listOf(ValueBarChar(RequestConfigData.OPENED.color, report.data.emailsOpened.toFloat())),
                        ),
                        AcItemBarCharData(
                            id = RequestConfigData.CLICKED.titleServer,
                            component = { acLabelRequestor(report, it) },
                            items = listOf(ValueBarChar(RequestConfigData.CLICKED.color, report.data.emailsClicked.toFloat())),
                        ),
                        AcItemBarCharData(
                            id = RequestConfigData.BOUNCED.titleServer,
                            component = { acLabelRequestor(report, it) },
                            items = listOf(ValueBarChar(RequestConfigData.BOUNCED.color, report.data.emailsBounced.toFloat())),
                        ),
                    ),
                    maxChartValue = reportData.report.total.toDouble(),
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(325.dp)
                )
            }
        }

        // The cards show SMS sent and SMS bounced, but the chart below shows SMS delivered and SMS
        // bounced.
        ReportsDashboardScreenModel.RequestsChartSectionType.SENT_SMS -> {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.spacedBy(20.dp),
                verticalAlignment = Alignment.Top
            ) {
                AcOptionCard(
                    title = report.data.smsSent.toString(),
                    description = stringResource(AR.strings.sms_sent),
                )
                AcOptionCard(
                    title = report.data.smsBounced.toString(),
                    description = stringResource(AR.strings.sms_bounced),
                )
            }

            Spacer(modifier = Modifier.height(30.dp))

            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                AcBarChartLayout(
                    data = listOf(
                        AcItemBarCharData(
                            id = RequestConfigData.SMS_DELIVERED.titleServer,
                            component = { acLabelRequestor(report, it) },
                            items = listOf(ValueBarChar(RequestConfigData.SMS_DELIVERED.color, report.data.smsDelivered.toFloat())),
                        ),
                        AcItemBarCharData(
                            id = RequestConfigData.SMS_BOUNCED.titleServer,
                            component = { acLabelRequestor(report, it) },
                            items = listOf(ValueBarChar(RequestConfigData.SMS_BOUNCED.color, report.data.smsBounced.toFloat())),
                        ),
                    ),
                    maxChartValue = reportData.report.total.toDouble(),
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(325.dp)
                )


            }
        }

    }
}

// Bar label of the RequestConfigData entry whose titleServer is key.
@Composable
private fun acLabelRequestor(report: ReviewRequestOriginReport, key: String) {
    // Picks the label row by comparing the key with each entry's titleServer. If two entries had
    // the same titleServer, the first matching branch would win. A key that matches no branch
    // draws nothing, because the when has no else.
    when (key) {
        RequestConfigData.EMAIL_SENT.titleServer -> emailsSentRow(report, key)
        RequestConfigData.SMS_SENT.titleServer -> smsSentRow(report, key)
        RequestConfigData.PROCESSED.titleServer -> processedEmailsRow(report, key)
        RequestConfigData.DELIVERED.titleServer -> deliveredEmailsRow(report, key)
        RequestConfigData.OPENED.titleServer -> OpenedEmailsRow(report, key)
        RequestConfigData.CLICKED.titleServer -> ClickedEmailsRow(report, key)
        // Email and SMS bounces share one row composable. BouncedRow reads the key again to choose
        // which count to show.
        RequestConfigData.BOUNCED.titleServer, RequestConfigData.SMS_BOUNCED.titleServer -> BouncedRow(report, key)
        RequestConfigData.SMS_DELIVERED.titleServer -> DeliveredRow(report, key)
    }
}

// Label and count of the review requests sent by e-mail.
@Composable
private fun emailsSentRow(report: ReviewRequestOriginReport, key: String){
    // All label rows use the same layout. The label is in Roboto.regular, the count is in
    // Roboto.medium, both are bold grey 16.sp with 7.dp top padding, and they sit side by side so
    // they read as one line.
    Row(
        modifier = Modifier, horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top) {
        Text(text = stringResource(AR.strings.emails_sent)+" ",
            modifier = Modifier
                .padding(top = 7.dp),
            color = Color(0xFF777777),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = Roboto.regular,
            lineHeight = 18.75.sp

        )
        Text(text = report.data.emailSent.toString(),
            modifier = Modifier
                .padding(top = 7.dp),
            color = Color(0xFF777777),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = Roboto.medium,
            lineHeight = 18.75.sp
        )
    }
}

// Label and count of the review requests sent by SMS.
@Composable
private fun smsSentRow(report: ReviewRequestOriginReport, key: String){
    Row(modifier = Modifier, horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top) {
        Text(text = stringResource(AR.strings.sms_sent) + " " ,
            modifier = Modifier
                .padding(top = 7.dp) ,
            color = Color(0xFF777777),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = Roboto.regular,
            lineHeight = 18.75.sp
        )
        Text(text = report.data.smsSent.toString(),
            modifier = Modifier
                .padding(top = 7.dp) ,
            color = Color(0xFF777777),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = Roboto.medium,
            lineHeight = 18.75.sp)
    }
}

/**
 * The label for the processed-emails bar. It shows the localized processed text followed by a
 * colon and emailsProcessed, styled like the other label rows.
 */
@Composable
private fun processedEmailsRow(report: ReviewRequestOriginReport, key: String) {
    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        Text(
            modifier = Modifier.padding(top = 7.dp),
            color = Color(0xFF777777),
            text = "${stringResource(AR.strings.processed)}: ",
            fontFamily = Roboto.regular,
            fontSize = 16.sp,
            lineHeight = 18.75.sp,
            fontWeight = FontWeight.W700
        )

        Text(
            modifier = Modifier.padding(top = 7.dp),
            color = Color(0xFF777777),
            text = "${report.data.emailsProcessed}",
            fontFamily = Roboto.medium,
            fontSize = 16.sp,
            lineHeight = 18.75.sp,
            fontWeight = FontWeight.W700
        )
    }

}




/**
 * The label for the delivered-emails bar, which shows emailsDelivered. The SMS delivered bar uses
 * DeliveredRow instead.
 */
@Composable
private fun deliveredEmailsRow(report: ReviewRequestOriginReport, key: String) {
    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        Text(
            modifier = Modifier.padding(top = 7.dp),
            color = Color(0xFF777777),
            text = "${stringResource(AR.strings.delivered)}: ",
            fontFamily = Roboto.regular,
            fontSize = 16.sp,
            lineHeight = 18.75.sp,
            fontWeight = FontWeight.W700
        )

        Text(
            modifier = Modifier.padding(top = 7.dp),
            color = Color(0xFF777777),
            text = "${report.data.emailsDelivered}",
            fontFamily = Roboto.medium,
            fontSize = 16.sp,
            lineHeight = 18.75.sp,
            fontWeight = FontWeight.W700
        )

    }

}

// Rows for the request report charts: one shows the opened-emails count and the
// other shows the clicked-emails count, each with a label beside the value.

@Composable
private fun OpenedEmailsRow(
    report: ReviewRequestOriginReport,
    key: String
) {
    // Reached only through the OPENED titleServer key, under the sent-emails chart tab.
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            text = "${stringResource(AR.strings.opened)}: ",
            modifier = Modifier.padding(top = 7.dp),
            color = Color(0xff777777),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = Roboto.regular,
            lineHeight = 18.75.sp
        )
        Text(
            text = "${report.data.emailsOpened}",
            modifier = Modifier.padding(top = 7.dp),
            color = Color(0xff777777),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = Roboto.medium,
            lineHeight = 18.75.sp
        )
    }
}

/**
 * Reached only through the CLICKED titleServer key, under the sent-emails chart tab.
 */
@Composable
private fun ClickedEmailsRow(
    report: ReviewRequestOriginReport,
    key: String
) {
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            text = "${stringResource(AR.strings.clicked)}: ",
            modifier = Modifier.padding(top = 7.dp),
            color = Color(0xff777777),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = Roboto.regular,
            lineHeight = 18.75.sp
        )
        Text(
            text = "${report.data.emailsClicked}",
            modifier = Modifier.padding(top = 7.dp),
            color = Color(0xff777777),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = Roboto.medium,
            lineHeight = 18.75.sp
        )
    }
}

/**
 * Shows the localized bounced label next to the email bounce count (the SMS one for the SMS_BOUNCED
 * key) on one line.
 */
@Composable
private fun BouncedRow(report: ReviewRequestOriginReport, key: String) {
    Row(verticalAlignment = Alignment.Top) {
        Text(
            text = stringResource(AR.strings.bounced) + ": ",
            modifier = Modifier.padding(top = 7.dp),
            color = Color(0xFF777777),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = Roboto.regular,
            lineHeight = 18.75.sp
        )

        // Any key other than the SMS_BOUNCED titleServer, including the BOUNCED one, shows
        // emailsBounced.
        Text(
            text = (if (key == RequestConfigData.SMS_BOUNCED.titleServer) report.data.smsBounced else report.data.emailsBounced).toString(),
            modifier = Modifier.padding(top = 7.dp),
            color = Color(0xFF777777),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = Roboto.medium,
            lineHeight = 18.75.sp
        )
    }
}

/**
 * The label for the SMS delivered bar. It shows the localized delivered text and smsDelivered, the
 * SMS counterpart of deliveredEmailsRow.
 */
@Composable
private fun DeliveredRow(report: ReviewRequestOriginReport, key: String) {
    Row(verticalAlignment = Alignment.Top) {
        Text(
            text = stringResource(AR.strings.delivered) + ": ",
            modifier = Modifier.padding(top = 7.dp),
            color = Color(0xFF777777),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = Roboto.regular,
            lineHeight = 18.75.sp
        )

        Text(
            text = report.data.smsDelivered.toString(),
            modifier = Modifier.padding(top = 7.dp),
            color = Color(0xFF777777),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = Roboto.medium,
            lineHeight = 18.75.sp
        )
    }
}
