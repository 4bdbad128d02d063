package com.ralrovio.reports.dashboard

import com.adcentral.client.model.review.StoreSocialMediaPageReviewFilters
import kotlinx.coroutines.flow.update

/**
 * Clears the error and empty flags and stores the filters before the request, so the loading state
 * shows while the fetch runs.
 */
internal suspend fun ReportsDashboardScreenModel.searchStoresBody(text: String, selectFirst: Boolean) {
    val filters = StoreSocialMediaPageReviewFilters(
        text,
        state.value.organization.id,
        null,
        20,
        0,
    )

    mutableState.update {
        it.copy(
            isStoresError = false,
            isStoresEmpty = false,
            isLoadingStores = true,
            storeReportFilters = filters,
        )
    }

    val stores = reportsRepository.getStoresStoreSocialMedia(filters)
        .map { item ->
            StoreSocialMediaPageReportElement(
                id = item.storeId.toString(),
                data = item
            )
        }
    // With selectFirst, only the first store's id is selected. An empty result leaves the
    // selection empty.
    mutableState.update {
        it.copy(
            isLoadingStores = false,
            isLoadingMoreStores = false,
            selectedStoreIds = if (selectFirst) stores.take(1).map { store -> store.id.toInt() } else emptyList(),
            filteredStores = stores
        )
    }
}
