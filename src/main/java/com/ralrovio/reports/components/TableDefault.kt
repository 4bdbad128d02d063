/*
 * Draws a scrollable report table in two forms: one with row checkboxes and a check-all box, and
 * one with optional row numbers. Each form first checks that headers and rows pair up one to one.
 * It then fills a LazyColumn with a sticky header row and one row per data item. The rows come
 * from the private row-content factories, and both of them end in itemCells. Header and rows use
 * the same column-width and spacing rules, so cells line up under their headers. A
 * VerticalScrollbar that shares the list state is drawn over the list, and an optional fetch
 * callback is passed to OnBottomReached on that state.
 */
package com.ralrovio.reports.components

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.ScrollbarStyle
import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ralrovio.checkin.base.uiControls.CheckboxUI
import com.ralrovio.checkin.base.util.OnBottomReached
import com.ralrovio.checkin.base.util.Roboto

/**
 * Check table: selectedItems holds ids, and a row shows as checked when its item's id is among
 * them. Row clicks go to onItemClick, and the check-all box shows isAllChecked and
 * isEnabledCheckAll as given and reports to onAllCheckChange. All selection state is therefore
 * kept by the caller.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun <Y : ElementData> AcReportTableCheckDefault(
    allShowCheck: Boolean = true,
    showChecks: Boolean = true,
    selectedItems: List<String>,
    data: List<Y>,
    headers: List<HeaderData>,
    rows: List<ItemData<Y>>,
    scrollStyle: ScrollbarStyle,
    spaceWidth: Float = 5f,
    onItemClick: (Y) -> Unit,
    isAllChecked: Boolean = false,
    isEnabledCheckAll: Boolean = true,
    onAllCheckChange: () -> Unit,
    onFetchMoreItems: (() -> Unit)? = null
){

    // headers[i] and rows[i] describe the same column, and itemCells reads rows by header index. A
    // size mismatch would misplace cells or index past the end of rows, so composition fails at
    // once instead.
    if(headers.size != rows.size)
        throw IllegalArgumentException("Header And Rows Should be the size equals.")

    // One state drives the list, the scrollbar and the bottom-reached callback, so all three see
    // the same scroll position.
    val state = androidx.compose.foundation.lazy.rememberLazyListState()
    val headerColor = Color(0xFFF6F6F6)

    // Rebuilt on every composition from selectedItems, mapping each id to itself so rows can test
    // membership by key; duplicate ids collapse into one entry.
    val checks = selectedItems.associateWith { it }.toMutableMap()

    // The scrollbar lies over the list's right edge.
    Box {
        LazyColumn (
            modifier = Modifier.fillMaxWidth(),
            state = state
        ){

            // Stays pinned at the top while the rows scroll beneath it.
            stickyHeader {
                Row(
                    modifier = Modifier
                        .fillParentMaxWidth()
                        .background(headerColor, shape = RoundedCornerShape(8.dp))
                        .padding(11.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ){
                    // This 33 dp column plus its spacer matches the one each row reserves when
                    // allShowCheck is true, which keeps header cells above their row cells.
                    if(allShowCheck){
                        Column(
                            modifier = Modifier
                                .width(33.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ){
                            CheckboxUI(
                                isEnable = isEnabledCheckAll,
                                value = isAllChecked,
                                sizeBox = 33.dp,
                                onCheckChange = { onAllCheckChange() },
                                color = headerColor
                            )
                        }
                        Spacer(modifier = Modifier.width(spaceWidth.dp))
                    }

                    headers.forEachIndexed{ index, element ->
                        val last = index + 1 == headers.size
                        // A fixed size gives that exact width; otherwise weight(1f) splits the
                        // width left after fixed columns and spacers equally. For example, two
                        // unsized columns sharing 300 dp get 150 dp each. itemCells applies the
                        // same rule.
                        Column(
                            modifier =  element.size?.let { Modifier.width(it) } ?: Modifier.weight(1f),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // When set, a header's component replaces its text.
                            if (element.component!= null){
                                element.component.invoke()
                            }else {
                                Text(
                                    text = element.text,
                                    color = Color(0xFF434343),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight(400),
                                    fontFamily = Roboto.regular,
                                    lineHeight = 14.06.sp
                                )
                            }
                        }
                        // Spacers go only between columns, so n headers give n - 1 gaps, the same
                        // count itemCells places in each row.
                        if(!last)
                            Spacer(modifier = Modifier.width(spaceWidth.dp))
                    }
                }
            }

            // With no key, items are identified by their position in data.
            items(
                count = data.size,
                key = null,
                contentType = AcReportTableCheckDefaultContentType(data),
                itemContent = checkItemsContent(data, showChecks, allShowCheck, spaceWidth, rows, checks, onItemClick, headers)
            )

        }

        // The callback is passed to OnBottomReached on the shared list state only when one is
        // given.
        onFetchMoreItems?.let { state.OnBottomReached { onFetchMoreItems() } }

        // Its adapter reads the same state, so the thumb follows the list; the bottom padding
        // stops it 10 dp short of the Box's bottom edge.
        VerticalScrollbar(
            adapter = rememberScrollbarAdapter(state),
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .fillMaxHeight()
                .padding(end = 5.dp, bottom = 10.dp),
            style = scrollStyle
        )
    }
}

/**
 * Plain table without checkboxes. With withNumbers set, each row's first text cell gets its
 * 1-based rank. Y has no bound here because no id is read.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun <Y> AcReportTableDefault(
    withNumbers: Boolean = true,
    data: List<Y>,
    headers: List<HeaderData>,
    rows: List<ItemData<Y>>,
    scrollStyle: ScrollbarStyle,
    spaceWidth: Float = 5f,
    onFetchMoreItems: (() -> Unit)? = null
){

    // Same one-to-one pairing of headers and rows as the check table, which itemCells depends on.
    if(headers.size != rows.size)
        throw IllegalArgumentException("Header And Rows Should be the size equals.")

    val state = androidx.compose.foundation.lazy.rememberLazyListState()
    val headerColor = Color(0xFFF6F6F6)

    Box {
        LazyColumn (
            modifier = Modifier.fillMaxWidth(),
            state = state
        ){

            stickyHeader {
                Row(
                    modifier = Modifier
                        .fillParentMaxWidth()
                        .background(headerColor, shape = RoundedCornerShape(8.dp))
                        .padding(11.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ){
                    headers.forEachIndexed{ index, element ->
                        val last = index + 1 == headers.size
                        // Unlike the check table's header, these columns use the header's own
                        // alignment, as the row cells do.
                        Column(
                            modifier =  element.size?.let { Modifier.width(it) } ?: Modifier.weight(1f),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = element.alignment
                        ) {
                            if (element.component!= null){
                                element.component.invoke()
                            }else {
                                Text(
                                    text = element.text,
                                    color = Color(0xFF434343),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight(400),
                                    fontFamily = Roboto.regular,
                                    lineHeight = 14.06.sp
                                )
                            }
                        }
                        if(!last)
                            Spacer(modifier = Modifier.width(spaceWidth.dp))
                    }
                }
            }

            // itemsContent builds the row for each index from 0 until data.size.
            items(
                count = data.size,
                key = null,
                contentType = AcReportTableDefaultContentType(data),
                itemContent = itemsContent(data, rows, headers, spaceWidth, withNumbers)
            )

        }

        onFetchMoreItems?.let { state.OnBottomReached { onFetchMoreItems() } }

        VerticalScrollbar(
            adapter = rememberScrollbarAdapter(state),
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .fillMaxHeight()
                .padding(end = 5.dp, bottom = 10.dp),
            style = scrollStyle
        )
    }
}

// Row of the check table: its checkbox (or the empty place kept under the check-all box), then its
// cells. A click on the row toggles the item as its checkbox does.
private fun <Y : ElementData> checkItemsContent(
    data: List<Y>,
    showChecks: Boolean,
    allShowCheck: Boolean,
    spaceWidth: Float,
    rows: List<ItemData<Y>>,
    checks: Map<String, String>,
    onItemClick: (Y) -> Unit,
    headers: List<HeaderData>
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val item = data[index]
    Row(
        modifier = Modifier
            .fillParentMaxWidth()
            .clickable { onItemClick(item) }
            .padding(11.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (showChecks || allShowCheck) {
            Column(modifier = Modifier.width(33.dp)) {
                if (showChecks)
                    // Checked when the item's id is a key in checks. The change callback is built
                    // from onItemClick and the item, so the actual toggling is left to the caller.
                    CheckboxUI(
                        isEnable = true,
                        value = checks.containsKey(item.id),
                        sizeBox = 33.dp,
                        onCheckChange = AcReportTableCheckDefaultCheckedChange(onItemClick, item),
                        color = Color.Transparent
                    )
            }
            Spacer(modifier = Modifier.width(spaceWidth.dp))
        }
        // Rows of this table carry no rank.
        itemCells(item, rows, headers, spaceWidth, null)
    }
}

// Row of the plain table; with numbers, the first text cell starts with the rank ("1. ").
private fun <Y> itemsContent(
    data: List<Y>,
    rows: List<ItemData<Y>>,
    headers: List<HeaderData>,
    spaceWidth: Float,
    withNumbers: Boolean
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    Row(
        modifier = Modifier
            .fillParentMaxWidth()
            .padding(11.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // index is 0-based, so the first row reads "1. " and the tenth reads "10. ".
        itemCells(data[index], rows, headers, spaceWidth, if (withNumbers) "${index + 1}. " else null)
    }
}

// One cell per header, as wide as the header's column: the row's component if given, else its text.
@Composable
private fun <Y> RowScope.itemCells(item: Y, rows: List<ItemData<Y>>, headers: List<HeaderData>, spaceWidth: Float, rank: String?) {
    // headers drives the loop and rows is read at the same index, which the callers' size check
    // keeps in range.
    headers.forEachIndexed { index, element ->
        Column(
            modifier = element.size?.let { Modifier.width(it) } ?: Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = element.alignment
        ) {
            val component = rows[index].component
            // A row component fills the whole cell and receives the item. No rank is drawn in that
            // case, so a numbered table whose first column uses a component shows no numbers.
            if (component != null) {
                component.invoke(item)
            } else {
                // The rank is prefixed only to column 0, and a missing text function yields an
                // empty string. For example, rank "3. " with text "Total" gives "3. Total", while
                // no text gives "3. ".
                Text(
                    text = (if (index == 0) rank ?: "" else "") + (rows[index].text?.invoke(item) ?: ""),
                    color = Color(0xFF434343),
                    fontSize = 14.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = Roboto.regular,
                    lineHeight = 16.41.sp
                )
            }
        }
        // Spacer between cells only, matching the header's gaps so each cell sits under its
        // header.
        if (index + 1 != headers.size)
            Spacer(modifier = Modifier.width(spaceWidth.dp))
    }
}
