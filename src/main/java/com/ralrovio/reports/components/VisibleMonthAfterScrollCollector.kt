/*
 * Stores the calendar's first visible month into shared state each time a Boolean is emitted,
 * whatever that Boolean is.
 */
package com.ralrovio.reports.components

import androidx.compose.runtime.MutableState
import com.kizitonwose.calendar.compose.CalendarState
import com.kizitonwose.calendar.core.CalendarMonth
import kotlinx.coroutines.flow.FlowCollector

internal class VisibleMonthAfterScrollCollector(
    private val visibleMonth: MutableState<CalendarMonth>,
    private val state: CalendarState,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        // The month is read from state at emission time.
        visibleMonth.value = state.firstVisibleMonth
    }
}
