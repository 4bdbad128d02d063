/*
 * Animates the calendar one month back from its first visible month; previous subtracts one month,
 * so March becomes February.
 */
package com.ralrovio.reports.components

import com.kizitonwose.calendar.compose.CalendarState
import com.kizitonwose.calendar.core.YearMonth
import com.kizitonwose.calendar.core.minusMonths

val YearMonth.previous: YearMonth get() = minusMonths(1)

suspend fun CalendarState.scrollToPreviousMonth() {
    animateScrollToMonth(firstVisibleMonth.yearMonth.previous)
}
