package com.ralrovio.checkin.base.util

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow

/**
 * Calls [loadMore] each time the last item of the list comes into view.
 */
@Composable
fun LazyListState.OnBottomReached(loadMore: () -> Unit) {
    val currentLoadMore = rememberUpdatedState(loadMore)
    LaunchedEffect(this) {
        // snapshotFlow emits only changes, so the call happens once per arrival at the bottom.
        snapshotFlow {
            val lastVisible = layoutInfo.visibleItemsInfo.lastOrNull()
            lastVisible != null && lastVisible.index == layoutInfo.totalItemsCount - 1
        }.collect { if (it) currentLoadMore.value() }
    }
}
