package com.ralrovio.reports.components

import androidx.compose.runtime.MutableState
import com.kizitonwose.calendar.core.CalendarYear
import kotlinx.coroutines.flow.FlowCollector

internal class MostVisibleYearCollector(
    private val visibleYear: MutableState<CalendarYear>
) : FlowCollector<CalendarYear> {

    /**
     * Stores each emitted year in visibleYear as is, without filtering.
     */
    override suspend fun emit(value: CalendarYear) {
        visibleYear.value = value
    }
}
