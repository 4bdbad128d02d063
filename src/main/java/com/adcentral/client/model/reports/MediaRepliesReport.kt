/*
 * Models the reply side of a reviews report. RepliesData counts reviews as replied and not-replied
 * pairs: overall, per sentiment and per star rating. MediaRepliesReport adds a total and an
 * average reply time to those counts. StoreReplies gives one store its own average plus global,
 * google and internals reports.
 */
package com.adcentral.client.model.reports

data class RepliesData(
    val replied: Int,
    val noReplied: Int,
    val positiveReplied: Int,
    val positiveNoReplied: Int,
    val neutralReplied: Int,
    val neutralNoReplied: Int,
    val negativeReplied: Int,
    val negativeNoReplied: Int,
    val stars5Replied: Int,
    val stars5NoReplied: Int,
    val stars4Replied: Int,
    val stars4NoReplied: Int,
    val stars3Replied: Int,
    val stars3NoReplied: Int,
    val stars2Replied: Int,
    val stars2NoReplied: Int,
    val stars1Replied: Int,
    val stars1NoReplied: Int,
)

/**
 * averageReplyTime is in days, and negative when no replied review has a reply time.
 */
data class MediaRepliesReport(val total: Int, val averageReplyTime: Float, val data: RepliesData)

/**
 * The store's own averageReplyTime sits beside those of its three reports, so the four values can
 * differ.
 */
data class StoreReplies(
    val storeId: Int,
    val storeName: String,
    val externalId: String?,
    val averageReplyTime: Float,
    val global: MediaRepliesReport,
    val google: MediaRepliesReport,
    val internals: MediaRepliesReport,
)
