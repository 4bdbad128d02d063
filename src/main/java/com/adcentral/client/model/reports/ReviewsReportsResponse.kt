/*
 * Models one reviews report, with one subclass per kind. Overview has no counts of its own; it
 * nests a StarRating, a Sentiment and a Replies report. The other four variants each hold an
 * overall report, reports by origin and per-store lists. ReviewRequests alone adds target stats.
 * Every variant exposes totalStores through the shared abstract property, so a caller can read it
 * without first checking the subtype.
 */
package com.adcentral.client.model.reports

/**
 * A report of one [ReviewReportsType]. Every store list is in ranking order.
 */
sealed class ReviewsReportsResponse {
    /**
     * Every variant overrides this value, including Overview, whose nested reports carry their own
     * totalStores values as well.
     */
    abstract val totalStores: Int

    /**
     * There is no review-requests part here; that data only comes as a separate ReviewRequests
     * report.
     */
    data class Overview(
        override val totalStores: Int,
        val ratingReport: StarRating,
        val sentimentReport: Sentiment,
        val repliedRating: Replies,
    ) : ReviewsReportsResponse()

    data class StarRating(
        override val totalStores: Int,
        val report: MediaReviewsStarReport,
        val googleReport: MediaReviewsStarReport,
        val internalReport: MediaReviewsStarReport,
        val ratingDate: List<DataStarRatingByDate>,
        val stores: List<StoreStarRating>,
        val barReportPerStores: List<StoreStarRatingBar>,
        val googleBarReportPerStores: List<StoreStarRatingBar>,
        val internalBarReportPerStores: List<StoreStarRatingBar>,
        val topStores: List<StoreStarRatingBar>,
        val bottomStores: List<StoreStarRatingBar>,
    ) : ReviewsReportsResponse()

    data class Sentiment(
        override val totalStores: Int,
        val report: MediaSentimentReport,
        val googleReport: MediaSentimentReport,
        val internalReport: MediaSentimentReport,
        val ratingDate: List<DataSentimentByDate>,
        val stores: List<StoreSentiment>,
    ) : ReviewsReportsResponse()

    data class Replies(
        override val totalStores: Int,
        val report: MediaRepliesReport,
        val googleReport: MediaRepliesReport,
        val internalReport: MediaRepliesReport,
        val stores: List<StoreReplies>,
    ) : ReviewsReportsResponse()

    /**
     * targetStats and each level inside it are nullable, so reading the month's target needs a
     * safe call at every step.
     */
    data class ReviewRequests(
        override val totalStores: Int,
        val report: ReviewRequestOriginReport,
        val import: ReviewRequestOriginReport,
        val adCentral: ReviewRequestOriginReport,
        val site: ReviewRequestOriginReport,
        val targetStats: RequestTargetStats?,
        val ratingDate: List<DataRequestsByDate>,
        val stores: List<StoreReviewRequests>,
    ) : ReviewsReportsResponse()
}
