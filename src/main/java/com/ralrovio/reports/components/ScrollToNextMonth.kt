/*
 * Animates the calendar one month forward, counted from its first visible month, through the
 * YearMonth.next helper.
 */
package com.ralrovio.reports.components

import com.kizitonwose.calendar.compose.CalendarState
import com.kizitonwose.calendar.core.YearMonth
import com.kizitonwose.calendar.core.plusMonths

val YearMonth.next: YearMonth get() = plusMonths(1)

suspend fun CalendarState.scrollToNextMonth() {
    animateScrollToMonth(firstVisibleMonth.yearMonth.next)
}
