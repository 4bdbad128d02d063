/*
 * Renders each report section composable by itself on reports fetched synchronously from
 * ReportsBackendStandIn, then reads the semantics tree to check what it shows. Filtered keeps a
 * section's filters in composition state, so an option picked through choose re-renders the
 * section as the dashboard would. Besides texts and merged nodes, the checks compare node boxes in
 * the root: assertRow looks for texts on one line, assertStacked for one text right above another,
 * and barFill measures how far a bar is filled. The hover helpers move the mouse onto a mark and
 * find the day its tooltip shows. Expected values are computed from the same report objects.
 */
package com.ralrovio.reports.dashboard.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performMouseInput
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.v2.runComposeUiTest
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize
import com.adcentral.client.model.reports.ReportFilters
import com.adcentral.client.model.reports.ReviewReportsType
import com.adcentral.client.model.reports.ReviewRequestOriginReport
import com.adcentral.client.model.reports.ReviewSummarySentimentRequest
import com.adcentral.client.model.reports.ReviewsReportsResponse
import com.adcentral.client.model.reports.SentimentData
import com.adcentral.client.model.reports.SentimentSummaryResponse
import com.adcentral.client.model.reports.StarRatingData
import com.adcentral.client.model.review.ReviewBehaviourType
import com.adcentral.client.model.review.ReviewOrganizationConfig
import com.ralrovio.checkin.base.customFormat
import com.ralrovio.reports.components.charts.AcBarChartLayout
import com.ralrovio.reports.components.charts.AcDefaultPieLegend
import com.ralrovio.reports.components.charts.AcItemBarCharData
import com.ralrovio.reports.components.charts.AcPieItem
import com.ralrovio.reports.components.charts.ValueBarChar
import com.ralrovio.reports.dashboard.ReportsDashboardScreenModel.SelectedReportFilters
import com.ralrovio.stubs.ReportsBackendStandIn
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToLong
import kotlin.time.Duration.Companion.days

/**
 * The report sections of jobs 9 to 13, each called as ReportsDashboardComposable's ReportSection
 * calls it, on reports of the backend stand-in for the last 30 days (of six stores, unless a test
 * says otherwise). A choice that goes through onChangeGraphFilter / updateReportFilter replaces
 * the filters held by [Filtered], as the screen model does, so the section re-renders with them.
 * The expected numbers come from the same report.
 */
@OptIn(ExperimentalTestApi::class)
class ReportSectionsTest {
    /**
     * Answers every report and the sentiment summary used in these tests.
     */
    private val backend = ReportsBackendStandIn()
    private val end = Clock.System.now()
    /**
     * Every report covers the 29 days up to the test's start; label is only the text the sections
     * print.
     */
    private val start = end - 29.days
    /**
     * The six stores most reports are requested for.
     */
    private val stores = (102..107).toList()
    private val label = "Last 30 days - 6 stores selected"
    // Store 121 has reviews but none replied: its reply time shows as "-".
    private val replyStores = listOf(101, 102, 121)
    /**
     * The organization behaviour the requests section gets unless a test replaces it.
     */
    private val defaultConfig = ReviewOrganizationConfig(ReviewBehaviourType.DEFAULT)

    /**
     * Requests a report for organization 7 in the system time zone and casts it to the expected
     * type; the reified cast throws if the backend answers with another kind.
     */
    private inline fun <reified T : ReviewsReportsResponse> report(type: ReviewReportsType, ids: List<Int> = stores, all: Boolean = false): T =
        runBlocking { backend.getReport(ReportFilters(ids, 7, TimeZone.currentSystemDefault(), start, all, end, type)) } as T

    @Test
    fun overviewShowsTheReportCards() = runComposeUiTest {
        val data = report<ReviewsReportsResponse.Overview>(ReviewReportsType.OVERVIEW)
        val rating = data.ratingReport.report
        // The trailing lambda receives the tab of a View full report link; this test ignores it.
        setContent { OverviewSection(page(), label, label, data) {} }

        // The card merges the total and its label into one node, so both texts match that node.
        onNode(hasText("${rating.total}") and hasText("Total reviews")).assertExists()
        onNodeWithText("${rating.averageRating} Stars").assertExists()
        // Reviews per day: the total divided by the number of days in ratingDate, with two
        // decimals and a dot, so 60 reviews over 30 days print 2.00 Reviews.
        onNodeWithText("%.2f Reviews".format(Locale.ROOT, rating.total / data.ratingReport.ratingDate.size.toFloat())).assertExists()
        // Reviews by stars: each count with its share, and its bar filled to that share.
        stars(rating.data).forEach { (_, count) ->
            assertRow("$count Reviews -", "%.2f%%".format(count * 100.0 / rating.total))
            // Each bar is filled to its count's share of all reviews, within 0.01.
            assertEquals(count / rating.total.toFloat(), barFill("$count Reviews -"), 0.01f)
        }
        val sentiment = data.sentimentReport.report
        // An empty suffix gives the titles Positive, Neutral and Negative.
        sentiments(sentiment.data, "").forEach { (title, count) -> assertLegend(title, count, sentiment.total) }
        // Review source and replied reviews.
        val google = data.ratingReport.googleReport.total
        val internal = data.ratingReport.internalReport.total
        // Source shares are taken over the sum of Google and internal reviews.
        assertLegend("Google reviews", google, google + internal)
        assertLegend("Internal reviews", internal, google + internal)
        val replies = data.repliedRating.report
        // Replied and No replied are shares of the replied-rating total.
        assertLegend("Replied", replies.data.replied, replies.total)
        assertLegend("No replied", replies.data.noReplied, replies.total)
    }

    @Test
    fun overviewStoreOptionsAndLinks() = runComposeUiTest {
        val data = report<ReviewsReportsResponse.Overview>(ReviewReportsType.OVERVIEW)
        val tabs = mutableListOf<String>()
        // Each View full report link passes its tab's name, collected here.
        setContent { OverviewSection(page(), label, label, data) { tabs += it } }
        val ranked = data.ratingReport.stores

        // The store rating table first lists the report's first store; Lowest rated puts the
        // report's last store first.
        assertFirst("Store rating", ranked.first().storeName)
        choose("Lowest rated")
        assertFirst("Store rating", ranked.last().storeName)
        // The store reviews table puts the store with the most reviews first, with that total on
        // its row.
        ranked.maxBy { it.global.total }.let { assertFirst("Store reviews", it.storeName, "${it.global.total}") }
        choose("Least reviews")
        ranked.minBy { it.global.total }.let { assertFirst("Store reviews", it.storeName, "${it.global.total}") }

        // Three links, clicked in page order, each scrolled into view first.
        onAllNodesWithText("View full report").assertCountEquals(3).apply { repeat(3) { get(it).performScrollTo().performClick() } }
        // From top to bottom, the links lead to star rating, sentiment and replies.
        assertEquals(listOf("STAR_RATING", "SENTIMENT", "REPLIES"), tabs)
    }

    @Test
    fun sentimentShowsSummaryCardsAndStores() = runComposeUiTest {
        // The report, the loading flag and the summary are state, so changing them below
        // recomposes the section.
        var data by mutableStateOf(report<ReviewsReportsResponse.Sentiment>(ReviewReportsType.SENTIMENT))
        var loading by mutableStateOf(true)
        var summary by mutableStateOf<SentimentSummaryResponse?>(null)
        setContent {
            Filtered(SelectedReportFilters.Sentiment()) { modifier, filters, update -> SentimentSection(modifier, label, data, filters, loading, summary, update) }
        }
        // Matches the progress indicator shown while the summary loads.
        val loadingState = SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)

        onNode(loadingState).assertExists()
        // Fetches the summary the backend gives for these stores, this range and organization 7.
        val text = runBlocking { backend.getSummarySentiments(ReviewSummarySentimentRequest(stores, 101, start, end, 7)) }!!
        // Ending the loading and handing over the summary replaces the indicator with the text.
        loading = false
        summary = text
        onNode(loadingState).assertDoesNotExist()
        onNodeWithText(text.summary).assertExists()

        val report = data.report
        // Each card merges its count and title into one node, and the pie legend shows the same
        // numbers.
        sentiments(report.data).forEach { (title, count) ->
            onNode(hasText("$count") and hasText(title)).assertExists()
            assertLegend(title, count, report.total)
        }
        // Stores: all in the server's order; best by positive, worst by negative reviews.
        val byStore = data.stores
        // Stores keep the report's order until a sort is chosen.
        assertFirst("Stores by sentiment", byStore.first().storeName)
        choose("Best reviews")
        // Best reviews ranks stores by positive reviews, Worst reviews by negative ones.
        assertFirst("Stores by sentiment", byStore.maxBy { it.global.data.positiveReviews }.storeName)
        choose("Worst reviews")
        assertFirst("Stores by sentiment", byStore.maxBy { it.global.data.negativeReviews }.storeName)

        // With the report of store 138 alone, the section shows the message that the AI couldn't
        // process the text.
        data = report(ReviewReportsType.SENTIMENT, listOf(138))
        onNodeWithText("The AI couldn't process the text").assertExists()
    }

    @Test
    fun sentimentSourceAndChartTypes() = runComposeUiTest {
        val data = report<ReviewsReportsResponse.Sentiment>(ReviewReportsType.SENTIMENT)
        setContent {
            Filtered(SelectedReportFilters.Sentiment()) { modifier, filters, update -> SentimentSection(modifier, label, data, filters, false, null, update) }
        }
        val google = data.googleReport
        val days = data.ratingDate

        // Google reviews switches the cards and the pie to the report's Google numbers.
        choose("Google reviews")
        sentiments(google.data).forEach { (title, count) ->
            onNode(hasText("$count") and hasText(title)).assertExists()
            assertLegend(title, count, google.total)
        }
        choose("Period overview")
        // Period overview draws one point per sentiment per day, so three per day.
        onAllNodes(point).assertCountEquals(3 * days.size)
        choose("Negative reviews")
        // Negative reviews leaves one point per day.
        onAllNodes(point).assertCountEquals(days.size)
        choose("Total reviews")
        // Returns to all sentiments, then switches to bars per day.
        choose("Period breakdown")
        // The tooltip of the tallest bar lists that day's Google counts.
        hoverTop(bar)
        // The day is the one whose date the tooltip prints; titles carry the default suffix, as in
        // Positive reviews: 4 Reviews.
        sentiments(days[hoveredDay(days.map { it.date })].google).forEach { (title, count) ->
            onNodeWithText("$title: $count Reviews").assertExists()
        }
    }

    @Test
    fun starRatingShowsCardsPieAndStores() = runComposeUiTest {
        val data = report<ReviewsReportsResponse.StarRating>(ReviewReportsType.STAR_RATING)
        setContent {
            Filtered(SelectedReportFilters.StarRating()) { modifier, filters, update -> StarRatingSection(modifier, label, data, filters, update) }
        }
        val report = data.report

        // The total and the average each merge with their label into one node.
        onNode(hasText("${report.total}") and hasText("Total reviews")).assertExists()
        onNode(hasText("${report.averageRating}") and hasText("Avg. star rating")).assertExists()
        // The pie legend's heading gives the total.
        onNodeWithText("${report.total} Total Reviews").assertExists()
        // Each star row shows its label, its count and its share, for example 5 Star reviews, 30
        // Reviews, - 50.0% for 30 of 60.
        stars(report.data).forEach { (star, count) ->
            assertRow("$star Star reviews", "$count Reviews", " - ${share(count, report.total)}")
        }
        // The stores card: the chart labels its bars with the store names, the table ranks them.
        val card = "Stores by ratings"
        val ranked = data.stores
        val names = ranked.map { it.storeName }
        // The chart labels a bar only for stores with reviews, in the order of barReportPerStores.
        assertEquals(data.barReportPerStores.filter { it.total > 0 }.map { it.storeName }, chartLabels(names))
        // The table starts in the report's order.
        assertFirst(card, ranked.first().storeName)
        (5 downTo 1).forEach { star ->
            choose(starsLabel(star))
            // Each star option puts first the store with the most reviews of that star.
            assertFirst(card, ranked.maxBy { stars(it.global.data).toMap().getValue(star) }.storeName)
        }
        choose("Best reviews")
        // Best reviews charts topStores and ranks the table by average rating, highest first.
        assertEquals(data.topStores.map { it.storeName }, chartLabels(names))
        ranked.maxBy { it.global.averageRating }.let { assertFirst(card, it.storeName, "${it.global.averageRating}") }
        choose("Worst reviews")
        // Worst reviews charts bottomStores and ranks the table by lowest average first.
        assertEquals(data.bottomStores.map { it.storeName }, chartLabels(names))
        ranked.minBy { it.global.averageRating }.let { assertFirst(card, it.storeName, "${it.global.averageRating}") }
    }

    @Test
    fun starRatingSourceAndChartTypes() = runComposeUiTest {
        val data = report<ReviewsReportsResponse.StarRating>(ReviewReportsType.STAR_RATING)
        setContent {
            Filtered(SelectedReportFilters.StarRating()) { modifier, filters, update -> StarRatingSection(modifier, label, data, filters, update) }
        }
        val google = data.googleReport
        val days = data.ratingDate
        // Restricts marks and options to nodes inside the card titled Reviews by star rating.
        val chart = inCard("Reviews by star rating")

        choose("Google reviews")
        onNode(hasText("${google.total}") and hasText("Total reviews")).assertExists()
        // The rows now show Google counts and their shares of the Google total.
        stars(google.data).forEach { (star, count) -> assertRow("$star Star reviews", "$count Reviews", " - ${share(count, google.total)}") }
        choose("Period overview")
        // The Period overview legend merges each count with its star label into one node.
        stars(google.data).forEach { (star, count) -> onNode(hasText("$count") and hasText("$star Stars")).assertExists() }
        // Five points per day, one for each star.
        onAllNodes(point and chart).assertCountEquals(5 * days.size)
        // Picking 5 Stars inside the card leaves one point per day.
        choose("5 Stars", chart)
        onAllNodes(point and chart).assertCountEquals(days.size)
        // Hovering the highest point shows the 5-star count of its day beside the label.
        hoverTop(point and chart)
        assertRow("${days[hoveredDay(days.map { it.date })].google.amount5stars}", "5 Star reviews")

        choose("Period breakdown")
        // A breakdown bar's tooltip lists the day's Google count for each star.
        hoverTop(bar and chart)
        stars(days[hoveredDay(days.map { it.date })].google).forEach { (star, count) ->
            assertRow("${starsLabel(star)}:", " $count Reviews")
        }
    }

    @Test
    fun repliesShowsCardsPieAndStores() = runComposeUiTest {
        // Stores 101, 102 and 121, so one store has no replies.
        val data = report<ReviewsReportsResponse.Replies>(ReviewReportsType.REPLIES, replyStores)
        setContent {
            Filtered(SelectedReportFilters.Replies()) { modifier, filters, update -> repliesSection(modifier, label, data, filters, update) }
        }
        val report = data.report

        // Each card stacks its value over its label.
        assertStacked("${report.total}", "Total reviews")
        assertStacked("${report.data.replied}", "Replied reviews")
        // The average reply time is printed with days after it.
        assertStacked("${report.averageReplyTime} days", "Average reply time")
        assertLegend("Replied", report.data.replied, report.total)
        assertLegend("Not replied", report.data.noReplied, report.total)
        // Precondition: at least one store has a negative average reply time, which the table
        // prints as a dash.
        assertTrue(data.stores.any { it.global.averageReplyTime < 0 })
        // Rows are numbered in the report's order and show replied, not replied and the reply
        // time.
        data.stores.forEachIndexed { index, store ->
            val time = if (store.global.averageReplyTime < 0) "-" else "${store.global.averageReplyTime} days"
            assertRow("${index + 1}. ${store.storeName}", "${store.global.data.replied}", "${store.global.data.noReplied}", time)
        }
    }

    @Test
    fun repliesSourceAndChartTypes() = runComposeUiTest {
        val data = report<ReviewsReportsResponse.Replies>(ReviewReportsType.REPLIES, replyStores)
        setContent {
            Filtered(SelectedReportFilters.Replies()) { modifier, filters, update -> repliesSection(modifier, label, data, filters, update) }
        }
        val google = data.googleReport
        val card = "Review replies"

        // Google reviews switches the cards, the pie and the stores table to Google numbers.
        choose("Google reviews")
        assertStacked("${google.total}", "Total reviews")
        assertStacked("${google.data.replied}", "Replied reviews")
        assertLegend("Not replied", google.data.noReplied, google.total)
        // The first store's row shows its Google replied and not replied counts.
        data.stores.first().google.data.let { assertFirst("Stores by replies", data.stores.first().storeName, "${it.replied}", "${it.noReplied}") }
        // Each bar's tooltip shows the replied and not replied reviews of its category.
        choose("Reviews by sentiment")
        // Positive, Neutral and Negative bars, each with its Google replied and not replied
        // counts.
        with(google.data) {
            listOf(Triple("Positive", positiveReplied, positiveNoReplied), Triple("Neutral", neutralReplied, neutralNoReplied),
                Triple("Negative", negativeReplied, negativeNoReplied))
        }.forEach { (category, replied, notReplied) -> hoverBar(card, category, replied, notReplied) }
        // The star rating chart has one bar per star, labelled 5 Stars down to 1 Star.
        choose("Reviews by star rating")
        with(google.data) {
            listOf(5 to (stars5Replied to stars5NoReplied), 4 to (stars4Replied to stars4NoReplied), 3 to (stars3Replied to stars3NoReplied),
                2 to (stars2Replied to stars2NoReplied), 1 to (stars1Replied to stars1NoReplied))
        }.forEach { (star, counts) -> hoverBar(card, starsLabel(star), counts.first, counts.second) }
    }

    @Test
    fun requestsShowsTargetsDonutsAndStores() = runComposeUiTest {
        // All stores are requested, with checkAllStores true.
        val data = report<ReviewsReportsResponse.ReviewRequests>(ReviewReportsType.REVIEWS_REQUESTS, all = true)
        setContent {
            Filtered(SelectedReportFilters.Requests()) { modifier, filters, update -> requestsSection(modifier, label, data, filters, defaultConfig, update) }
        }
        val report = data.report
        // This month's ticket target; the non-null assertions require the report to carry one.
        val target = data.targetStats!!.tickets!!.thisMonth!!.target

        assertStacked("Target", "$target")
        assertStacked("Filled", "${report.total}")
        // Left is the target minus the filled requests.
        assertStacked("Left", "${target - report.total}")
        // An integer percentage that truncates: 45 filled of a target of 60 shows 75%.
        assertStacked("% already filled", "${report.total * 100 / target}%")
        assertStacked("Answered", "${report.answered}")
        assertStacked("Total not answered", "${report.total - report.answered}")
        assertStacked("Open", "${report.open}")
        // Open requests as a truncated percentage of all requests.
        onNodeWithText("${report.open * 100 / report.total}%").assertExists()
        // The link and import cards show a truncated percentage, then the count followed by x.
        assertStacked("Request via link", "${report.share!! * 100 / report.total} - ${report.share}x")
        assertStacked("Request import", "${report.imported * 100 / report.total} - ${report.imported}x")
        // The five stores with most requests, each bar filled to its share of the most.
        val most = data.stores.maxOf { it.global.total }
        // The first five stores, each row numbered and showing its total.
        data.stores.take(5).forEachIndexed { index, store ->
            assertRow("${index + 1}. ${store.storeName}", "${store.global.total}")
            // Each bar is filled in proportion to the store's total against the largest total.
            assertEquals(store.global.total / most.toFloat(), barFill("${index + 1}. ${store.storeName}"), 0.01f)
        }
    }

    @Test
    fun requestsOriginsAndChartTypes() = runComposeUiTest {
        val data = report<ReviewsReportsResponse.ReviewRequests>(ReviewReportsType.REVIEWS_REQUESTS, all = true)
        var config by mutableStateOf(defaultConfig)
        setContent {
            Filtered(SelectedReportFilters.Requests()) { modifier, filters, update -> requestsSection(modifier, label, data, filters, config, update) }
        }
        val overall = data.report.data
        // The labels end in a space, as the section prints them.
        assertRow("Emails sent ", "${overall.emailSent}")
        assertRow("SMS sent ", "${overall.smsSent}")
        choose("Period overview")
        // Period overview replaces the sent rows with a chart of two bars per day.
        onNodeWithText("Emails sent ").assertDoesNotExist()
        onAllNodes(bar and inCard("Review requests breakdown")).assertCountEquals(2 * data.ratingDate.size)
        choose("Sent emails")
        // Each email step shows its count with its label in one node and again in a row after a
        // colon.
        listOf("Processed" to overall.emailsProcessed, "Delivered" to overall.emailsDelivered, "Opened" to overall.emailsOpened,
            "Clicked" to overall.emailsClicked, "Bounced" to overall.emailsBounced).forEach { (step, count) ->
            onNode(hasText("$count") and hasText("Emails ${step.lowercase()}")).assertExists()
            assertRow("$step: ", "$count")
        }
        choose("Sent SMS")
        // Sent SMS shows cards for sent and bounced, and rows for delivered and bounced.
        onNode(hasText("${overall.smsSent}") and hasText("SMS sent")).assertExists()
        onNode(hasText("${overall.smsBounced}") and hasText("SMS bounced")).assertExists()
        assertRow("Delivered: ", "${overall.smsDelivered}")
        assertRow("Bounced: ", "${overall.smsBounced}")

        // Each origin shows its own numbers; the targets belong to the overall view.
        val first = data.stores.first()
        // The overall origin shows first, with the first store's total requests.
        assertOrigin(data.report, first.storeName, first.global.total)
        choose("Contact import")
        // The target cards appear only for the overall origin.
        onNodeWithText("Target").assertDoesNotExist()
        assertOrigin(data.import, first.storeName, first.import.total)
        choose("Tickets")
        assertOrigin(data.adCentral, first.storeName, first.adCentral.total)
        // The DEFAULT behaviour offers Tickets but no Website tickets.
        onNodeWithText("Website tickets").assertDoesNotExist()
        // Switching to CPR recomposes the section: Tickets disappears and Website tickets appears.
        config = ReviewOrganizationConfig(ReviewBehaviourType.CPR)
        onNodeWithText("Tickets").assertDoesNotExist()
        choose("Website tickets")
        assertOrigin(data.site, first.storeName, first.site.total)
    }

    @Test
    fun chartsTakeFractionalValues() = runComposeUiTest {
        // Three slices of 0.5 each: a total of 1.50, and a third, 33.33%, for every slice.
        val pie = listOf(0.5F, 0.5F, 0.5F).map { AcPieItem(Color.Red, it, "Half") }
        // One day with the fractional values 0.25 and 0.5.
        val bars = listOf(AcItemBarCharData(label = "Mon", items = listOf(ValueBarChar(Color.Red, 0.25F), ValueBarChar(Color.Blue, 0.5F))))
        setContent {
            Column {
                AcDefaultPieLegend(Modifier, "Reviews", pie)
                AcBarChartLayout(Modifier.size(400.dp), bars)
            }
        }
        onNodeWithText("1.50 Total Reviews").assertExists()
        onAllNodesWithText(" - 33.33%").assertCountEquals(3)
        onNodeWithText("Mon").assertExists()
        onNodeWithText("1").assertExists()
    }

    // The numbers an origin of the review requests shows: its donut, its SMS card and the first
    // store's requests.
    private fun ComposeUiTest.assertOrigin(origin: ReviewRequestOriginReport, store: String, storeTotal: Int) {
        // An origin's donut shows its answered count, its SMS card its sent count and the stores
        // table its first store's requests.
        assertStacked("Answered", "${origin.answered}")
        onNode(hasText("${origin.data.smsSent}") and hasText("SMS sent")).assertExists()
        assertFirst("Stores by review requests", store, "$storeTotal")
    }

    /** Holds the section's filters as the screen model does: a choice replaces them and re-renders the section. */
    @Composable
    private fun <F : SelectedReportFilters> Filtered(initial: F, section: @Composable (Modifier, F, (SelectedReportFilters) -> Unit) -> Unit) {
        // Remembered state, so the filters survive recomposition and a change re-renders the
        // section.
        var filters by remember { mutableStateOf(initial) }
        // The section's callback takes the base filter type; the cast assumes the section passes
        // back its own type.
        @Suppress("UNCHECKED_CAST")
        section(page(), filters) { filters = it as F }
    }

    // The section's modifier, scrolling as the dashboard's.
    @Composable
    private fun page() = Modifier.fillMaxSize().verticalScroll(rememberScrollState())

    /**
     * Pairs each star, from 5 down to 1, with its count.
     */
    private fun stars(data: StarRatingData) =
        listOf(5 to data.amount5stars, 4 to data.amount4stars, 3 to data.amount3stars, 2 to data.amount2stars, 1 to data.amount1stars)

    /**
     * Singular for one star: 1 Star, then 2 Stars and up.
     */
    private fun starsLabel(star: Int) = if (star == 1) "1 Star" else "$star Stars"

    /**
     * Titles carry the suffix, Positive reviews by default, each paired with its count.
     */
    private fun sentiments(data: SentimentData, suffix: String = " reviews") =
        listOf("Positive$suffix" to data.positiveReviews, "Neutral$suffix" to data.neutralReviews, "Negative$suffix" to data.negativeReviews)

    // A pie legend's share: count of total, rounded to two decimals.
    private fun share(count: Int, total: Int) = "${(count * 10000.0 / total).roundToLong() / 100f}%"

    /**
     * Matches nodes whose Shape semantics equals the given shape.
     */
    private fun hasShape(shape: Shape) = SemanticsMatcher.expectValue(SemanticsProperties.Shape, shape)
    /**
     * Bars are drawn with rounded top corners of 2 dp.
     */
    private val bar = hasShape(RoundedCornerShape(topStart = 2.dp, topEnd = 2.dp))
    /**
     * A chart point is a circle or square whose parent is a rectangle.
     */
    private val point = hasParent(hasShape(RectangleShape)) and (hasShape(CircleShape) or hasShape(RectangleShape))
    /**
     * Matches nodes inside a container that has a child with the title text.
     */
    private fun inCard(title: String) = hasAnyAncestor(hasAnyChild(hasText(title)))

    /**
     * Scrolls the option into view before clicking, since the page scrolls; the default matcher
     * accepts every node.
     */
    private fun ComposeUiTest.choose(option: String, where: SemanticsMatcher = SemanticsMatcher("anywhere") { true }) {
        onNode(hasText(option) and hasClickAction() and where).performScrollTo().performClick()
    }

    // Moves the mouse onto the highest of the marks (the tallest bar or the highest point).
    private fun ComposeUiTest.hoverTop(marks: SemanticsMatcher) =
        hover(onAllNodes(marks).fetchSemanticsNodes().filter { it.box.height > 0 }.minBy { it.box.top })

    private fun ComposeUiTest.hover(node: SemanticsNode) {
        // Matching by id targets exactly this node, even when others share its semantics.
        onNode(SemanticsMatcher("#${node.id}") { it.id == node.id }).performScrollTo().performMouseInput { moveTo(center) }
    }

    // The day whose date the tooltip shows.
    private fun ComposeUiTest.hoveredDay(days: List<Instant>) =
        days.indexOfFirst { onAllNodesWithText(customFormat(it, "MMM dd, yyyy")).fetchSemanticsNodes().isNotEmpty() }.also { assertTrue(it >= 0) }

    // Hovers the bar of the chart's category and checks the replied and not replied of its tooltip
    // (a category without reviews draws no bar to hover).
    private fun ComposeUiTest.hoverBar(card: String, category: String, replied: Int, notReplied: Int) {
        // A category without reviews has no bar to hover.
        if (replied + notReplied == 0) return
        // The bar nearest the category label horizontally is taken as that category's bar.
        val x = onNode(hasText(category) and inCard(card)).fetchSemanticsNode().box.center.x
        hover(onAllNodes(bar and inCard(card)).fetchSemanticsNodes().filter { it.box.height > 0 }.minBy { abs(it.box.center.x - x) })
        onNodeWithText("Replied: $replied").assertExists()
        onNodeWithText("Not replied: $notReplied").assertExists()
    }

    // Where a node lies in the root, unclipped (boundsInRoot is empty off screen).
    private val SemanticsNode.box get() = Rect(positionInRoot, size.toSize())

    /**
     * Boxes of every node carrying the text, from the unmerged tree so a text inside a merged card
     * is still found.
     */
    private fun ComposeUiTest.bounds(text: String) = onAllNodes(hasText(text), useUnmergedTree = true).fetchSemanticsNodes().map { it.box }

    // Some nodes with these texts lie on one line, as a table or legend row shows them.
    private fun ComposeUiTest.assertRow(vararg cells: String) {
        // For each cell, the vertical centres of all nodes carrying that text.
        val lines = cells.map { cell -> bounds(cell).map { it.center.y } }
        // A row exists when some centre of the first cell lies within 4 px of a centre of every
        // cell; centres at 100 and 102 pass, 100 and 105 don't.
        assertTrue(lines[0].any { y -> lines.all { line -> line.any { abs(it - y) < 4 } } }, "no row ${cells.toList()}")
    }

    // A node with the upper text stands right above one with the lower, as in a card or legend entry.
    private fun ComposeUiTest.assertStacked(upper: String, lower: String) = assertTrue(
        bounds(upper).any { u -> bounds(lower).any { abs(it.left - u.left) < 24 && it.top - u.bottom in 0f..30f } }, "no \"$upper\" above \"$lower\""
    )

    // A pie legend entry: its title over "n Reviews" and the share beside it.
    private fun ComposeUiTest.assertLegend(title: String, count: Int, total: Int) {
        // The title over its count, then the count beside its share.
        assertStacked(title, "$count Reviews")
        assertRow("$count Reviews", share(count, total))
    }

    // The first row of the card's store table.
    private fun ComposeUiTest.assertFirst(card: String, store: String, vararg cells: String) {
        // The card's first row names the store with rank 1.
        onNode(hasText("1. $store") and inCard(card)).assertExists()
        // Any given cells must lie on the same line as the store.
        if (cells.isNotEmpty()) assertRow("1. $store", *cells)
    }

    // The store names a chart labels its bars with, in order.
    private fun ComposeUiTest.chartLabels(names: List<String>) =
        onAllNodes(SemanticsMatcher("a store name") { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text in names } == true })
            .fetchSemanticsNodes().map { it.config[SemanticsProperties.Text].first().text }

    // How far the bar on the row of the text is filled.
    private fun ComposeUiTest.barFill(text: String): Float {
        // The vertical centre of the row's text.
        val y = bounds(text).first().center.y
        // A track and its fill share a 4 dp rounded shape; the track is the node that has such a
        // child.
        val track = hasShape(RoundedCornerShape(4.dp))
        // Among the tracks within 6 px of that line, the widest is taken.
        val bar = onAllNodes(track and hasAnyChild(track), useUnmergedTree = true).fetchSemanticsNodes()
            .filter { abs(it.box.center.y - y) < 6 }.maxBy { it.box.width }
        // The fill is the track's first child; a 60 px fill in a 240 px track gives 0.25.
        return bar.children.first().box.width / bar.box.width
    }
}
