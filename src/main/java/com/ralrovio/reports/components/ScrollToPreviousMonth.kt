package com.ralrovio.reports.components

import com.kizitonwose.calendar.compose.CalendarState

/**
 * Targets the month before the first visible month, with animation.
 */
suspend fun CalendarState.scrollToPreviousMonth() {
    animateScrollToMonth(firstVisibleMonth.yearMonth.previous)
}
