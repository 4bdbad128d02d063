/*
 * Each emitted Boolean, true or false, triggers a read of the week calendar's first visible week
 * into visibleWeek.
 */
package com.ralrovio.reports.components

import androidx.compose.runtime.MutableState
import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState
import com.kizitonwose.calendar.core.Week
import kotlinx.coroutines.flow.FlowCollector

internal class VisibleWeekAfterScrollCollector(
    private val visibleWeek: MutableState<Week>,
    private val state: WeekCalendarState,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        // The week is read from live state on every emission.
        visibleWeek.value = state.firstVisibleWeek
    }
}
