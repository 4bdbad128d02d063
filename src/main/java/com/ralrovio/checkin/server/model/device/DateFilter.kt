package com.ralrovio.checkin.server.model.device

import kotlinx.datetime.Instant

enum class SearchFilters(val value: String) {
    LAST_SEVEN_DAYS("last_seven_days"),
    LAST_THIRTY_DAYS("last_thirty_days"),
    THIS_WEEK("this_week"),
    THIS_MONTH("this_month"),
    LAST_WEEK("last_week"),
    LAST_MONTH("last_month"),
    DATE_RANGE("date_range"),
}

data class DateFilter(val type: SearchFilters, val startDate: Instant, val endDate: Instant) {
    /**
     * A range is valid while its start is not after its end.
     */
    fun isValidDate(): Boolean = startDate <= endDate
}
