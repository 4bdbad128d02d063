package com.adcentral.client.model.reports

import kotlinx.datetime.Instant

data class RequestsData(
    val emailSent: Int,
    val emailsProcessed: Int,
    val emailsDelivered: Int,
    val emailsOpened: Int,
    val emailsClicked: Int,
    val emailsBounced: Int,
    val smsSent: Int,
    val smsIgnored: Int,
    val smsDelivered: Int,
    val smsBounced: Int,
)

/**
 * The review requests of one origin: answered ones led to a review, open ones were opened;
 * share and imported count the answers through the shared link and through contact import.
 */
data class ReviewRequestOriginReport(
    val total: Int,
    val answered: Int,
    val open: Int,
    val share: Int?,
    val imported: Int,
    val data: RequestsData,
)

data class DataRequestsByDate(
    val date: Instant,
    val global: RequestsData,
    val import: RequestsData,
    val adCentral: RequestsData,
    val site: RequestsData,
)

data class StoreReviewRequests(
    val storeId: Int,
    val storeName: String,
    val externalId: String?,
    val global: ReviewRequestOriginReport,
    val import: ReviewRequestOriginReport,
    val adCentral: ReviewRequestOriginReport,
    val site: ReviewRequestOriginReport,
)

data class RequestTarget(val target: Int)

data class RequestTargets(val thisMonth: RequestTarget?)

data class RequestTargetStats(val tickets: RequestTargets?)
