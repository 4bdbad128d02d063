/*
 * Models star-rating reports. StarRatingData counts reviews per star from five down to one.
 * MediaReviewsStarReport adds a total and an average. The per-date, per-store and per-bar types
 * reuse these two shapes.
 */
package com.adcentral.client.model.reports

import kotlinx.datetime.Instant

data class StarRatingData(
    val amount5stars: Int,
    val amount4stars: Int,
    val amount3stars: Int,
    val amount2stars: Int,
    val amount1stars: Int,
)

data class MediaReviewsStarReport(val total: Int, val averageRating: Float, val data: StarRatingData)

data class DataStarRatingByDate(
    val date: Instant,
    val global: StarRatingData,
    val google: StarRatingData,
    val internal: StarRatingData,
)

data class StoreStarRating(
    val storeId: Int,
    val storeName: String,
    val externalId: String?,
    val global: MediaReviewsStarReport,
    val google: MediaReviewsStarReport,
    val internals: MediaReviewsStarReport,
)

/**
 * A bar carries the store name but no store id.
 */
data class StoreStarRatingBar(val storeName: String, val total: Int, val data: StarRatingData)
