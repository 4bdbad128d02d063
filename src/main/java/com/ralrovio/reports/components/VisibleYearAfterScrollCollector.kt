/*
 * Copies the year calendar's first visible year into shared state on each Boolean emission,
 * ignoring the Boolean's value.
 */
package com.ralrovio.reports.components

import androidx.compose.runtime.MutableState
import com.kizitonwose.calendar.compose.yearcalendar.YearCalendarState
import com.kizitonwose.calendar.core.CalendarYear
import kotlinx.coroutines.flow.FlowCollector

internal class VisibleYearAfterScrollCollector(
    private val visibleYear: MutableState<CalendarYear>,
    private val state: YearCalendarState,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        // The year is read from state at emission time.
        visibleYear.value = state.firstVisibleYear
    }
}
