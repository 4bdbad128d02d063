/*
 * Names six notification tabs; their ordinal follows declaration order.
 */
package com.ralrovio.reports.dashboard

enum class NotificationTab { OVERVIEW, SENTIMENT, STAR_RATING, REPLIES, REVIEW_REQUESTS, AI_CHAT }
