package com.ralrovio.reports.components

import com.kizitonwose.calendar.compose.CalendarState

/**
 * Targets the month after the first visible month, with animation.
 */
suspend fun CalendarState.scrollToNextMonth() {
    animateScrollToMonth(firstVisibleMonth.yearMonth.next)
}
