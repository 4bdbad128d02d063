/*
 * Declares the suspending calls the dashboard makes to the reports server. These fetch an
 * organization's review config, a page of matching stores, one report per filter set and a
 * sentiment summary. Each call suspends, so callers must run it inside a coroutine.
 */
package com.ralrovio.checkin.repository.replycentral.reports

import com.adcentral.client.model.reports.ReportFilters
import com.adcentral.client.model.reports.ReviewSummarySentimentRequest
import com.adcentral.client.model.reports.ReviewsReportsResponse
import com.adcentral.client.model.reports.SentimentSummaryResponse
import com.adcentral.client.model.review.ReviewOrganizationConfig
import com.adcentral.client.model.review.StoreSocialMediaPageReport
import com.adcentral.client.model.review.StoreSocialMediaPageReviewFilters

/**
 * The reports server as the dashboard sees it. The host provides it through LocalReportsRepository.
 */
interface ReportsRepository {
    /**
     * Null means no config; the config's own behaviour type can also be null.
     */
    suspend fun getConfigOrganization(organizationId: Int): ReviewOrganizationConfig?

    suspend fun getStoresStoreSocialMedia(filters: StoreSocialMediaPageReviewFilters): List<StoreSocialMediaPageReport>

    /**
     * Unlike the config and summary calls, this return type is not nullable, so an implementation
     * cannot signal a missing report with null.
     */
    suspend fun getReport(request: ReportFilters): ReviewsReportsResponse

    suspend fun getSummarySentiments(request: ReviewSummarySentimentRequest): SentimentSummaryResponse?
}
