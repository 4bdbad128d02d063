/*
 * Maps every dashboard State from the source into a ListenReportFilters built from its selected
 * stores, selected tab and date, giving one output per input with no filtering or deduplicating.
 */
package com.ralrovio.reports.dashboard

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FiltersMappingFlow(
    private val source: Flow<ReportsDashboardScreenModel.State>
): Flow<ReportsDashboardScreenModel.ListenReportFilters> {
    override suspend fun collect(collector: FlowCollector<ReportsDashboardScreenModel.ListenReportFilters>) {
        source.collect { state ->
            val date = state.dateSelectedState
            val section = state.selectedTab
            val selectedStores = state.selectedStores
            // Arguments are passed by position: stores, then section, then date.
            val reportFilters = ReportsDashboardScreenModel.ListenReportFilters(
                selectedStores,
                section,
                date
            )
            collector.emit(reportFilters)
        }
    }

}
