package com.ralrovio.reports.components

import androidx.compose.runtime.MutableState
import com.kizitonwose.calendar.core.CalendarYear
import kotlinx.coroutines.flow.FlowCollector

internal class MostVisibleYearCollector(
    private val visibleMonth: MutableState<CalendarYear>
) : FlowCollector<CalendarYear> {

    /**
     * Stores each emitted year in visibleMonth as is, without filtering.
     */
    override suspend fun emit(value: CalendarYear) {
        visibleMonth.value = value
    }
}
