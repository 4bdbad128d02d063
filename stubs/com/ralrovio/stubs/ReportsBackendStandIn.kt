// Stands in for the product's reports server, which can't be had here: every answer is computed on
// each call from the CSV and properties files of the stand-in data folder (see standInDataDir), and
// the sentiment summary stands in for the AI service with a plain sentence built from the counts.
package com.ralrovio.stubs

import com.adcentral.client.model.reports.DataRequestsByDate
import com.adcentral.client.model.reports.DataSentimentByDate
import com.adcentral.client.model.reports.DataStarRatingByDate
import com.adcentral.client.model.reports.MediaRepliesReport
import com.adcentral.client.model.reports.MediaReviewsStarReport
import com.adcentral.client.model.reports.MediaSentimentReport
import com.adcentral.client.model.reports.RepliesData
import com.adcentral.client.model.reports.ReportFilters
import com.adcentral.client.model.reports.RequestTarget
import com.adcentral.client.model.reports.RequestTargetStats
import com.adcentral.client.model.reports.RequestTargets
import com.adcentral.client.model.reports.RequestsData
import com.adcentral.client.model.reports.ReviewReportsType
import com.adcentral.client.model.reports.ReviewRequestOriginReport
import com.adcentral.client.model.reports.ReviewSummarySentimentRequest
import com.adcentral.client.model.reports.ReviewsReportsResponse
import com.adcentral.client.model.reports.SentimentData
import com.adcentral.client.model.reports.SentimentSummaryResponse
import com.adcentral.client.model.reports.StarRatingData
import com.adcentral.client.model.reports.StoreReplies
import com.adcentral.client.model.reports.StoreReviewRequests
import com.adcentral.client.model.reports.StoreSentiment
import com.adcentral.client.model.reports.StoreStarRating
import com.adcentral.client.model.reports.StoreStarRatingBar
import com.adcentral.client.model.review.ReviewBehaviourType
import com.adcentral.client.model.review.ReviewOrganizationConfig
import com.adcentral.client.model.review.StoreSocialMediaPageReport
import com.adcentral.client.model.review.StoreSocialMediaPageReviewFilters
import com.ralrovio.checkin.repository.replycentral.reports.ReportsRepository
import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import kotlinx.datetime.toDeprecatedInstant
import kotlinx.datetime.toLocalDateTime
import java.io.File
import kotlin.math.roundToInt

/**
 * The data: organization.properties (id, name, behaviourType, monthTarget), stores.csv (id, name,
 * externalId), reviews.csv (store, source google/internal, stars, sentiment, daysAgo, replied,
 * replyDays) and requests.csv (store, origin import/tickets/website, channel email/sms, furthest
 * status, answered, daysAgo). A row's day is today minus daysAgo in the request's time zone, and a
 * range holds the local days from startDate to endDate, both included.
 */
class ReportsBackendStandIn(dataDir: File = standInDataDir()) : ReportsRepository {
    private interface Row {
        val storeId: Int
        val daysAgo: Int
    }

    private class Review(
        override val storeId: Int,
        override val daysAgo: Int,
        val source: String,
        val stars: Int,
        val sentiment: String,
        val replied: Boolean,
        val replyDays: Float?,
    ) : Row

    private class Request(
        override val storeId: Int,
        override val daysAgo: Int,
        val origin: String,
        val channel: String,
        val status: String,
        val answered: Boolean,
    ) : Row

    private val organization = readProperties(File(dataDir, "organization.properties"))
    private val stores = readCsv(File(dataDir, "stores.csv")).map {
        StoreSocialMediaPageReport(it.getValue("id").toInt(), it.getValue("name"), it["externalId"]?.ifEmpty { null })
    }
    private val reviews = readCsv(File(dataDir, "reviews.csv")).map {
        Review(
            storeId = it.getValue("store").toInt(),
            daysAgo = it.getValue("daysAgo").toInt(),
            source = it.getValue("source"),
            stars = it.getValue("stars").toInt(),
            sentiment = it.getValue("sentiment"),
            replied = it["replied"] == "yes",
            replyDays = it["replyDays"]?.toFloatOrNull(),
        )
    }
    private val requests = readCsv(File(dataDir, "requests.csv")).map {
        Request(
            storeId = it.getValue("store").toInt(),
            daysAgo = it.getValue("daysAgo").toInt(),
            origin = it.getValue("origin"),
            channel = it.getValue("channel"),
            status = it.getValue("status"),
            answered = it["answered"] == "yes",
        )
    }

    override suspend fun getConfigOrganization(organizationId: Int): ReviewOrganizationConfig? =
        ReviewOrganizationConfig(ReviewBehaviourType.valueOf(organization.getProperty("behaviourType")))
            .takeIf { organization.getProperty("id").toInt() == organizationId }

    override suspend fun getStoresStoreSocialMedia(filters: StoreSocialMediaPageReviewFilters): List<StoreSocialMediaPageReport> {
        val text = filters.searchText
        return stores.filter {
            text.isNullOrBlank() || it.storeName.contains(text, ignoreCase = true) || it.storeId.toString().contains(text)
        }.drop(filters.offset).take(filters.first)
    }

    override suspend fun getReport(request: ReportFilters): ReviewsReportsResponse {
        val requested = stores.filter { request.checkAllStores || it.storeId in request.storesIds }
        val period = Period(request.startDate, request.endDate, request.timezone)
        val inRange = period.rowsOf(reviews, requested)
        return when (request.type) {
            ReviewReportsType.OVERVIEW -> ReviewsReportsResponse.Overview(
                totalStores = requested.size,
                ratingReport = starRating(requested, inRange, period),
                sentimentReport = sentiment(requested, inRange, period),
                repliedRating = replies(requested, inRange),
            )
            ReviewReportsType.STAR_RATING -> starRating(requested, inRange, period)
            ReviewReportsType.SENTIMENT -> sentiment(requested, inRange, period)
            ReviewReportsType.REPLIES -> replies(requested, inRange)
            ReviewReportsType.REVIEWS_REQUESTS -> reviewRequests(requested, period.rowsOf(requests, requested), period)
        }
    }

    override suspend fun getSummarySentiments(request: ReviewSummarySentimentRequest): SentimentSummaryResponse? {
        val requested = stores.filter { it.storeId in request.storesIds }
        val inRange = Period(request.startDate, request.endDate, TimeZone.currentSystemDefault()).rowsOf(reviews, requested)
        if (inRange.isEmpty()) return SentimentSummaryResponse("There are no reviews in this period.")
        val data = sentimentData(inRange)
        fun percent(count: Int) = (count * 100f / inRange.size).roundToInt()
        return SentimentSummaryResponse(
            "Of ${inRange.size} reviews across ${requested.size} ${if (requested.size == 1) "store" else "stores"}, " +
                "${percent(data.positiveReviews)}% were positive, ${percent(data.neutralReviews)}% neutral and " +
                "${percent(data.negativeReviews)}% negative."
        )
    }

    /**
     * The local days from [start] to [end] in [timezone], and the rows that fall on them.
     */
    private class Period(start: Instant, end: Instant, val timezone: TimeZone) {
        val today = Clock.System.now().toLocalDateTime(timezone).date
        val days = generateSequence(start.toLocalDateTime(timezone).date) { it.plus(1, DateTimeUnit.DAY) }
            .takeWhile { it <= end.toLocalDateTime(timezone).date }
            .toList()

        fun dayOf(row: Row): LocalDate = today.minus(row.daysAgo, DateTimeUnit.DAY)

        fun <T : Row> rowsOf(rows: List<T>, stores: List<StoreSocialMediaPageReport>): List<T> {
            val ids = stores.map { it.storeId }.toSet()
            return rows.filter { it.storeId in ids && dayOf(it) in days }
        }

        /** One entry per day, in order, dated at the start of that day. */
        fun <T : Row, R> perDay(rows: List<T>, entry: (Instant, List<T>) -> R): List<R> =
            days.map { day -> entry(day.atStartOfDayIn(timezone).toDeprecatedInstant(), rows.filter { dayOf(it) == day }) }
    }

    private fun <T : Row> List<T>.of(store: StoreSocialMediaPageReport) = filter { it.storeId == store.storeId }
    private fun List<Review>.google() = filter { it.source == "google" }
    private fun List<Review>.internal() = filter { it.source == "internal" }

    /** The mean rounded to two decimals, or null when there is nothing to average. */
    private fun List<Float>.mean(): Float? = if (isEmpty()) null else (sum() / size * 100).roundToInt() / 100f

    private fun starData(rows: List<Review>) = StarRatingData(
        amount5stars = rows.count { it.stars == 5 },
        amount4stars = rows.count { it.stars == 4 },
        amount3stars = rows.count { it.stars == 3 },
        amount2stars = rows.count { it.stars == 2 },
        amount1stars = rows.count { it.stars == 1 },
    )

    private fun starReport(rows: List<Review>) =
        MediaReviewsStarReport(rows.size, rows.map { it.stars.toFloat() }.mean() ?: 0f, starData(rows))

    /** Stores rank by average rating, then by number of reviews, then by name. */
    private fun starRating(stores: List<StoreSocialMediaPageReport>, rows: List<Review>, period: Period): ReviewsReportsResponse.StarRating {
        val ranked = stores.map { store ->
            val own = rows.of(store)
            StoreStarRating(store.storeId, store.storeName, store.externalId, starReport(own), starReport(own.google()), starReport(own.internal()))
        }.sortedWith(compareByDescending<StoreStarRating> { it.global.averageRating }.thenByDescending { it.global.total }.thenBy { it.storeName })
        fun bars(list: List<StoreStarRating>, report: (StoreStarRating) -> MediaReviewsStarReport) =
            list.map { StoreStarRatingBar(it.storeName, report(it).total, report(it).data) }
        val rated = ranked.filter { it.global.total > 0 }
        return ReviewsReportsResponse.StarRating(
            totalStores = stores.size,
            report = starReport(rows),
            googleReport = starReport(rows.google()),
            internalReport = starReport(rows.internal()),
            ratingDate = period.perDay(rows) { date, day -> DataStarRatingByDate(date, starData(day), starData(day.google()), starData(day.internal())) },
            stores = ranked,
            barReportPerStores = bars(ranked) { it.global },
            googleBarReportPerStores = bars(ranked) { it.google },
            internalBarReportPerStores = bars(ranked) { it.internals },
            topStores = bars(rated.take(5)) { it.global },
            bottomStores = bars(rated.reversed().take(5)) { it.global },
        )
    }

    private fun sentimentData(rows: List<Review>) = SentimentData(
        positiveReviews = rows.count { it.sentiment == "positive" },
        neutralReviews = rows.count { it.sentiment == "neutral" },
        negativeReviews = rows.count { it.sentiment == "negative" },
    )

    private fun sentimentReport(rows: List<Review>) = MediaSentimentReport(rows.size, sentimentData(rows))

    /** Stores rank by number of reviews, then by name. */
    private fun sentiment(stores: List<StoreSocialMediaPageReport>, rows: List<Review>, period: Period) = ReviewsReportsResponse.Sentiment(
        totalStores = stores.size,
        report = sentimentReport(rows),
        googleReport = sentimentReport(rows.google()),
        internalReport = sentimentReport(rows.internal()),
        ratingDate = period.perDay(rows) { date, day -> DataSentimentByDate(date, sentimentData(day), sentimentData(day.google()), sentimentData(day.internal())) },
        stores = stores.map { store ->
            val own = rows.of(store)
            StoreSentiment(store.storeId, store.storeName, store.externalId, sentimentReport(own), sentimentReport(own.google()), sentimentReport(own.internal()))
        }.sortedWith(compareByDescending<StoreSentiment> { it.global.total }.thenBy { it.storeName }),
    )

    /** The average reply time is in days over the replied reviews, -1 when none was replied. */
    private fun repliesReport(rows: List<Review>): MediaRepliesReport {
        fun count(replied: Boolean, match: (Review) -> Boolean) = rows.count { it.replied == replied && match(it) }
        val data = RepliesData(
            replied = count(true) { true },
            noReplied = count(false) { true },
            positiveReplied = count(true) { it.sentiment == "positive" },
            positiveNoReplied = count(false) { it.sentiment == "positive" },
            neutralReplied = count(true) { it.sentiment == "neutral" },
            neutralNoReplied = count(false) { it.sentiment == "neutral" },
            negativeReplied = count(true) { it.sentiment == "negative" },
            negativeNoReplied = count(false) { it.sentiment == "negative" },
            stars5Replied = count(true) { it.stars == 5 },
            stars5NoReplied = count(false) { it.stars == 5 },
            stars4Replied = count(true) { it.stars == 4 },
            stars4NoReplied = count(false) { it.stars == 4 },
            stars3Replied = count(true) { it.stars == 3 },
            stars3NoReplied = count(false) { it.stars == 3 },
            stars2Replied = count(true) { it.stars == 2 },
            stars2NoReplied = count(false) { it.stars == 2 },
            stars1Replied = count(true) { it.stars == 1 },
            stars1NoReplied = count(false) { it.stars == 1 },
        )
        return MediaRepliesReport(rows.size, rows.filter { it.replied }.mapNotNull { it.replyDays }.mean() ?: -1f, data)
    }

    /** Stores rank by number of reviews, then by name. */
    private fun replies(stores: List<StoreSocialMediaPageReport>, rows: List<Review>) = ReviewsReportsResponse.Replies(
        totalStores = stores.size,
        report = repliesReport(rows),
        googleReport = repliesReport(rows.google()),
        internalReport = repliesReport(rows.internal()),
        stores = stores.map { store ->
            val own = rows.of(store)
            val global = repliesReport(own)
            StoreReplies(store.storeId, store.storeName, store.externalId, global.averageReplyTime, global, repliesReport(own.google()), repliesReport(own.internal()))
        }.sortedWith(compareByDescending<StoreReplies> { it.global.total }.thenBy { it.storeName }),
    )

    /**
     * A request's status is the furthest it got: sent, processed, then delivered, opened, clicked;
     * a bounced one was processed but not delivered. So emailsProcessed counts bounced e-mails too,
     * while delivered, opened and clicked count the e-mails that got at least that far.
     */
    private fun Request.reached(step: String) =
        if (step == "bounced") status == "bounced"
        else STEPS.indexOf(if (status == "bounced") "processed" else status) >= STEPS.indexOf(step)

    /** smsIgnored counts the text messages that were delivered but not answered. */
    private fun requestsData(rows: List<Request>): RequestsData {
        val emails = rows.filter { it.channel == "email" }
        val sms = rows.filter { it.channel == "sms" }
        return RequestsData(
            emailSent = emails.size,
            emailsProcessed = emails.count { it.reached("processed") },
            emailsDelivered = emails.count { it.reached("delivered") },
            emailsOpened = emails.count { it.reached("opened") },
            emailsClicked = emails.count { it.reached("clicked") },
            emailsBounced = emails.count { it.reached("bounced") },
            smsSent = sms.size,
            smsIgnored = sms.count { it.reached("delivered") && !it.answered },
            smsDelivered = sms.count { it.reached("delivered") },
            smsBounced = sms.count { it.reached("bounced") },
        )
    }

    /**
     * answered: the requests that led to a review; open: the ones opened (or clicked); share: the
     * answers through the request's link, i.e. from tickets and the website; imported: the answers
     * to requests sent to imported contacts.
     */
    private fun originReport(rows: List<Request>) = ReviewRequestOriginReport(
        total = rows.size,
        answered = rows.count { it.answered },
        open = rows.count { it.reached("opened") },
        share = rows.count { it.answered && it.origin != "import" },
        imported = rows.count { it.answered && it.origin == "import" },
        data = requestsData(rows),
    )

    private fun List<Request>.from(origin: String) = filter { it.origin == origin }

    /** Stores rank by number of requests, then by name. */
    private fun reviewRequests(stores: List<StoreSocialMediaPageReport>, rows: List<Request>, period: Period) = ReviewsReportsResponse.ReviewRequests(
        totalStores = stores.size,
        report = originReport(rows),
        import = originReport(rows.from("import")),
        adCentral = originReport(rows.from("tickets")),
        site = originReport(rows.from("website")),
        targetStats = RequestTargetStats(RequestTargets(RequestTarget(organization.getProperty("monthTarget").toInt()))),
        ratingDate = period.perDay(rows) { date, day ->
            DataRequestsByDate(date, requestsData(day), requestsData(day.from("import")), requestsData(day.from("tickets")), requestsData(day.from("website")))
        },
        stores = stores.map { store ->
            val own = rows.of(store)
            StoreReviewRequests(
                store.storeId, store.storeName, store.externalId,
                originReport(own), originReport(own.from("import")), originReport(own.from("tickets")), originReport(own.from("website")),
            )
        }.sortedWith(compareByDescending<StoreReviewRequests> { it.global.total }.thenBy { it.storeName }),
    )

    private companion object {
        val STEPS = listOf("sent", "processed", "delivered", "opened", "clicked")
    }
}
