/*
 * Passes dashboard states from the source through unchanged, dropping any state whose ignoreSearch
 * flag is set.
 */
package com.ralrovio.reports.dashboard

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class IgnoreSearchFlow(
    private val source: Flow<ReportsDashboardScreenModel.State>
): Flow<ReportsDashboardScreenModel.State> {
    override suspend fun collect(collector: FlowCollector<ReportsDashboardScreenModel.State>) {
        source.collect {
            // Dropped states are neither buffered nor replayed.
            if (!it.ignoreSearch) collector.emit(it)
        }
    }

}
