/*
 * Models sentiment reports as positive, neutral and negative counts. These come with a total, per
 * date, or per store split into global, google and internals.
 */
package com.adcentral.client.model.reports

import kotlinx.datetime.Instant

data class SentimentData(val positiveReviews: Int, val neutralReviews: Int, val negativeReviews: Int)

data class MediaSentimentReport(val total: Int, val data: SentimentData)

data class DataSentimentByDate(
    val date: Instant,
    val global: SentimentData,
    val google: SentimentData,
    val internal: SentimentData,
)

data class StoreSentiment(
    val storeId: Int,
    val storeName: String,
    val externalId: String?,
    val global: MediaSentimentReport,
    val google: MediaSentimentReport,
    val internals: MediaSentimentReport,
)
