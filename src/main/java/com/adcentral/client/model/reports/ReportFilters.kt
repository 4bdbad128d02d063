package com.adcentral.client.model.reports

import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone

enum class ReviewReportsType { OVERVIEW, REPLIES, STAR_RATING, REVIEWS_REQUESTS, SENTIMENT }

/**
 * The report of [type] for [storesIds] (every store of the organization with [checkAllStores]),
 * counting the days from [startDate] to [endDate] in [timezone].
 */
data class ReportFilters(
    val storesIds: List<Int>,
    val organizationId: Int,
    val timezone: TimeZone,
    val startDate: Instant,
    val checkAllStores: Boolean,
    val endDate: Instant,
    val type: ReviewReportsType,
)

data class ReviewSummarySentimentRequest(
    val storesIds: List<Int>,
    val brandId: Int,
    val startDate: Instant,
    val endDate: Instant,
    val organizationId: Int,
)

data class SentimentSummaryResponse(val summary: String)
