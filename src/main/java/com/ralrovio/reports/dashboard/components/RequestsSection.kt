package com.ralrovio.reports.dashboard.components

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
import androidx.compose.ui.unit.dp
import com.adcentral.client.model.reports.ReviewRequestOriginReport
import com.adcentral.client.model.reports.ReviewsReportsResponse.ReviewRequests
import com.adcentral.client.model.review.ReviewBehaviourType
import com.adcentral.client.model.review.ReviewOrganizationConfig
import com.adcentral.localization.two.AR
import com.ralrovio.reports.components.AcReportDefaultCard
import com.ralrovio.reports.components.AcReportItem
import com.ralrovio.reports.components.AcReportItemComponent
import com.ralrovio.reports.components.AcReportSmallCard
import com.ralrovio.reports.components.AcSectionCard
import com.ralrovio.reports.components.DonutComponent
import com.ralrovio.reports.components.NoReportInfoComponent
import com.ralrovio.reports.components.SectionOptionCard
import com.ralrovio.reports.dashboard.ReportsDashboardScreenModel.RequestsSectionType
import com.ralrovio.reports.dashboard.ReportsDashboardScreenModel.SelectedReportFilters
import dev.icerock.moko.resources.compose.stringResource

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
            val options = mutableListOf(
                SectionOptionCard(
                    text = RequestsSectionType.OVERALL.toString(),
                    displayName = stringResource(AR.strings.overal_requests)
                ),
                SectionOptionCard(
                    text = RequestsSectionType.CONTACT_IMPORT.toString(),
                    displayName = stringResource(AR.strings.contact_import)
                ),
            )

            // A null config, or any behaviour type other than these two, leaves only the overall
            // and contact-import options.
            when (reviewOrganizationConfig?.customBehaviourType) {
                ReviewBehaviourType.CPR -> {
                    options.add(
                        SectionOptionCard(
                            text = RequestsSectionType.WEBSITE_TICKETS.toString(),
                            displayName = stringResource(AR.strings.tickets_from_repair_q)
                        )
                    )
                }

                ReviewBehaviourType.DEFAULT -> {
                    options.add(
                        SectionOptionCard(
                            text = RequestsSectionType.AD_CENTRAL_TICKETS.toString(),
                            displayName = stringResource(AR.strings.adcentral_tickets)
                        )
                    )
                }

                else -> {}
            }

            AcSectionCard(
                selectedOption = filters.mainType.toString(),
                optionList = options,
                onOptionCardPressed = remember(updateReportFilter, filters) {
                    { option: String ->
                        // Option texts are the section type names
                        updateReportFilter(filters.copy(mainType = RequestsSectionType.valueOf(option)))
                    }
                }
            )
        }
        Spacer(modifier = Modifier.height(20.dp))
        // The when covers every section type, so a selected type that is absent from the options
        // above still resolves to a report.
        val report = when(filters.mainType){
            RequestsSectionType.OVERALL -> reportData.report
            RequestsSectionType.CONTACT_IMPORT -> reportData.`import`
            RequestsSectionType.AD_CENTRAL_TICKETS -> reportData.adCentral
            RequestsSectionType.WEBSITE_TICKETS -> reportData.site
        }
        // A zero total shows the placeholder instead of the charts.
        if(report.total > 0) {
            AcRequestReportCharts(
                descriptionDate = descriptionDate,
                report = report,
                requests = reportData,
                filters = filters,
                onFilterChange = remember(updateReportFilter) { { updateReportFilter(it) } }
            )
            // A per-store ranking only makes sense with two or more stores.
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
            // weight(1f) takes the height left in the outer column so the placeholder can be
            // centred in it.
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

@OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
@Composable
private fun AcRequestReportCharts(
    descriptionDate: String,
    report: ReviewRequestOriginReport,
    requests: ReviewRequests,
    filters: SelectedReportFilters.Requests,
    onFilterChange: (SelectedReportFilters.Requests) -> Unit,
) {
    val columns = 2
    val windowSizeClass = calculateWindowSizeClass()
    val isExpanded = windowSizeClass.widthSizeClass == WindowWidthSizeClass.Expanded
    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        // The target header and target cards belong to the overall view only.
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
            val stats = requests.targetStats
            // Without target stats the header row still shows, but the cards are left out.
            if(stats != null) {
                Row(modifier = Modifier.padding(vertical = 8.dp)) {
                    // In an expanded width the weights are 1, 1, 1 and 1.5, giving the percentage
                    // card 1.5/4.5 of the row. Otherwise all four weigh 2, which splits the row
                    // into equal quarters.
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
                    AcReportSmallCard(
                        modifier = Modifier.weight(if (isExpanded) 1f else columns.toFloat()).padding(horizontal = 8.dp).fillMaxHeight(),
                        title = stringResource(AR.strings.left),
                        description = "${(stats.tickets?.thisMonth?.target ?: 0) - report.total}",
                    )
                    AcReportSmallCard(
                        modifier = Modifier.weight(if (isExpanded) 1.5f else columns.toFloat()).padding(start = 8.dp).fillMaxHeight(),
                        title = stringResource(AR.strings.percentage_already_filled),
                        description = "${report.total.toFloat() / (stats.tickets?.thisMonth?.target ?: Int.MAX_VALUE) * 100}%",
                    )
                }
            }
        }
        Row(modifier = Modifier.fillMaxWidth()) {
            AcReportDefaultCard(
                modifier = Modifier.weight(1f),
                title = stringResource(AR.strings.total_requests),
                description = descriptionDate,
            ) {

                val total = report.total
                val answered = report.answered

                // Green for answered, red for the remainder. This relies on answered not exceeding
                // total, since a negative slice would follow.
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
                AcReportItemComponent(AcReportItem(DonutComponent(
                    listOf(Pair(Color.Green, report.answered.toFloat())),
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
                // With no share value the card keeps its frame but stays empty.
                if(report.share != null){
                    val total = report.total
                    val viaLink = report.share
                    val viaImport = report.imported

                    // Integer percent of total, truncated, e.g. 3 of 8 gives 37. The link and
                    // import shares need not add up to 100.
                    val linkValue = if( total > 0) ( viaLink * 100 / total) else 0
                    val importValue = if( total > 0) (viaImport * 100 / total) else 0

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
