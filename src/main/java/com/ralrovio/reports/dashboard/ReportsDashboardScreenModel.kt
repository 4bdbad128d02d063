/*
 * Drives a reviews-reports dashboard screen. It holds one immutable State, loads the organization
 * config and a paged store list from ReportsRepository, and fetches the report for the chosen
 * stores, tab and date range. Selection, tab and date handlers only update State; a flow started
 * in init watches those fields and, after a debounce, calls collectSearchChange, which cancels the
 * running report job and starts getReportData. The ignoreSearch flag lets a load-more change the
 * selection without reloading. The loaded report can be written to a CSV file, and the outcome is
 * announced on eventsFlow.
 */
package com.ralrovio.reports.dashboard

import cafe.adriel.voyager.core.model.StateScreenModel
import cafe.adriel.voyager.core.model.screenModelScope

import com.adcentral.client.model.core.Organization
import com.adcentral.client.model.core.Store
import com.adcentral.client.model.core.User
import com.adcentral.client.model.reports.ReportFilters
import com.adcentral.client.model.reports.ReviewReportsType
import com.adcentral.client.model.reports.ReviewSummarySentimentRequest
import com.adcentral.client.model.reports.ReviewsReportsResponse
import com.adcentral.client.model.reports.SentimentSummaryResponse
import com.adcentral.client.model.review.ReviewOrganizationConfig
import com.adcentral.client.model.review.StoreSocialMediaPageReviewFilters
import com.adcentral.localization.MR
import com.ralrovio.checkin.base.customFormat
import com.ralrovio.checkin.model.NotificationType
import com.ralrovio.checkin.repository.replycentral.reports.ReportsRepository
import com.ralrovio.checkin.server.model.device.DateFilter
import com.ralrovio.checkin.server.model.device.SearchFilters
import com.ralrovio.coroutines.launchDefault
import com.ralrovio.csv.Csv

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import java.io.File

import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.milliseconds

/**
 * Screen model holding the dashboard state. The starting State has no stores, no report data and
 * the OVERVIEW tab. Its date filter is LAST_SEVEN_DAYS, running from seven days before
 * construction up to construction time. Clock.System.now() is read twice, so the end can be a few
 * instants later than the start plus seven days. All loading starts from init: first the filter
 * watcher is launched, then the config and store load.
 */
@OptIn(FlowPreview::class, ExperimentalCoroutinesApi::class)
class ReportsDashboardScreenModel(
    user: User,
    organization: Organization,
    store: Store,
    private val reportsRepository: ReportsRepository,
) : StateScreenModel<ReportsDashboardScreenModel.State>(
    State(
        user = user,
        organization = organization,
        dateSelectedState = DateFilter(
            type = SearchFilters.LAST_SEVEN_DAYS,
            startDate = Clock.System.now().minus(7.days),
            endDate = Clock.System.now(),
        ),
        store = store,
    )
) {
    /**
     * Backing flow for one-off UI events. It is created with no replay, so an event emitted while
     * nothing collects eventsFlow is dropped rather than kept for a later collector.
     */
    private val eventsMutableFlow = MutableSharedFlow<Events>()
    /**
     * Read-only view of the events that the screen collects; onReportCsv emits one notification
     * per export attempt.
     */
    val eventsFlow = eventsMutableFlow.asSharedFlow()

    /**
     * Held only by onFetchMoreStores, so page loads run one at a time. Each page then reads the
     * offset already advanced by the previous one, and two quick calls never request the same
     * page.
     */
    private val storeMutex = Mutex()

    /**
     * Latest job started by getReportData. collectSearchChange cancels and awaits it before a new
     * request, so two reports never write analyticsData at the same time.
     */
    private var jobReviewsRequest: Job? = null

    /**
     * Only the selected stores, the tab and the date filter are watched. A change to any other
     * state field, such as reportFilters, stores or ignoreSearch, never triggers
     * collectSearchChange. distinctUntilChanged drops states whose three watched values are equal
     * to the previous ones. The 400 ms debounce passes only the last of a burst of quick changes.
     * collectLatest cancels a collectSearchChange call still running when a newer value arrives,
     * so only the newest filter set runs to completion. The initial state is also emitted, about
     * 400 ms after start.
     * States with ignoreSearch set, and filters whose date range is invalid, are dropped before
     * distinctUntilChanged.
     */
    init {
        launchDefault(screenModelScope){
            ListenReportDateValidFlow(FiltersMappingFlow(IgnoreSearchFlow(state)))
                .distinctUntilChanged().debounce(400.milliseconds).collectLatest {
                // Runs inside collectLatest, so a newer value cancels this call. A job already
                // launched by getReportData is not a child of this collector, though; it keeps
                // running until the next collectSearchChange cancels it through jobReviewsRequest.
                collectSearchChange(it)
            }
        }

        // Called after the watcher is launched, so the selection change made by the first store
        // search is seen by the flow and triggers the first report load.
        initComponent()
    }

    /**
     * Loads the organization's review config and then the first store page. Both steps run in one
     * coroutine, so the config is in State before the store search starts.
     */
    private fun initComponent() {
        launchDefault(screenModelScope) {
            // Uses the organization from the initial State; a failure here stops the coroutine
            // before the store search runs.
            val reviewConfigOrganization = reportsRepository.getConfigOrganization(state.value.organization.id)
            mutableState.update { it.copy(organizationConfig = reviewConfigOrganization) }
            // selectFirst = true selects the first returned store, which gives the report watcher
            // a non-empty store list to load.
            onSearchStores(selectFirst = true)
        }
    }

    /**
     * Writes the currently loaded report to destinationPath as CSV rows. Row 1 holds the time
     * range, row 2 the column headers for the report type, then one row per store, an empty row
     * and an "All Stores" totals row. The headers and each row must list the same fields in the
     * same order. Adding a column means changing the header list, the store rows and the totals
     * row together. It reads state.value at several points, so a report replaced during the export
     * can mix data from two states.
     */
    fun onReportCsv(
        destinationPath: String
    ) {
        launchDefault(screenModelScope) {
            // Formats both ends of the selected range with the "MMM dd yyyy" pattern, giving a
            // single cell of the form "Time Range: <start> - <end>".
            val rangeDate = "Time Range: " + "${
                customFormat(
                    state.value.dateSelectedState.startDate,
                    "MMM dd yyyy"
                )
            } - ${
                customFormat(
                    state.value.dateSelectedState.endDate,
                    "MMM dd yyyy"
                )
            }"
            // The range text is the only cell of the first row.
            val dateRow = listOf(rangeDate)

            // Header row chosen by report type. Overview has 18 columns, Sentiment 15, StarRating
            // 24, Replies 63 (three groups of 20 after the 3 store columns) and ReviewRequests 30
            // (three groups of 9). Any other value, including null when no report is loaded, gives
            // an empty header row.
            val columnRow = when (val analyticsData = state.value.analyticsData) {
                is ReviewsReportsResponse.Overview -> listOf(
                    "Store Name",
                    "Store ID",
                    "Store Ranking",
                    "Total Reviews",
                    "Google Reviews",
                    "Internal Reviews",
                    "Average Reply Time",
                    "Average Star Rating",
                    "5 Star Rating Reviews",
                    "4 Star Rating Reviews",
                    "3 Star Rating Reviews",
                    "2 Star Rating Reviews",
                    "1 Star Rating Reviews",
                    "Positive Customer Sentiment",
                    "Neutral Customer Sentiment",
                    "Negative Customer Sentiment",
                    "Replied Reviews",
                    "Not Replied Reviews",
                )

                is ReviewsReportsResponse.Sentiment -> listOf(
                    "Store Name",
                    "Store ID",
                    "Store Ranking",
                    "Overall Total Reviews",
                    "Overall Positive Reviews",
                    "Overall Neutral Reviews",
                    "Overall Negative Reviews",
                    "Google Reviews",
                    "Positive Google Reviews",
                    "Neutral Google Reviews",
                    "Negative Google Reviews",
                    "Internal Reviews",
                    "Positive Internal Reviews",
                    "Neutral Internal Reviews",
                    "Negative Internal Reviews",
                )

                is ReviewsReportsResponse.StarRating -> listOf(
                    "Store Name",
                    "Store ID",
                    "Store Ranking",
                    "Overall Total Reviews",
                    "Average Star Rating",
                    "Overall 5 Star Reviews",
                    "Overall 4 Star Reviews",
                    "Overall 3 Star Reviews",
                    "Overall 2 Star Reviews",
                    "Overall 1 Star Reviews",
                    "Total Google Reviews",
                    "Average Google Reviews",
                    "5 Star Google Reviews",
                    "4 Star Google Reviews",
                    "3 Star Google Reviews",
                    "2 Star Google Reviews",
                    "1 Star Google Reviews",
                    "Total Internal Reviews",
                    "Average Internal Reviews",
                    "5 Star Internal Reviews",
                    "4 Star Internal Reviews",
                    "3 Star Internal Reviews",
                    "2 Star Internal Reviews",
                    "1 Star Internal Reviews",
                )

                is ReviewsReportsResponse.Replies -> listOf(
                    "Store Name",
                    "Store ID",
                    "Store Ranking",
                    "Average Reply Time",
                    "Total Reviews",
                    "Replied Reviews Total",
                    "Not Replied Reviews Total",
                    "Positive Reviews Replied",
                    "Positive Reviews Not Replied",
                    "Neutral Reviews Replied",
                    "Neutral Reviews Not Replied",
                    "Negative Reviews Replied",
                    "Negative Reviews Not Replied",
                    "5 Star Rating Reviews Replied",
                    "5 Star Rating Reviews Not Replied",
                    "4 Star Rating Reviews Replied",
                    "4 Star Rating Reviews Not Replied",
                    "3 Star Rating Reviews Replied",
                    "3 Star Rating Reviews Not Replied",
                    "2 Star Rating Reviews Replied",
                    "2 Star Rating Reviews Not Replied",
                    "1 Star Rating Reviews Replied",
                    "1 Star Rating Reviews Not Replied",

                    "Average Reply Time Google Reviews",
                    "Total Google Reviews",
                    "Replied Google Reviews Total",
                    "Not Replied Google Reviews Total",
                    "Positive Google Reviews Replied",
                    "Positive Google Reviews Not Replied",
                    "Neutral Google Reviews Replied",
                    "Neutral Google Reviews Not Replied",
                    "Negative Google Reviews Replied",
                    "Negative Google Reviews Not Replied",
                    "5 Star Rating Google Reviews Replied",
                    "5 Star Rating Google Reviews Not Replied",
                    "4 Star Rating Google Reviews Replied",
                    "4 Star Rating Google Reviews Not Replied",
                    "3 Star Rating Google Reviews Replied",
                    "3 Star Rating Google Reviews Not Replied",
                    "2 Star Rating Google Reviews Replied",
                    "2 Star Rating Google Reviews Not Replied",
                    "1 Star Rating Google Reviews Replied",
                    "1 Star Rating Google Reviews Not Replied",

                    "Average Reply Time Internal Reviews",
                    "Total Internal Reviews",
                    "Replied Internal Reviews Total",
                    "Not Replied Internal Reviews Total",
                    "Positive Internal Reviews Replied",
                    "Positive Internal Reviews Not Replied",
                    "Neutral Internal Reviews Replied",
                    "Neutral Internal Reviews Not Replied",
                    "Negative Internal Reviews Replied",
                    "Negative Internal Reviews Not Replied",
                    "5 Star Rating Internal Reviews Replied",
                    "5 Star Rating Internal Reviews Not Replied",
                    "4 Star Rating Internal Reviews Replied",
                    "4 Star Rating Internal Reviews Not Replied",
                    "3 Star Rating Internal Reviews Replied",
                    "3 Star Rating Internal Reviews Not Replied",
                    "2 Star Rating Internal Reviews Replied",
                    "2 Star Rating Internal Reviews Not Replied",
                    "1 Star Rating Internal Reviews Replied",
                    "1 Star Rating Internal Reviews Not Replied",
                )

                is ReviewsReportsResponse.ReviewRequests -> listOf(
                    "Store Name",
                    "Store ID",
                    "Store Ranking",
                    "Requests Sent",
                    "Emails Sent",
                    "Emails Processed",
                    "Emails Delivered",
                    "Emails Opened",
                    "Emails Clicked",
                    "Emails Bounced",
                    "SMS Sent",
                    "SMS Ignored",

                    "Requests Sent from Contact Import",
                    "Contact Import Emails Sent",
                    "Contact Import Emails Processed",
                    "Contact Import Emails Delivered",
                    "Contact Import Emails Opened",
                    "Contact Import Emails Clicked",
                    "Contact Import  Emails Bounced",
                    "Contact Import SMS Sent",
                    "Contact Import SMS Ignored",

                    "Requests Sent from AdCentral Tickets",
                    "AdCentral Tickets Emails Sent",
                    "AdCentral Tickets Emails Processed",
                    "AdCentral Tickets Emails Delivered",
                    "AdCentral Tickets Emails Opened",
                    "AdCentral Tickets Emails Clicked",
                    "AdCentral Tickets Emails Bounced",
                    "AdCentral Tickets SMS Sent",
                    "AdCentral Tickets SMS Ignored",
                )

                else -> emptyList()
            }

            // Builds the data rows for the same report type. Each branch converts every cell with
            // toString at the end, so numbers and floats are written in their default text form.
            // With no report loaded, the else branch yields one empty row, so the file holds just
            // the range row, an empty header row and an empty row.
            val contentRows = when (val analyticsData = state.value.analyticsData) {
                is ReviewsReportsResponse.Overview -> {
                    // The overview combines three sub-reports. The reply and sentiment entries are
                    // indexed by storeId so that each rating store can find its matching entries
                    // in constant time.
                    val storeRepliesReportsByStoreId = analyticsData.repliedRating.stores.associateBy { it.storeId }
                    val storeSentimentReportsByStoreId = analyticsData.sentimentReport.stores.associateBy { it.storeId }
                    // Store order and ranking come from ratingReport.stores: the first store
                    // listed gets ranking 1, the second 2, and so on. No sorting is done here.
                    val storeRows = analyticsData.ratingReport.stores.mapIndexed { index, ratingStore ->
                        val storeRepliesReports = storeRepliesReportsByStoreId[ratingStore.storeId]!!
                        val storeSentimentReport = storeSentimentReportsByStoreId[ratingStore.storeId]!!
                        // Commas are removed from store names, keeping each name in one field of
                        // the comma-separated row. Here only a null externalId becomes "-"; an
                        // empty one stays empty. averageReplyTime is written raw, without the "-"
                        // and " days" handling used by the Replies export.
                        listOf(
                            ratingStore.storeName.replace(",", ""),
                            ratingStore.externalId ?: "-",
                            index + 1,
                            ratingStore.global.total,
                            ratingStore.google.total,
                            ratingStore.internals.total,
                            storeRepliesReports.averageReplyTime,
                            ratingStore.global.averageRating,
                            ratingStore.global.data.amount5stars,
                            ratingStore.global.data.amount4stars,
                            ratingStore.global.data.amount3stars,
                            ratingStore.global.data.amount2stars,
                            ratingStore.global.data.amount1stars,
                            storeSentimentReport.global.data.positiveReviews,
                            storeSentimentReport.global.data.neutralReviews,
                            storeSentimentReport.global.data.negativeReviews,
                            storeRepliesReports.global.data.replied,
                            storeRepliesReports.global.data.noReplied,
                        )
                    }
                    // Totals row with blank id and ranking cells. Its values come from the
                    // sub-reports' organization-wide totals, not from summing the store rows.
                    val allStoresRow = listOf(
                        "All Stores",
                        "",
                        "",
                        analyticsData.ratingReport.report.total,
                        analyticsData.ratingReport.googleReport.total,
                        analyticsData.ratingReport.internalReport.total,
                        analyticsData.repliedRating.report.averageReplyTime,
                        analyticsData.ratingReport.report.averageRating,
                        analyticsData.ratingReport.report.data.amount5stars,
                        analyticsData.ratingReport.report.data.amount4stars,
                        analyticsData.ratingReport.report.data.amount3stars,
                        analyticsData.ratingReport.report.data.amount2stars,
                        analyticsData.ratingReport.report.data.amount1stars,
                        analyticsData.sentimentReport.report.data.positiveReviews,
                        analyticsData.sentimentReport.report.data.neutralReviews,
                        analyticsData.sentimentReport.report.data.negativeReviews,
                        analyticsData.repliedRating.report.data.replied,
                        analyticsData.repliedRating.report.data.noReplied,
                    )
                    (storeRows + listOf(emptyList()) + listOf(allStoresRow))
                        .map { row ->
                            row.map { it.toString() }
                        }
                }

                is ReviewsReportsResponse.Replies -> {
                    // One row per store in response order, with ranking index + 1. The externalId
                    // becomes "-" when it is null or empty. Each of the global, Google and
                    // internal groups writes its reply time first, then the counts in header
                    // order.
                    val storeRows = analyticsData.stores.mapIndexed { index, store ->
                        listOf(
                            store.storeName.replace(",", ""),
                            store.externalId?.takeIf { it.isNotEmpty() } ?: "-",
                            index + 1,
                            if (store.global.averageReplyTime < 0f) "-" else "${store.global.averageReplyTime} days",
                            store.global.total,
                            store.global.data.replied,
                            store.global.data.noReplied,
                            store.global.data.positiveReplied,
                            store.global.data.positiveNoReplied,
                            store.global.data.neutralReplied,
                            store.global.data.neutralNoReplied,
                            store.global.data.negativeReplied,
                            store.global.data.negativeNoReplied,
                            store.global.data.stars5Replied,
                            store.global.data.stars5NoReplied,
                            store.global.data.stars4Replied,
                            store.global.data.stars4NoReplied,
                            store.global.data.stars3Replied,
                            store.global.data.stars3NoReplied,
                            store.global.data.stars2Replied,
                            store.global.data.stars2NoReplied,
                            store.global.data.stars1Replied,
                            store.global.data.stars1NoReplied,

                            if (store.google.averageReplyTime < 0f) "-" else "${store.google.averageReplyTime} days",
                            store.google.total,
                            store.google.data.replied,
                            store.google.data.noReplied,
                            store.google.data.positiveReplied,
                            store.google.data.positiveNoReplied,
                            store.google.data.neutralReplied,
                            store.google.data.neutralNoReplied,
                            store.google.data.negativeReplied,
                            store.google.data.negativeNoReplied,
                            store.google.data.stars5Replied,
                            store.google.data.stars5NoReplied,
                            store.google.data.stars4Replied,
                            store.google.data.stars4NoReplied,
                            store.google.data.stars3Replied,
                            store.google.data.stars3NoReplied,
                            store.google.data.stars2Replied,
                            store.google.data.stars2NoReplied,
                            store.google.data.stars1Replied,
                            store.google.data.stars1NoReplied,

                            if (store.internals.averageReplyTime < 0f) "-" else "${store.internals.averageReplyTime} days",
                            store.internals.total,
                            store.internals.data.replied,
                            store.internals.data.noReplied,
                            store.internals.data.positiveReplied,
                            store.internals.data.positiveNoReplied,
                            store.internals.data.neutralReplied,
                            store.internals.data.neutralNoReplied,
                            store.internals.data.negativeReplied,
                            store.internals.data.negativeNoReplied,
                            store.internals.data.stars5Replied,
                            store.internals.data.stars5NoReplied,
                            store.internals.data.stars4Replied,
                            store.internals.data.stars4NoReplied,
                            store.internals.data.stars3Replied,
                            store.internals.data.stars3NoReplied,
                            store.internals.data.stars2Replied,
                            store.internals.data.stars2NoReplied,
                            store.internals.data.stars1Replied,
                            store.internals.data.stars1NoReplied,
                        )
                    }
                    // Totals row built in the same order as the store rows. A negative average
                    // reply time is written as "-"; any other value gets a " days" suffix, so 2.5
                    // becomes "2.5 days" and -1.0 becomes "-".
                    val allStoresRow = listOf(
                        "All Stores",
                        "",
                        "",
                        if (analyticsData.report.averageReplyTime < 0f) "-" else "${analyticsData.report.averageReplyTime} days",
                        analyticsData.report.total,
                        analyticsData.report.data.replied,
                        analyticsData.report.data.noReplied,
                        analyticsData.report.data.positiveReplied,
                        analyticsData.report.data.positiveNoReplied,
                        analyticsData.report.data.neutralReplied,
                        analyticsData.report.data.neutralNoReplied,
                        analyticsData.report.data.negativeReplied,
                        analyticsData.report.data.negativeNoReplied,
                        analyticsData.report.data.stars5Replied,
                        analyticsData.report.data.stars5NoReplied,
                        analyticsData.report.data.stars4Replied,
                        analyticsData.report.data.stars4NoReplied,
                        analyticsData.report.data.stars3Replied,
                        analyticsData.report.data.stars3NoReplied,
                        analyticsData.report.data.stars2Replied,
                        analyticsData.report.data.stars2NoReplied,
                        analyticsData.report.data.stars1Replied,
                        analyticsData.report.data.stars1NoReplied,

                        if (analyticsData.googleReport.averageReplyTime < 0f) "-" else "${analyticsData.googleReport.averageReplyTime} days",
                        analyticsData.googleReport.total,
                        analyticsData.googleReport.data.replied,
                        analyticsData.googleReport.data.noReplied,
                        analyticsData.googleReport.data.positiveReplied,
                        analyticsData.googleReport.data.positiveNoReplied,
                        analyticsData.googleReport.data.neutralReplied,
                        analyticsData.googleReport.data.neutralNoReplied,
                        analyticsData.googleReport.data.negativeReplied,
                        analyticsData.googleReport.data.negativeNoReplied,
                        analyticsData.googleReport.data.stars5Replied,
                        analyticsData.googleReport.data.stars5NoReplied,
                        analyticsData.googleReport.data.stars4Replied,
                        analyticsData.googleReport.data.stars4NoReplied,
                        analyticsData.googleReport.data.stars3Replied,
                        analyticsData.googleReport.data.stars3NoReplied,
                        analyticsData.googleReport.data.stars2Replied,
                        analyticsData.googleReport.data.stars2NoReplied,
                        analyticsData.googleReport.data.stars1Replied,
                        analyticsData.googleReport.data.stars1NoReplied,

                        if (analyticsData.internalReport.averageReplyTime < 0f) "-" else "${analyticsData.internalReport.averageReplyTime} days",
                        analyticsData.internalReport.total,
                        analyticsData.internalReport.data.replied,
                        analyticsData.internalReport.data.noReplied,
                        analyticsData.internalReport.data.positiveReplied,
                        analyticsData.internalReport.data.positiveNoReplied,
                        analyticsData.internalReport.data.neutralReplied,
                        analyticsData.internalReport.data.neutralNoReplied,
                        analyticsData.internalReport.data.negativeReplied,
                        analyticsData.internalReport.data.negativeNoReplied,
                        analyticsData.internalReport.data.stars5Replied,
                        analyticsData.internalReport.data.stars5NoReplied,
                        analyticsData.internalReport.data.stars4Replied,
                        analyticsData.internalReport.data.stars4NoReplied,
                        analyticsData.internalReport.data.stars3Replied,
                        analyticsData.internalReport.data.stars3NoReplied,
                        analyticsData.internalReport.data.stars2Replied,
                        analyticsData.internalReport.data.stars2NoReplied,
                        analyticsData.internalReport.data.stars1Replied,
                        analyticsData.internalReport.data.stars1NoReplied,
                    )
                    (storeRows + listOf(emptyList()) + listOf(allStoresRow))
                        .map { row ->
                            row.map { it.toString() }
                        }
                }

                is ReviewsReportsResponse.ReviewRequests -> {
                    // Request rows use the global, import and adCentral groups, matching the three
                    // 9-column header groups. Ranking follows response order.
                    val storeRows = analyticsData.stores.mapIndexed { index, store ->
                        listOf(
                            store.storeName.replace(",", ""),
                            store.externalId?.takeIf { it.isNotEmpty() } ?: "-",
                            index + 1,
                            store.global.total,
                            store.global.data.emailSent,
                            store.global.data.emailsProcessed,
                            store.global.data.emailsDelivered,
                            store.global.data.emailsOpened,
                            store.global.data.emailsClicked,
                            store.global.data.emailsBounced,
                            store.global.data.smsSent,
                            store.global.data.smsIgnored,

                            store.import.total,
                            store.import.data.emailSent,
                            store.import.data.emailsProcessed,
                            store.import.data.emailsDelivered,
                            store.import.data.emailsOpened,
                            store.import.data.emailsClicked,
                            store.import.data.emailsBounced,
                            store.import.data.smsSent,
                            store.import.data.smsIgnored,

                            store.adCentral.total,
                            store.adCentral.data.emailSent,
                            store.adCentral.data.emailsProcessed,
                            store.adCentral.data.emailsDelivered,
                            store.adCentral.data.emailsOpened,
                            store.adCentral.data.emailsClicked,
                            store.adCentral.data.emailsBounced,
                            store.adCentral.data.smsSent,
                            store.adCentral.data.smsIgnored,
                        )
                    }
                    // Totals row for requests, taken from the report, import and adCentral
                    // summaries in the same column order as the store rows.
                    val allStoresRow = listOf(
                        "All Stores",
                        "",
                        "",
                        analyticsData.report.total,
                        analyticsData.report.data.emailSent,
                        analyticsData.report.data.emailsProcessed,
                        analyticsData.report.data.emailsDelivered,
                        analyticsData.report.data.emailsOpened,
                        analyticsData.report.data.emailsClicked,
                        analyticsData.report.data.emailsBounced,
                        analyticsData.report.data.smsSent,
                        analyticsData.report.data.smsIgnored,

                        analyticsData.import.total,
                        analyticsData.import.data.emailSent,
                        analyticsData.import.data.emailsProcessed,
                        analyticsData.import.data.emailsDelivered,
                        analyticsData.import.data.emailsOpened,
                        analyticsData.import.data.emailsClicked,
                        analyticsData.import.data.emailsBounced,
                        analyticsData.import.data.smsSent,
                        analyticsData.import.data.smsIgnored,

                        analyticsData.adCentral.total,
                        analyticsData.adCentral.data.emailSent,
                        analyticsData.adCentral.data.emailsProcessed,
                        analyticsData.adCentral.data.emailsDelivered,
                        analyticsData.adCentral.data.emailsOpened,
                        analyticsData.adCentral.data.emailsClicked,
                        analyticsData.adCentral.data.emailsBounced,
                        analyticsData.adCentral.data.smsSent,
                        analyticsData.adCentral.data.smsIgnored,
                    )
                    (storeRows + listOf(emptyList()) + listOf(allStoresRow))
                        .map { row ->
                            row.map { it.toString() }
                        }
                }

                is ReviewsReportsResponse.Sentiment -> {
                    // Sentiment rows: total plus positive, neutral and negative counts for the
                    // global, Google and internal groups, giving 3 + 4 + 4 + 4 = 15 cells.
                    val storeRows = analyticsData.stores.mapIndexed { index, store ->
                        listOf(
                            store.storeName.replace(",", ""),
                            store.externalId?.takeIf { it.isNotEmpty() } ?: "-",
                            index + 1,
                            store.global.total,
                            store.global.data.positiveReviews,
                            store.global.data.neutralReviews,
                            store.global.data.negativeReviews,

                            store.google.total,
                            store.google.data.positiveReviews,
                            store.google.data.neutralReviews,
                            store.google.data.negativeReviews,

                            store.internals.total,
                            store.internals.data.positiveReviews,
                            store.internals.data.neutralReviews,
                            store.internals.data.negativeReviews,
                        )
                    }
                    // Totals row for sentiment, read from report, googleReport and internalReport
                    // in the same order as the store rows.
                    val allStoresRow = listOf(
                        "All Stores",
                        "",
                        "",
                        analyticsData.report.total,
                        analyticsData.report.data.positiveReviews,
                        analyticsData.report.data.neutralReviews,
                        analyticsData.report.data.negativeReviews,

                        analyticsData.googleReport.total,
                        analyticsData.googleReport.data.positiveReviews,
                        analyticsData.googleReport.data.neutralReviews,
                        analyticsData.googleReport.data.negativeReviews,

                        analyticsData.internalReport.total,
                        analyticsData.internalReport.data.positiveReviews,
                        analyticsData.internalReport.data.neutralReviews,
                        analyticsData.internalReport.data.negativeReviews,
                    )
                    (storeRows + listOf(emptyList()) + listOf(allStoresRow))
                        .map { row ->
                            row.map { it.toString() }
                        }
                }

                is ReviewsReportsResponse.StarRating -> {
                    // Star-rating rows: total, average rating and the 5-to-1 star counts for each
                    // of the three groups, giving 3 + 7 + 7 + 7 = 24 cells.
                    val storeRows = analyticsData.stores.mapIndexed { index, store ->
                        listOf(
                            store.storeName.replace(",", ""),
                            store.externalId?.takeIf { it.isNotEmpty() } ?: "-",
                            index + 1,
                            store.global.total,
                            store.global.averageRating,
                            store.global.data.amount5stars,
                            store.global.data.amount4stars,
                            store.global.data.amount3stars,
                            store.global.data.amount2stars,
                            store.global.data.amount1stars,

                            store.google.total,
                            store.google.averageRating,
                            store.google.data.amount5stars,
                            store.google.data.amount4stars,
                            store.google.data.amount3stars,
                            store.google.data.amount2stars,
                            store.google.data.amount1stars,

                            store.internals.total,
                            store.internals.averageRating,
                            store.internals.data.amount5stars,
                            store.internals.data.amount4stars,
                            store.internals.data.amount3stars,
                            store.internals.data.amount2stars,
                            store.internals.data.amount1stars,
                        )
                    }
                    // Totals row for star ratings, in the same group and column order as the store
                    // rows.
                    val allStoresRow = listOf(
                        "All Stores",
                        "",
                        "",
                        analyticsData.report.total,
                        analyticsData.report.averageRating,
                        analyticsData.report.data.amount5stars,
                        analyticsData.report.data.amount4stars,
                        analyticsData.report.data.amount3stars,
                        analyticsData.report.data.amount2stars,
                        analyticsData.report.data.amount1stars,

                        analyticsData.googleReport.total,
                        analyticsData.googleReport.averageRating,
                        analyticsData.googleReport.data.amount5stars,
                        analyticsData.googleReport.data.amount4stars,
                        analyticsData.googleReport.data.amount3stars,
                        analyticsData.googleReport.data.amount2stars,
                        analyticsData.googleReport.data.amount1stars,

                        analyticsData.internalReport.total,
                        analyticsData.internalReport.averageRating,
                        analyticsData.internalReport.data.amount5stars,
                        analyticsData.internalReport.data.amount4stars,
                        analyticsData.internalReport.data.amount3stars,
                        analyticsData.internalReport.data.amount2stars,
                        analyticsData.internalReport.data.amount1stars,
                    )
                    (storeRows + listOf(emptyList()) + listOf(allStoresRow))
                        .map { row ->
                            row.map { it.toString() }
                        }
                }

                else -> listOf(emptyList())
            }
            // The range row and the header row always come first, whatever the report type.
            val data = listOf(dateRow, columnRow) + contentRows
            // Only a return value of 1 is treated as success; any other value produces the error
            // notification.
            val csvCreated = Csv.createCSV(
                filePath = destinationPath,
                fullContent = data
            )
            // Title, message and type are all chosen from the same check, so a success title never
            // comes with an error type.
            eventsMutableFlow.emit(
                Events.Notification(
                    if (csvCreated == 1) MR.strings.download_successful_yes.localized() else MR.strings.download_error.localized(),
                    if (csvCreated == 1) MR.strings.saved_to_use.localized() else MR.strings.failed_to_download.localized(),
                    if (csvCreated == 1) NotificationType.SUCCESS else NotificationType.ERROR
                )
            )
        }
    }

    /**
     * Only toggles the dialog flag. The field is not watched, so this never reloads the report.
     */
    fun handleDownloadCsvDialog(show: Boolean) {
        mutableState.update { it.copy(showDownloadDialog = show) }
    }

    /**
     * Closes the save dialog and exports to [fileName] (or [defaultFileName] when it is blank) in
     * the folder [filePath]. An empty [filePath] means the dialog was cancelled: nothing is written.
     */
    fun saveAnalyticsReport(filePath: String, fileName: String, defaultFileName: String) {
        // The dialog is closed even when the export is skipped.
        handleDownloadCsvDialog(false)
        // File(parent, child) joins folder and name with the platform separator. For example,
        // folder "exports", a blank name and default "report.csv" give "exports/report.csv" where
        // the separator is "/".
        if (filePath.isNotEmpty()) onReportCsv(File(filePath, fileName.ifBlank { defaultFileName }).path)
    }

    /**
     * Toggles select-all. Turning it on selects every store loaded so far; turning it off clears
     * the selection. Stores loaded later are added only through onFetchMoreStores.
     */
    fun updateCheckAll() {
        launchDefault(screenModelScope) {
            // The new value is derived from the current state inside the coroutine, so two quick
            // taps each flip the value read at their own run.
            val newCheckAllValue = !state.value.isCheckAllStores
            val selectedStores = if (newCheckAllValue) {
                // Store ids are held as strings in the list elements and as Ints in
                // selectedStores; toInt converts them, for example "42" to 42.
                state.value.stores.map { store -> store.id.toInt() }
            } else emptyList()
            // ignoreSearch = false lets the watcher reload the report for the new selection after
            // the debounce.
            mutableState.update {
                it.copy(
                    isCheckAllStores = newCheckAllValue,
                    ignoreSearch = false,
                    selectedStores = selectedStores
                )
            }
        }
    }

    /**
     * Stores the chart and section choices for the current report. reportFilters is not a watched
     * field, so this changes only the display and never refetches.
     */
    fun updateReportFilter(filter: SelectedReportFilters) {
        mutableState.update {
            it.copy(
                ignoreSearch = false,
                reportFilters = filter,
            )
        }
    }

    /**
     * Starts a store search from the first page. A null text is passed straight into the filters.
     */
    fun onSearchStores(
        text: String? = null,
        selectFirst: Boolean = false
    ) {
        launchDefault(screenModelScope) {
            searchStoresAndSelect(text, selectFirst)
        }
    }

    /**
     * Stores the filters and shows the loading state while the fetch runs.
     */
    private suspend fun searchStoresAndSelect(text: String?, selectFirst: Boolean) {
        // Positional arguments: the search text, the organization id, null, 20 and offset 0. Every
        // search restarts paging at offset 0, which onFetchMoreStores then advances.
        val filters = StoreSocialMediaPageReviewFilters(
            text,
            state.value.organization.id,
            null,
            20,
            0,
        )

        // The filters are saved before the request so that onFetchMoreStores pages from this
        // search.
        mutableState.update {
            it.copy(
                loadingStoresSection = true,
                storesFilters = filters,
            )
        }

        // Each repository item is wrapped with its storeId converted to a string as the element
        // id, the form that onSelectCheck and updateCheckAll convert back with toInt.
        val stores = reportsRepository.getStoresStoreSocialMedia(filters)
            .map { item ->
                StoreSocialMediaPageReportElement(
                    id = item.storeId.toString(),
                    data = item
                )
            }
        // With selectFirst, only the first store's id is selected. An empty result leaves the
        // selection empty.
        // Resetting ignoreSearch lets a search made after a load-more reload the report.
        mutableState.update {
            // Without selectFirst, a search always clears the selection, even for stores that
            // appear again in the new results.
            it.copy(
                loadingStoresSection = false,
                ignoreSearch = false,
                selectedStores = if (selectFirst) stores.take(1).map { store -> store.id.toInt() } else emptyList(),
                stores = stores
            )
        }
    }

    /**
     * Entry point for every debounced filter change. It first stops any report still loading, then
     * either loads the report for the new filters or, for the AI chat tab, only clears the loading
     * flag.
     */
    private suspend fun collectSearchChange(filters: ListenReportFilters) {
        // cancelAndJoin waits until the old job has really stopped, so its late state update
        // cannot overwrite the data of the new request.
        jobReviewsRequest?.cancelAndJoin()
        // Tab check is made on the emitted filters, not on state.value, so it matches the values
        // that triggered this call.
        if (filters.section == NotificationTab.AI_CHAT) {
            // The AI chat tab loads no report data, so the report request state is reset instead
            launchDefault(screenModelScope) {
                mutableState.update {
                    it.copy(
                        loadingReviewsSection = false,
                    )
                }
            }
        } else {
            getReportData()
        }
    }


    /**
     * Toggles one store in the selection. For a selection [3, 7], passing store 7 gives [3], and
     * passing store 9 gives [3, 7, 9].
     */
    fun onSelectCheck(item: StoreSocialMediaPageReportElement) {
        // Parses the element id; a non-numeric id throws NumberFormatException before any state
        // change.
        val id = item.id.toInt()
        val isFound = state.value.selectedStores.any { it == id }
        val newSelectedStores = if (isFound) {
            state.value.selectedStores.filter { it != id }
        } else {
            state.value.selectedStores + id
        }
        // Any manual toggle turns select-all off, even when the toggle leaves every store
        // selected.
        mutableState.update {
            it.copy(
                isCheckAllStores = false,
                ignoreSearch = false,
                selectedStores = newSelectedStores,
            )
        }
    }

    /**
     * Loads the next page of stores for the saved search and appends it to the list.
     */
    fun onFetchMoreStores() {
        launchDefault(screenModelScope) {
            // The whole read-fetch-write sequence runs under the lock, so the offset read here
            // already includes the previous page.
            storeMutex.withLock {
                // The next offset is the current offset plus the page size field first. For
                // example, offset 40 with first 20 gives offset 60.
                val newFilters = state.value.storesFilters.copy(
                    offset = state.value.storesFilters.offset + state.value.storesFilters.first
                )
                // An empty page still advances the offset and leaves the list unchanged.
                val response = reportsRepository.getStoresStoreSocialMedia(newFilters)
                // New stores are appended after the loaded ones without removing duplicates, so
                // the same store can appear twice if the server returns it again.
                val mergedStoresReviews = state.value.stores + response.map {
                    StoreSocialMediaPageReportElement(
                        it.storeId.toString(),
                        it
                    )
                }
                // When check-all is on, the newly loaded stores are selected as well. ignoreSearch
                // keeps that change from reloading the report; the next search, tab or date change
                // requests it with them.
                // When check-all is off, the selection is carried over unchanged.
                val selectedStoresIds = if (state.value.isCheckAllStores) {
                    mergedStoresReviews.map { store -> store.id.toInt() }
                } else state.value.selectedStores
                mutableState.update {
                    it.copy(
                        ignoreSearch = true,
                        stores = mergedStoresReviews,
                        storesFilters = newFilters,
                        selectedStores = selectedStoresIds,
                    )
                }
            }
        }
    }

    /**
     * Loads the report for the current selection, tab and dates. It is normally started by
     * collectSearchChange, but a direct call also works. The returned job is kept in
     * jobReviewsRequest so the next change can cancel it.
     */
    fun getReportData() {
        // The job is assigned before its body runs, so a later collectSearchChange always finds
        // the newest request.
        jobReviewsRequest = launchDefault(screenModelScope) {
            // Old data and chart filters are cleared while loading. This update leaves the three
            // watched fields unchanged, so it does not retrigger the watcher.
            mutableState.update {
                it.copy(
                    loadingReviewsSection = true,
                    ignoreSearch = false,
                    analyticsData = null,
                    reportFilters = null,
                )
            }
            // Snapshot taken once so a tab change during the request does not affect this run
            val currentState = state.value
            // The store ids, organization, tab and dates are all read from this one snapshot.
            val storesIds = currentState.selectedStores
            val organizationId = currentState.organization.id
            // Maps the screen tab to the report type sent to the server.
            val type = when (currentState.selectedTab) {
                NotificationTab.OVERVIEW -> ReviewReportsType.OVERVIEW
                NotificationTab.REPLIES -> ReviewReportsType.REPLIES
                NotificationTab.STAR_RATING -> ReviewReportsType.STAR_RATING
                NotificationTab.REVIEW_REQUESTS -> ReviewReportsType.REVIEWS_REQUESTS
                NotificationTab.AI_CHAT -> ReviewReportsType.REVIEWS_REQUESTS
                NotificationTab.SENTIMENT -> ReviewReportsType.SENTIMENT
            }
            val startDate = currentState.dateSelectedState.startDate
            val endDate = currentState.dateSelectedState.endDate
            val checkAllStores = currentState.isCheckAllStores
            // The device's current time zone is sent with the range, so identical dates can cover
            // different instants on devices in different zones.
            val request = ReportFilters(
                storesIds = storesIds,
                organizationId = organizationId,
                timezone = TimeZone.currentSystemDefault(),
                startDate = startDate,
                checkAllStores = checkAllStores,
                endDate = endDate,
                type = type,
            )
            // If this call fails or the job is cancelled, loadingReviewsSection stays true until a
            // later request resets it.
            val response = reportsRepository.getReport(request)
            // Picks default chart choices for the loaded tab; each new report resets reportFilters
            // to these defaults.
            val selectedFiltersReport = when (currentState.selectedTab) {
                NotificationTab.OVERVIEW -> SelectedReportFilters.Replies()
                NotificationTab.REPLIES -> SelectedReportFilters.Replies()
                NotificationTab.STAR_RATING -> SelectedReportFilters.StarRating()
                NotificationTab.REVIEW_REQUESTS -> SelectedReportFilters.Requests()
                NotificationTab.SENTIMENT -> SelectedReportFilters.Sentiment()
                else -> SelectedReportFilters.Replies()
            }
            // Data and chart filters are set in one update, so the screen never sees data without
            // filters.
            mutableState.update {
                it.copy(
                    loadingReviewsSection = false,
                    analyticsData = response,
                    reportFilters = selectedFiltersReport
                )
            }
            // The sentiment summary is requested only on the sentiment tab, and only when that
            // report counts at least one review. In other cases loadingSentiment and
            // sentimentSummary are not touched.
            if (currentState.selectedTab == NotificationTab.SENTIMENT &&
                response is ReviewsReportsResponse.Sentiment &&
                response.report.total > 0
            ) {
                // Shows the summary spinner while the report data is already visible.
                mutableState.update { it.copy(loadingSentiment = true) }
                // Uses the same stores, organization and date range as the report; brandId is the
                // id of the screen's store.
                val requestSentiment = ReviewSummarySentimentRequest(
                    storesIds = storesIds,
                    brandId = currentState.store.id,
                    startDate = startDate,
                    endDate = endDate,
                    organizationId = organizationId
                )
                // Being inside the cancellable job, a newer report request also cancels this
                // summary request.
                val responseSentiment = reportsRepository.getSummarySentiments(requestSentiment)
                mutableState.update {
                    it.copy(
                        loadingSentiment = false,
                        sentimentSummary = responseSentiment,
                    )
                }
            }
        }
    }

    /**
     * Switches the report tab by enum name. valueOf throws IllegalArgumentException for a name
     * that is not a NotificationTab constant.
     */
    fun changeSelectedTab(tab: String) {
        val newTab = NotificationTab.valueOf(tab)
        // Selecting the tab already shown changes nothing, so the loaded data stays and no reload
        // is triggered.
        if (newTab != state.value.selectedTab) {
            // Clearing analyticsData keeps the previous tab's data from showing under the new tab
            // until the watcher's reload finishes.
            mutableState.update {
                it.copy(
                    ignoreSearch = false,
                    analyticsData = null,
                    selectedTab = newTab
                )
            }
        }
    }

    /**
     * Saves the new range and allows a reload. A range that fails the date check never reaches
     * collectSearchChange.
     */
    fun updateDateFilter(dateFilter: DateFilter) {
        mutableState.update { it.copy(dateSelectedState = dateFilter, ignoreSearch = false) }
    }

    /**
     * One-off events sent to the screen through eventsFlow.
     */
    sealed class Events() {
        /**
         * The type defaults to SUCCESS, but onReportCsv always passes it explicitly.
         */
        data class Notification(val title: String, val message: String, val type: NotificationType = NotificationType.SUCCESS) : Events()
    }

    /**
     * The three values the watcher compares. Data class equality decides whether
     * distinctUntilChanged lets a value through, so adding a field here makes changes to that
     * field trigger reloads too.
     */
    data class ListenReportFilters(
        val storesIds: List<Int>,
        val section: NotificationTab,
        val dateFilter: DateFilter,
    )

    /**
     * Source group shown by a report view: overall, Google or internal.
     */
    enum class MediaSectionType {
        OVERALL,
        GOOGLE,
        INTERNAL,
    }

    /**
     * Chart mode for star distributions; BY_PERCENTAGE is the default in both StarRating and
     * Sentiment.
     */
    enum class StarRatingSectionType {
        BY_PERCENTAGE,
        BY_PERIOD,
        BY_TOTAL_COUNT,
    }

    /**
     * Chart mode for the replies report; OVERVIEW is its default.
     */
    enum class RepliesRatingSectionType {
        OVERVIEW,
        BY_SENTIMENT,
        STAR_RATING,
    }

    /**
     * Request source group for the review-requests view; OVERALL is its default.
     */
    enum class RequestsSectionType {
        OVERALL,
        CONTACT_IMPORT,
        AD_CENTRAL_TICKETS,
        WEBSITE_TICKETS,
    }

    /**
     * Chart mode for the review-requests view; TOTAL_REQUEST is its default.
     */
    enum class RequestsChartSectionType {
        TOTAL_REQUEST,
        PERIOD_OVERVIEW,
        SENT_EMAILS,
        SENT_SMS,
    }

    /**
     * Store list filter for star charts; ALL is the default.
     */
    enum class StarStoresSectionType {
        ALL,
        STARS5,
        STARS4,
        STARS3,
        STARS2,
        STARS1,
        TOP,
        BOTTOM,
    }

    /**
     * Chart choices per report type. getReportData sets the defaults after each load and
     * updateReportFilter replaces them; neither triggers a refetch.
     */
    sealed class SelectedReportFilters {
        data class StarRating(
            val mainRatingType: MediaSectionType = MediaSectionType.OVERALL,
            val starsChartType: StarRatingSectionType = StarRatingSectionType.BY_PERCENTAGE,
            val storesChartType: StarStoresSectionType = StarStoresSectionType.ALL,
        ) : SelectedReportFilters()

        data class Replies(
            val mainRatingType: MediaSectionType = MediaSectionType.OVERALL,
            val repliesChartType: RepliesRatingSectionType = RepliesRatingSectionType.OVERVIEW,
        ): SelectedReportFilters()

        data class Sentiment(
            val mainRatingType: MediaSectionType = MediaSectionType.OVERALL,
            val starsChartType: StarRatingSectionType = StarRatingSectionType.BY_PERCENTAGE,
            val storesChartType: StarStoresSectionType = StarStoresSectionType.ALL,
        ) : SelectedReportFilters()

        data class Requests(
            val mainType: RequestsSectionType = RequestsSectionType.OVERALL,
            val requestsChartType: RequestsChartSectionType = RequestsChartSectionType.TOTAL_REQUEST,
        ): SelectedReportFilters()
    }

    /**
     * Complete screen state, replaced only through copy in mutableState.update. analyticsData is
     * null while a report loads or after a tab change. selectedStores holds Int ids parsed from
     * the string ids of stores. ignoreSearch is set only by onFetchMoreStores and cleared by every
     * other handler that changes the selection, tab or dates. storesFilters records the last
     * search and page offset used for paging.
     */
    data class State(
        // General
        val user: User,
        val organizationConfig: ReviewOrganizationConfig? = null,
        val showDownloadDialog: Boolean = false,
        val isCheckAllStores: Boolean = false,
        val organization: Organization,
        val loadingReviewsSection: Boolean = false,
        val loadingStoresSection: Boolean = false,
        val dateSelectedState: DateFilter,
        val store: Store,
        // Stores stuff
        val ignoreSearch: Boolean = false,
        val storesFilters: StoreSocialMediaPageReviewFilters = StoreSocialMediaPageReviewFilters(offset = 0),
        val selectedStores: List<Int> = listOf(),
        val stores: List<StoreSocialMediaPageReportElement> = listOf(),
        // Media Stuff
        val analyticsData: ReviewsReportsResponse? = null,
        val loadingSentiment: Boolean = false,
        val sentimentSummary: SentimentSummaryResponse? = null,
        val reportFilters: SelectedReportFilters? = null,
        val selectedTab: NotificationTab = NotificationTab.OVERVIEW,
    )

}
