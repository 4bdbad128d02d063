/*
 * Copies every emitted calendar month straight into a Compose MutableState, so the newest emission
 * always replaces the previous value.
 */
package com.ralrovio.reports.components

import androidx.compose.runtime.MutableState
import com.kizitonwose.calendar.core.CalendarMonth
import kotlinx.coroutines.flow.FlowCollector

internal class CompletelyVisibleMonthCollector(
    private val visibleMonth: MutableState<CalendarMonth>,
) : FlowCollector<CalendarMonth> {

    override suspend fun emit(value: CalendarMonth) {
        visibleMonth.value = value
    }
}
