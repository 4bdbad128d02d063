/*
 * Drives ReportsDashboardScreenModel through its public calls against a repository that forwards
 * to ReportsBackendStandIn and records every report request, then checks the model's state, the
 * recorded requests and the emitted events. Each test starts with firstLoad, because the model
 * begins loading as soon as it is built, with no call from the test. reload and notified count the
 * requests or events before an action and wait for one more, so an earlier step's result can't
 * satisfy the wait. The events collector starts with the model, and dispose stops it and the
 * model's coroutines after every test.
 */
package com.ralrovio.reports.dashboard

import cafe.adriel.voyager.core.model.screenModelScope
import com.adcentral.client.model.reports.ReportFilters
import com.adcentral.client.model.reports.ReviewReportsType
import com.adcentral.client.model.reports.ReviewsReportsResponse
import com.adcentral.client.model.review.ReviewBehaviourType
import com.adcentral.client.model.review.ReviewOrganizationConfig
import com.ralrovio.checkin.model.NotificationType
import com.ralrovio.checkin.repository.replycentral.reports.ReportsRepository
import com.ralrovio.checkin.server.model.device.DateFilter
import com.ralrovio.checkin.server.model.device.SearchFilters
import com.ralrovio.reports.dashboard.ReportsDashboardScreenModel.Events
import com.ralrovio.reports.dashboard.ReportsDashboardScreenModel.SelectedReportFilters
import com.ralrovio.stubs.ReportsBackendStandIn
import com.ralrovio.stubs.SignInStandIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.time.Duration.Companion.days

/**
 * The screen model on the reports backend stand-in, signed in as the sign-in stand-in's user, store
 * and organization, as the program joins them. The model runs on Dispatchers.Default with its real
 * 400 ms debounce, so the tests poll for the state they expect, each condition on one read of it:
 * two reads could see a search's loading flag from before it and its text from after.
 */
class ReportsDashboardScreenModelTest {
    /**
     * Supplies the user, organization and store the model is built with.
     */
    private val signIn = SignInStandIn()
    private val standIn = ReportsBackendStandIn()
    /**
     * A thread-safe list, because getReport runs on the model's coroutines while the test's thread
     * polls it.
     */
    private val requests = CopyOnWriteArrayList<ReportFilters>()
    /**
     * Delegates every call to the backend and overrides only getReport, which records the exact
     * filters before answering them.
     */
    private val repository = object : ReportsRepository by standIn {
        override suspend fun getReport(request: ReportFilters) = standIn.getReport(request.also { requests += it })
    }
    /**
     * JUnit builds a new instance for each test, so every test gets a fresh model, request list
     * and event list.
     */
    private val model = ReportsDashboardScreenModel(signIn.user, signIn.organization, signIn.store, repository)
    /**
     * Reads the current state again on every access; a condition on two fields reads it once,
     * through state.run.
     */
    private val state get() = model.state.value

    // eventsFlow has no replay: it is collected from the start.
    private val events = CopyOnWriteArrayList<Events>()
    /**
     * Starting undispatched subscribes to eventsFlow during construction, before any test step can
     * make the model emit; the collector keeps running until dispose cancels it.
     */
    private val listening = CoroutineScope(Dispatchers.Default).launch(start = CoroutineStart.UNDISPATCHED) {
        model.eventsFlow.toList(events)
    }

    /**
     * A fresh directory for each test's CSV files, which JUnit removes afterwards.
     */
    @TempDir
    lateinit var dir: File

    @AfterEach
    fun dispose() {
        // Stops the events collector, which would otherwise outlive the test on
        // Dispatchers.Default.
        listening.cancel()
        model.onDispose()
        // onDispose doesn't cancel screenModelScope outside a Navigator: stop the model's coroutines.
        model.screenModelScope.coroutineContext.job.cancelChildren()
    }

    /**
     * Polls every 20 ms; if the condition still fails after 5 seconds, withTimeout throws and the
     * test fails.
     */
    private suspend fun until(condition: () -> Boolean) = withTimeout(5000) { while (!condition()) delay(20) }

    /** Longer than the debounce, to show that nothing was requested. */
    private suspend fun quiet() = delay(1000)

    /**
     * Done once the latest request asks for store 101 alone and a report is held in the state.
     */
    private suspend fun firstLoad() = until { requests.lastOrNull()?.storesIds == listOf(101) && state.analyticsData != null }

    /** Runs [action] and waits for the report request it starts and its answer. */
    private suspend fun reload(action: () -> Unit): ReportFilters {
        // Requests made before the action don't count toward the wait.
        val before = requests.size
        action()
        // The condition holds once a new request has been recorded while analyticsData holds a
        // report.
        until { requests.size > before && state.analyticsData != null }
        // The latest request, which is the one the action started as long as nothing requested
        // after it.
        return requests.last()
    }

    private suspend fun notified(action: () -> Unit): Events {
        // The same counting as reload, applied to the emitted events.
        val before = events.size
        action()
        until { events.size > before }
        return events.last()
    }

    /**
     * Store ids become Ints so they compare with the integer ranges in the assertions.
     */
    private fun ids(stores: List<StoreSocialMediaPageReportElement>) = stores.map { it.id.toInt() }

    /**
     * The notification a successful save is expected to emit.
     */
    private val saved = Events.Notification("Download successful", "The report was saved", NotificationType.SUCCESS)

    @Test
    fun `first load reads the config, lists the first page with the first store selected and loads its Overview`() = runBlocking {
        firstLoad()
        assertEquals(ReviewOrganizationConfig(ReviewBehaviourType.DEFAULT), state.organizationConfig)
        // The first page holds twenty stores, 101 to 120.
        assertEquals((101..120).toList(), ids(state.stores))
        assertEquals(listOf(101), state.selectedStores)
        val request = requests.last()
        assertEquals(ReviewReportsType.OVERVIEW, request.type)
        assertEquals(7, request.organizationId)
        // With one store selected, the request names it instead of asking for all stores.
        assertFalse(request.checkAllStores)
        val range = state.dateSelectedState
        assertEquals(SearchFilters.LAST_SEVEN_DAYS, range.type)
        assertEquals(range.startDate to range.endDate, request.startDate to request.endDate)
        // The default range spans seven days, with up to one extra hour tolerated.
        assertTrue(range.endDate - range.startDate in 7.days..(7.days + 1.days / 24))
        val overview = assertInstanceOf(ReviewsReportsResponse.Overview::class.java, state.analyticsData)
        // The backend's Overview for store 101 counts 12 reviews.
        assertEquals(12, overview.ratingReport.report.total)
    }

    @Test
    fun `search lists the matching stores unselected, the search action the first page with the first selected`() = runBlocking {
        firstLoad()
        model.onSearchStores("PARK")
        // One read of the state: the flag must be off and the text must be this search's, so the
        // list checked below comes from this search.
        until { state.run { !loadingStoresSection && storesFilters.searchText == "PARK" } }
        // Only stores 103 and 133 match PARK, and the search leaves no store selected.
        assertEquals(listOf(103, 133), ids(state.stores))
        assertEquals(emptyList<Int>(), state.selectedStores)

        // A null text with the second argument true is the search action: the full first page
        // returns with its first store selected.
        model.onSearchStores(null, true)
        until { state.run { !loadingStoresSection && storesFilters.searchText == null } }
        assertEquals((101..120).toList(), ids(state.stores))
        assertEquals(listOf(101), state.selectedStores)
    }

    @Test
    fun `load more appends the next page and keeps the selection, and a search after it still reloads`() = runBlocking {
        firstLoad()
        model.onFetchMoreStores()
        // An offset of 20 marks the second page.
        until { state.storesFilters.offset == 20 }
        // The second page adds stores 121 to 138, for 38 in all, and the selection stays on 101.
        assertEquals((101..138).toList(), ids(state.stores))
        assertEquals(listOf(101), state.selectedStores)

        val request = reload { model.onSearchStores("PARK") }
        // A search clears the selection, so its report request names no store.
        assertEquals(emptyList<Int>(), request.storesIds)
    }

    @Test
    fun `with check-all on, load more selects the new stores and requests nothing`() = runBlocking {
        firstLoad()
        // Turns check-all on first and waits for its report request.
        reload { model.updateCheckAll() }
        val before = requests.size
        model.onFetchMoreStores()
        until { state.storesFilters.offset == 20 }
        // Every store of the new page arrives selected, giving 101 to 138.
        assertEquals((101..138).toList(), state.selectedStores)
        quiet()
        // No report request followed within a second after the page loaded.
        assertEquals(before, requests.size)
    }

    @Test
    fun `selecting and unselecting a store turns check-all off and reloads for the new selection`() = runBlocking {
        firstLoad()
        reload { model.updateCheckAll() }
        val downtown = state.stores.first()

        // Unselecting one store while check-all is on leaves the other 19 selected and requests
        // them by id, with checkAllStores false.
        val without = reload { model.onSelectCheck(downtown) }
        assertFalse(state.isCheckAllStores)
        assertEquals((102..120).toList(), state.selectedStores)
        assertEquals((102..120).toList() to false, without.storesIds to without.checkAllStores)

        val back = reload { model.onSelectCheck(downtown) }
        // The reselected store is appended after the others, so storesIds follows the order of
        // selection.
        assertEquals((102..120).toList() + 101, back.storesIds)
    }

    @Test
    fun `check all selects every loaded store and requests all stores, again clears the selection`() = runBlocking {
        firstLoad()
        // Check-all selects the 20 loaded stores and sends them with checkAllStores true; the
        // answer's totalStores counts all 38.
        val all = reload { model.updateCheckAll() }
        assertTrue(state.isCheckAllStores)
        assertEquals((101..120).toList(), state.selectedStores)
        assertEquals((101..120).toList() to true, all.storesIds to all.checkAllStores)
        assertEquals(38, state.analyticsData!!.totalStores)

        // Checking all a second time clears the selection and asks for no store.
        val none = reload { model.updateCheckAll() }
        assertFalse(state.isCheckAllStores)
        assertEquals(emptyList<Int>() to false, none.storesIds to none.checkAllStores)
    }

    @Test
    fun `a tab loads its report type, Sentiment its summary, AI chat nothing, and chart filters request nothing`() = runBlocking {
        firstLoad()
        // The tab's name picks the report type, and the filters reset to that tab's defaults.
        assertEquals(ReviewReportsType.STAR_RATING, reload { model.changeSelectedTab("STAR_RATING") }.type)
        assertInstanceOf(ReviewsReportsResponse.StarRating::class.java, state.analyticsData)
        assertEquals(SelectedReportFilters.StarRating(), state.reportFilters)

        assertEquals(ReviewReportsType.SENTIMENT, reload { model.changeSelectedTab("SENTIMENT") }.type)
        assertInstanceOf(ReviewsReportsResponse.Sentiment::class.java, state.analyticsData)
        // The sentiment summary arrives after the report, with its own loading flag.
        until { state.run { !loadingSentiment && sentimentSummary != null } }
        // The summary opens with the review and store counts of the selection.
        assertTrue(state.sentimentSummary!!.summary.startsWith("Of 12 reviews across 1 store,"))

        val before = requests.size
        val chart = SelectedReportFilters.Sentiment(mainRatingType = ReportsDashboardScreenModel.MediaSectionType.GOOGLE)
        // A chart filter is kept in the state only.
        model.updateReportFilter(chart)
        quiet()
        assertEquals(chart, state.reportFilters)
        // AI chat neither requests a report nor leaves the reviews section loading.
        model.changeSelectedTab("AI_CHAT")
        quiet()
        assertEquals(before, requests.size)
        assertFalse(state.loadingReviewsSection)
    }

    @Test
    fun `a valid date range is requested, one that starts after its end is not`() = runBlocking {
        firstLoad()
        val now = Clock.System.now()
        val range = DateFilter(SearchFilters.LAST_THIRTY_DAYS, now - 30.days, now)
        // A preset range is sent exactly as given.
        val request = reload { model.updateDateFilter(range) }
        assertEquals(range.startDate to range.endDate, request.startDate to request.endDate)

        val before = requests.size
        // A custom range whose start lies three days after its end.
        model.updateDateFilter(DateFilter(SearchFilters.DATE_RANGE, now, now - 3.days))
        quiet()
        assertEquals(before, requests.size)
    }

    @Test
    fun `the CSV of each report type has the range, header, store, empty and All Stores rows, then a success notification`() = runBlocking {
        firstLoad()
        // Formats days in the local zone with English month names, for example Dec 28 2024.
        val format = DateTimeFormatter.ofPattern("MMM dd yyyy", Locale.ENGLISH).withZone(ZoneId.systemDefault())
        // Converts the kotlinx Instant through epoch milliseconds so the java.time formatter can
        // print it.
        fun day(instant: Instant) = format.format(java.time.Instant.ofEpochMilli(instant.toEpochMilliseconds()))
        val range = "Time Range: ${day(state.dateSelectedState.startDate)} - ${day(state.dateSelectedState.endDate)}"
        // tab to (column count, Downtown's fourth cell: its total, or its reply time for Replies)
        val layouts = mapOf(
            "OVERVIEW" to (18 to "12"),
            "SENTIMENT" to (15 to "12"),
            "STAR_RATING" to (24 to "12"),
            "REPLIES" to (63 to "1.0 days"),
            "REVIEW_REQUESTS" to (30 to "14"),
        )
        for ((tab, layout) in layouts) {
            // firstLoad has already loaded Overview; every other tab is loaded before its export.
            if (tab != "OVERVIEW") reload { model.changeSelectedTab(tab) }
            val file = File(dir, "$tab.csv")
            // The export writes the file and then emits the success notification.
            assertEquals(saved, notified { model.onReportCsv(file.path) })
            // Rows are read by splitting on commas, which holds only while no cell contains one.
            val rows = file.readLines().map { it.split(",") }
            val (columns, fourth) = layout
            // Row 0 holds the range alone, row 1 the header, row 2 Downtown, row 3 is blank and
            // row 4 is the total.
            assertEquals(listOf(range), rows[0], tab)
            assertEquals(listOf("Store Name", "Store ID", "Store Ranking"), rows[1].take(3), tab)
            // Only the Overview's header has Average Reply Time, in its seventh column.
            if (tab == "OVERVIEW") assertEquals("Average Reply Time", rows[1][6], tab)
            assertEquals(listOf("Downtown", "EX101", "1", fourth), rows[2].take(4), tab)
            // A blank line splits into one empty cell.
            assertEquals(listOf(""), rows[3], tab)
            // With one store selected, All Stores repeats Downtown's fourth cell and leaves the id
            // and ranking empty.
            assertEquals(listOf("All Stores", "", "", fourth), rows[4].take(4), tab)
            // The header, store and total rows share the tab's column count, from 15 for Sentiment
            // up to 63 for Replies.
            assertEquals(listOf(columns, columns, columns), listOf(rows[1].size, rows[2].size, rows[4].size), tab)
            assertEquals(5, rows.size, tab)
        }
    }

    @Test
    fun `a write that fails gives the error notification`() = runBlocking {
        firstLoad()
        // The folder named missing doesn't exist, so the write fails.
        val event = notified { model.onReportCsv(File(dir, "missing/report.csv").path) }
        assertEquals(Events.Notification("Download error", "The report could not be saved", NotificationType.ERROR), event)
    }

    @Test
    fun `saving closes the dialog and writes the chosen or default name, cancel writes nothing`() = runBlocking {
        firstLoad()
        model.handleDownloadCsvDialog(true)
        // The chosen name is used, and the dialog closes.
        assertEquals(saved, notified { model.saveAnalyticsReport(dir.path, "mine.csv", "default.csv") })
        assertFalse(state.showDownloadDialog)
        // A blank name falls back to the default name.
        assertEquals(saved, notified { model.saveAnalyticsReport(dir.path, " ", "default.csv") })
        assertEquals(setOf("mine.csv", "default.csv"), dir.list()!!.toSet())

        model.handleDownloadCsvDialog(true)
        val before = events.size
        // An empty folder counts as a cancel: the dialog closes, nothing is written and nothing is
        // notified.
        model.saveAnalyticsReport("", "other.csv", "default.csv")
        assertFalse(state.showDownloadDialog)
        quiet()
        assertEquals(before, events.size)
        assertEquals(setOf("mine.csv", "default.csv"), dir.list()!!.toSet())
    }

    @Test
    fun `the time range row prints the calendar year of 30 Dec 2024`() = runBlocking {
        firstLoad()
        // Dec 30 2024 lies in the first week of 2025, so a week-based year would print 2025 for
        // it.
        val range = DateFilter(SearchFilters.DATE_RANGE, Instant.parse("2024-12-28T12:00:00Z"), Instant.parse("2024-12-30T12:00:00Z"))
        reload { model.updateDateFilter(range) }
        val file = File(dir, "range.csv")
        notified { model.onReportCsv(file.path) }
        // Both ends print 2024, the calendar year of each day.
        assertEquals("Time Range: Dec 28 2024 - Dec 30 2024", file.readLines().first())
    }
}
