package com.ralrovio.reports.dashboard

import cafe.adriel.voyager.core.model.screenModelScope
import com.ralrovio.coroutines.launchDefault
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.update

class ListenReportFiltersHandler(private val screenModel: ReportsDashboardScreenModel) {

    suspend operator fun invoke(filters: ReportsDashboardScreenModel.ListenReportFilters) {
        // Waits until the previous request has finished cancelling, so it is no longer running
        // when the new filters are applied.
        screenModel.jobReviewsRequest?.cancelAndJoin()
        if (filters.section == NotificationTab.AI_CHAT) {
            // The AI chat tab loads no report data, so the report request state is reset instead
            screenModel.screenModelScope.launchDefault {
                screenModel.mutableState.update {
                    it.copy(
                        isLoading = false,
                        isRefreshing = false,
                        error = null
                    )
                }
            }
        } else {
            // Every tab other than AI chat reloads report data.
            screenModel.getReportData()
        }
    }
}
