/*
 * Forwards report filters from the source only when their date filter passes isValidDate, leaving
 * accepted values unchanged and silently discarding the rest.
 */
package com.ralrovio.reports.dashboard

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ListenReportDateValidFlow(
    private val source: Flow<ReportsDashboardScreenModel.ListenReportFilters>
): Flow<ReportsDashboardScreenModel.ListenReportFilters> {
    override suspend fun collect(collector: FlowCollector<ReportsDashboardScreenModel.ListenReportFilters>) {
        source.collect {
            if (it.dateFilter.isValidDate()) collector.emit(it)
        }
    }

}
