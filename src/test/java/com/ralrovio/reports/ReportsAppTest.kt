package com.ralrovio.reports

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.*
import androidx.compose.ui.test.v2.runDesktopComposeUiTest
import cafe.adriel.voyager.core.model.ScreenModelStore
import com.adcentral.client.model.reports.ReportFilters
import com.adcentral.client.model.review.StoreSocialMediaPageReviewFilters
import com.ralrovio.checkin.base.LocalEnableTerminalSettings
import com.ralrovio.checkin.repository.replycentral.reports.ReportsRepository
import com.ralrovio.reports.dashboard.ReportsDashboardScreenModel
import com.ralrovio.stubs.ReportsBackendStandIn
import com.ralrovio.stubs.SignInStandIn
import kotlinx.coroutines.delay
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * The jobs of the reports manager, driven through the window's content on the stand-ins' data, in a
 * window of the program's size. The screen model loads in real time, so every step waits for its result.
 */
@OptIn(ExperimentalTestApi::class)
class ReportsAppTest {
    private val timeout = 10_000L
    private val dates = DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.ENGLISH)
    private val today = LocalDate.now()

    /**
     * The backend stand-in, answering a first page of stores and a report only after [loadMillis], so
     * that their skeletons show; later pages, which have none, come at once.
     */
    private class SlowBackend(
        private val backend: ReportsRepository = ReportsBackendStandIn(),
        private val loadMillis: Long = 800
    ) : ReportsRepository by backend {
        override suspend fun getStoresStoreSocialMedia(filters: StoreSocialMediaPageReviewFilters) =
            delay(if (filters.offset == 0) loadMillis else 0).let { backend.getStoresStoreSocialMedia(filters) }
        override suspend fun getReport(request: ReportFilters) = delay(loadMillis).let { backend.getReport(request) }
    }

    @Test
    fun startShowsTheDashboardWithTheFirstStoreAndItsOverview() = runDesktopComposeUiTest(1600, 1000) {
        setContent { ReportsApp(SignInStandIn(), ReportsBackendStandIn(), logOut = {}) }

        onNodeWithText("Reports manager").assertExists()
        onNode(hasText("Jamie Rivera") and hasClickAction()).assertExists()
        waitUntilAtLeastOneExists(hasText("Downtown"), timeout)
        onNode(isToggleable() and hasParent(hasText("Downtown"))).assertIsOn()
        onNode(isToggleable() and hasParent(hasText("Riverside"))).assertIsOff()
        // The last seven days for one store, in the header and in the Overview's "Stores by rating" card.
        val label = "${dates.format(today.minusDays(7))} - ${dates.format(today)} - 1 Stores selected"
        waitUntilNodeCount(hasText(label), 2, timeout)
        onNodeWithText("Reviews overview").assertExists()
        onNodeWithText("Stores by rating").assertExists()
    }

    @Test
    fun userMenuShowsTheAccountAndCallsTheHost() = runDesktopComposeUiTest(1600, 1000) {
        var loggedOut = false
        var terminalSettings by mutableStateOf(true)
        setContent {
            CompositionLocalProvider(LocalEnableTerminalSettings provides terminalSettings) {
                ReportsApp(SignInStandIn(), ReportsBackendStandIn(), logOut = { loggedOut = true })
            }
        }

        onNodeWithText("Jamie Rivera").performClick()
        listOf("Downtown", "Bluebird Phone Repair", "Stores: 38", "Version: 1.0.0")
            .forEach { onNode(hasText(it) and hasAnyAncestor(isPopup())).assertExists() }
        val printed = ByteArrayOutputStream()
        val stdout = System.out
        System.setOut(PrintStream(printed, true))
        try {
            listOf("Change store", "Account settings", "Status automation", "Printing settings", "Terminal settings", "Report bug")
                .forEach {
                    onNode(hasText(it) and hasAnyAncestor(isPopup())).performClick()
                    onNodeWithText("Jamie Rivera").performClick()
                }
        } finally {
            System.setOut(stdout)
        }
        assertEquals(
            listOf("change store", "account settings", "status settings", "printing settings", "terminal settings", "report bug")
                .map { "Host: $it requested" },
            printed.toString().lines().filter { it.startsWith("Host: ") }
        )
        onNodeWithText("Log out").performClick()
        assertTrue(loggedOut)

        // A host without terminal settings gets no entry for them.
        terminalSettings = false
        onNodeWithText("Jamie Rivera").performClick()
        onNodeWithText("Report bug").assertExists()
        onNodeWithText("Terminal settings").assertDoesNotExist()
    }

    @Test
    fun notificationOfTheDashboardShowsAndGoes(@TempDir folder: File) = runDesktopComposeUiTest(1600, 1000) {
        setContent { ReportsApp(SignInStandIn(), ReportsBackendStandIn(), logOut = {}) }
        waitUntilAtLeastOneExists(hasText("Stores by rating"), timeout)

        // The save dialog can't open headless: its answer is handed to the dashboard's model (held by
        // Voyager's store, whose map is internal), whose export notifies through its events.
        val screenModels = ScreenModelStore.javaClass.getMethod("getScreenModels").invoke(ScreenModelStore) as Map<*, *>
        screenModels.values.filterIsInstance<ReportsDashboardScreenModel>().single()
            .saveAnalyticsReport(folder.path, "report.csv", "global-report.csv")
        waitUntilAtLeastOneExists(hasText("Download successful"), timeout)
        onNodeWithText("The report was saved").assertExists()
        mainClock.advanceTimeBy(4_500)
        onNodeWithText("Download successful").assertDoesNotExist()
        onNodeWithText("The report was saved").assertDoesNotExist()
    }

    @Test
    fun storesSearchSelectCheckAllAndLoadMore() = runDesktopComposeUiTest(1600, 1000) {
        setContent { ReportsApp(SignInStandIn(), SlowBackend(), logOut = {}) }
        waitUntilAtLeastOneExists(hasText("Stores by rating"), timeout)

        // Typing narrows the table, with the skeleton in its place while it loads.
        onNode(hasSetTextAction()).performTextInput("oak")
        waitUntilDoesNotExist(hasText("Store ID"), timeout)
        waitUntilAtLeastOneExists(hasText("Store ID"), timeout)
        onNodeWithText("Oak Park").assertExists()
        onNodeWithText("Downtown").assertDoesNotExist()
        // The search action lists every store again, the first selected.
        onNode(hasSetTextAction()).performImeAction()
        waitUntilAtLeastOneExists(hasText("Downtown"), timeout)
        onNode(isToggleable() and hasParent(hasText("Downtown"))).assertIsOn()
        waitUntilAtLeastOneExists(hasText("Stores by rating"), timeout)

        // A row toggles its store; the report reloads for the selection, its skeleton showing meanwhile.
        onNodeWithText("Riverside").performClick()
        waitUntilDoesNotExist(hasText("Stores by rating"), timeout)
        waitUntilNodeCount(hasText("- 2 Stores selected", substring = true), 2, timeout)
        onNode(isToggleable() and hasParent(hasText("Riverside"))).assertIsOn()
        onNodeWithText("Downtown").performClick()
        onNodeWithText("Riverside").performClick()
        waitUntilAtLeastOneExists(hasText("You have no store selected"), timeout)
        onNodeWithText("- 0 Stores selected", substring = true).assertExists()

        // The header checkbox selects every store; with it on, the next page comes selected too.
        onNode(isToggleable() and hasAnySibling(hasText("Store ID"))).performClick()
        waitUntilAtLeastOneExists(hasText("- All stores selected", substring = true), timeout)
        onAllNodes(isToggleable() and hasParent(hasClickAction())).assertAll(isOn())
        val table = onNode(hasScrollToIndexAction() and hasAnyDescendant(hasText("Store ID")))
        table.performScrollToIndex(20)
        waitUntil(timeoutMillis = timeout) { table.fetchSemanticsNode().config[SemanticsProperties.CollectionInfo].rowCount > 21 }
        table.performScrollToIndex(21)
        onNode(isToggleable() and hasParent(hasText("Bayfront"))).assertIsOn()
    }

    @Test
    fun tabsShowTheirReports() = runDesktopComposeUiTest(1600, 1000) {
        setContent { ReportsApp(SignInStandIn(), ReportsBackendStandIn(), logOut = {}) }
        waitUntilAtLeastOneExists(hasText("Stores by rating"), timeout)

        listOf(
            Triple("Sentiment", "Reviews by sentiment", "Sentiment summary"),
            Triple("Star rating", "Reviews by star rating", "Period breakdown"),
            Triple("Replies", "Review replies", "Average reply time"),
            Triple("Review requests", "Review requests", "Review requests breakdown"),
        ).forEach { (tab, title, section) ->
            onNode(hasContentDescription(tab) and hasClickAction()).performClick()
            waitUntilAtLeastOneExists(hasText(section), timeout)
            // The header's title stands beside the date filter, outside the report.
            onNode(hasText(title) and !hasClickAction() and hasAnySibling(hasText("Last 7 days"))).assertExists()
        }
        onNode(hasContentDescription("AI chat") and hasClickAction()).performClick()
        waitUntilAtLeastOneExists(hasText("AI chat bot"), timeout)
        onNodeWithText("Coming soon").assertExists()
    }

    @Test
    fun dateFilterChangesTheRange() = runDesktopComposeUiTest(1600, 1000) {
        setContent { ReportsApp(SignInStandIn(), ReportsBackendStandIn(), logOut = {}) }
        waitUntilAtLeastOneExists(hasText("Stores by rating"), timeout)

        // A preset: the header and the reloaded report show its range.
        onNode(hasText("Last 7 days") and hasClickAction()).performClick()
        onNode(hasText("Last 30 days") and hasAnyAncestor(isPopup())).performClick()
        waitUntilNodeCount(hasText("${dates.format(today.minusDays(30))} - ${dates.format(today)} - 1 Stores selected"), 2, timeout)

        // A custom range on the calendar (ten years of months up to this one): the last December, from
        // its first day to its last, whose week already belongs to the next year.
        onNode(hasText("Last 30 days") and hasClickAction()).performClick()
        onNode(hasText("Custom range") and hasAnyAncestor(isPopup())).performClick()
        onNode(hasScrollToIndexAction() and hasAnyAncestor(isPopup())).performScrollToIndex(120 - today.monthValue % 12)
        onNode(hasText("1") and hasAnyAncestor(isPopup())).performClick()
        onNode(hasText("31") and hasAnyAncestor(isPopup())).performClick()
        val year = if (today.monthValue == 12) today.year else today.year - 1
        waitUntilNodeCount(hasText("Dec 01, $year - Dec 31, $year - 1 Stores selected"), 2, timeout)
        onNode(hasText("Custom range") and hasClickAction()).assertExists()
    }
}
