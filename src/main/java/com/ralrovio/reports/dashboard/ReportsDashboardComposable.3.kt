package com.ralrovio.reports.dashboard

import androidx.compose.foundation.LocalScrollbarStyle
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.adcentral.localization.two.AR
import com.ralrovio.checkin.base.uiControls.SearchBarComposable
import com.ralrovio.reports.components.HeaderData
import com.ralrovio.reports.components.ItemData
import com.ralrovio.reports.components.StoresSkeleton
import com.ralrovio.reports.components.AcReportTableCheckDefault
import dev.icerock.moko.resources.compose.stringResource

/*
 * StoreSection lays out the store search bar, the loading skeleton or the store table,
 * and wires its callbacks to the screen model.
 */
@Composable
fun ReportsDashboardScreenModel.StoreSection(modifier: Modifier) {

    // Reading through the delegate recomposes this section whenever the state emits.
    val state by state.collectAsState()

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SearchBarComposable(
            width = 439.dp,
            placeholder = stringResource(AR.strings.search_for_store_name_or_id),
            maxWidth = 400.dp,
            onSearch = { onSearchStores(null, true) }
        ) {
            // Every text change is forwarded here; submitting the search calls onSearchStores
            // separately.
            onSearchTextChanged(it)
        }

        Spacer(modifier = modifier.height(20.dp))

        // While stores load, the skeleton replaces the table, so the table and its load-more
        // callback are not composed.
        if (state.loadingStoresSection) {
            StoresSkeleton()
        } else {

            // Only the id and reviews columns get a fixed width; the name column has no size.
            val headers = listOf(
                HeaderData(
                    size = 58.dp,
                    text = stringResource(AR.strings.store_id),
                ),
                HeaderData(
                    text = stringResource(AR.strings.store_name),
                ),
                HeaderData(
                    size = 70.dp,
                    text = stringResource(AR.strings.reviews),
                )
            )
            // One entry per header, in the same order: the first two cells show the store id as
            // text and the store name, while the reviews cell has an empty content slot and shows
            // nothing.
            val data = listOf<ItemData<StoreSocialMediaPageReportElement>>(
                ItemData(
                    getItem = { it.storeId.toString() }
                ),
                ItemData(
                    getItem = { it.storeName }
                ),
                ItemData(
                    content = {
                    }
                )
            )

            // Selected ids are passed as strings, and the search icon shows only while the search
            // text is null or empty.
            AcReportTableCheckDefault(
                // content params
                headers = headers,
                data = data,
                content = state.stores,

                // selection
                selectedItems = state.selectedStores.map { it.toString() },
                checkAll = state.isCheckAllStores,
                showSearchIcon = state.storesFilters.searchText.isNullOrEmpty(),

                // check all action
                onCheckAllChecked = { updateCheckAll() },

                // responsive
                scrollBarStyle = LocalScrollbarStyle.current.copy(
                    thickness = 7.dp,
                    unhoverColor = Color(0xFFF0F0F0),
                    hoverColor = Color(0xFFF0F0F0)
                ),

                onRowClick = ::onStoreSelected,

                onLoadMore = { onFetchMoreStores() }
            )


        }

    }


}
