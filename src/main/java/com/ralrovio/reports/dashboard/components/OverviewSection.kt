/*
 * Builds the reviews overview dashboard in Compose from a single ReviewsReportsResponse.Overview.
 * It shows a rating card with a per-source line chart, star-rating bars, a sentiment pie, optional
 * per-store top-five tables, a review-source pie and a replied-reviews pie. OverviewSection is the
 * only public entry point, and every private composable reads straight from the same reportData
 * without copying or caching it. Selection state lives in remembered MutableStates: a source name
 * inside the rating card, and two Int options that the store cards' option selectors write and
 * their tables read. Navigation leaves only through changeSelectedTab, which each "view full
 * report" link calls with a NotificationTab turned into a string.
 */
package com.ralrovio.reports.dashboard.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.LocalScrollbarStyle
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.adcentral.client.model.reports.ReviewsReportsResponse
import com.adcentral.client.model.reports.StoreStarRating
import com.adcentral.localization.two.AR
import com.ralrovio.checkin.base.compose.svgResource
import com.ralrovio.checkin.base.customFormat
import com.ralrovio.checkin.base.format2Decimals
import com.ralrovio.checkin.base.uiControls.LinkButtonComposable
import com.ralrovio.checkin.base.util.Roboto
import com.ralrovio.reports.MR
import com.ralrovio.reports.components.AcBar
import com.ralrovio.reports.components.AcOptionCard
import com.ralrovio.reports.components.AcReportDefaultCard
import com.ralrovio.reports.components.AcReportTableDefault
import com.ralrovio.reports.components.AcSectionCard
import com.ralrovio.reports.components.HeaderData
import com.ralrovio.reports.components.ItemData
import com.ralrovio.reports.components.NoReportInfoComponent
import com.ralrovio.reports.components.NoReviewsSentiment
import com.ralrovio.reports.components.SectionOptionCard
import com.ralrovio.reports.components.charts.AcItemChart
import com.ralrovio.reports.components.charts.AcLineChartLayout
import com.ralrovio.reports.components.charts.AcPieChart
import com.ralrovio.reports.components.charts.AcPieItem
import com.ralrovio.reports.components.charts.HorizontalData
import com.ralrovio.reports.components.charts.PieListVertical
import com.ralrovio.reports.components.charts.PieListVerticalItem
import com.ralrovio.reports.dashboard.NotificationTab
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import kotlin.math.roundToInt

/**
 * Shows the overview cards for one report. Only the stores-by-rating card gets title; every other
 * card gets subtitle. Each "view full report" link sends its own tab (star rating, sentiment,
 * replies) to changeSelectedTab.
 */
@Composable
fun OverviewSection(
    modifier: Modifier,
    title: String,
    subtitle: String,
    reportData: ReviewsReportsResponse.Overview,
    changeSelectedTab: (String) -> Unit
) {
    // Container principal
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Only the rating total decides whether anything is shown. If the rating total is zero or
        // less, the placeholder appears even when the sentiment or replies reports hold data.
        if (reportData.ratingReport.report.total > 0) {

            // Rating section
            AcReportDefaultCard(
                title = stringResource(AR.strings.stores_by_rating),
                description = title,
                rightContent = {
                    overviewSectionContent(reportData = reportData)
                },
                content = {
                    RatingSectionCard(reportData = reportData)
                }
            )

            // Espaciado
            Spacer(modifier = Modifier.height(20.dp))

            // Row para las secciones de reviews y sentimiento
            Row(
                modifier = Modifier.height(350.dp),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(20.dp)
            ) {
                // Reviews section
                AcReportDefaultCard(
                    title = stringResource(AR.strings.reviews_by_star_rating),
                    description = subtitle,
                    modifier = Modifier.weight(1f).fillMaxHeight(),
                    rightContent = {
                        StarRatingLink(changeSelectedTab)
                    },
                    content = {
                        RatingBars(reportData = reportData)
                    }
                )

                // Customer sentiment section
                AcReportDefaultCard(
                    title = stringResource(AR.strings.customer_sentiment),
                    description = subtitle,
                    modifier = Modifier.weight(1f).fillMaxHeight(),
                    rightContent = {
                        ViewFullReportLink(changeSelectedTab)
                    },
                    content = {
                        SentimentPieSection(reportData = reportData)
                    }
                )
            }

            // Espaciado entre rows
            Spacer(modifier = Modifier.height(20.dp))

            // The per-store row appears only when the report covers two or more stores; with one
            // store the layout jumps straight to the review source row. The spacer after the
            // per-store row sits inside this block, so the gap between the remaining rows stays
            // 20dp either way.
            if (reportData.totalStores > 1) {
                // Row para store rating y store reviews
                Row(
                    modifier = Modifier.height(377.dp),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.spacedBy(20.dp)
                ) {
                    // This state is remembered inside the totalStores branch, so it is dropped
                    // whenever that branch leaves composition and starts again at 0 (top rated)
                    // when it returns. RatingSectionCards writes it and StoreRatingTable reads it,
                    // which is why both receive the same MutableState instance.
                    val storeRatingOption = remember {
                        mutableStateOf(0)
                    }
                    // Store rating section
                    AcReportDefaultCard(
                        title = stringResource(AR.strings.store_rating),
                        description = subtitle,
                        modifier = Modifier.weight(1f),
                        rightContent = {
                            RatingSectionCards(storeRatingOption)
                        },
                        content = {
                            StoreRatingTable(
                                storeRatingOption = storeRatingOption,
                                reportData = reportData
                            )
                        }
                    )

                    // This works like storeRatingOption but is a separate state, so the store
                    // reviews table can sort by most or least reviews independently of the rating
                    // table's choice. StoreReviewsOptions writes it and StoreReviewsTable reads
                    // it.
                    val storeReviewsOption = remember {
                        mutableStateOf(0)
                    }
                    // Store reviews section
                    AcReportDefaultCard(
                        title = stringResource(AR.strings.store_reviews),
                        description = subtitle,
                        modifier = Modifier.weight(1f),
                        rightContent = {
                            StoreReviewsOptions(storeReviewsOption)
                        },
                        content = {
                            StoreReviewsTable(
                                storeReviewsOption = storeReviewsOption,
                                reportData = reportData
                            )
                        }
                    )
                }

                // Espaciado
                Spacer(modifier = Modifier.height(20.dp))

            }
            // Row para review source y replied reviews
            Row(
                modifier = Modifier.height(377.dp),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(20.dp)
            ) {
                // Review source section
                AcReportDefaultCard(
                    title = stringResource(AR.strings.review_source),
                    description = subtitle,
                    modifier = Modifier.weight(1f),
                    content = {
                        ReviewsPieChart(reportData)
                    }
                )

                // Replied reviews section
                AcReportDefaultCard(
                    title = stringResource(AR.strings.replied_reviews),
                    description = subtitle,
                    modifier = Modifier.weight(1f),
                    rightContent = {
                        // The link passes NotificationTab.REPLIES as its toString() form, so whatever handles
                        // changeSelectedTab must compare tabs by that same string.
                        // Opens the replies tab with the full report
                        LinkButtonComposable(
                            onClick = {
                                changeSelectedTab(NotificationTab.REPLIES.toString())
                            },
                            title = stringResource(AR.strings.view_full_report),
                            textStyle = TextStyle(
                                color = Color(0xFF777777),
                                fontSize = 16.sp,
                                lineHeight = 18.75.sp
                            ),
                            iconTint = Color(0xFF777777),
                            iconSize = 19.dp
                        )
                    },
                    content = {
                        RepliedReviewsCard(reportData = reportData)
                    }
                )

            }

            // Espaciado final
            Spacer(modifier = Modifier.height(20.dp))

        } else {
            // Placeholder cuando no hay datos
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .fillMaxHeight(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {

                // weight(1f) on the enclosing Column is resolved against the outer Column's scope,
                // so the placeholder takes all the vertical space the caller's modifier allows and
                // is centred within it.
                NoReportInfoComponent()

            }
        }
    }
}

// Lays out the average star rating and the average daily reviews in a row,
// separated by a thin vertical divider.
@Composable
private fun overviewSectionContent(reportData: ReviewsReportsResponse.Overview) {
    // The stats row shows the average star rating and the average daily reviews, each as a small
    // grey label above a larger dark value.
    Row(
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(25.dp),
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(AR.strings.avg_star_rating),
                color = Color(0xff777777),
                fontSize = 14.sp,
                fontWeight = FontWeight.W500,
                fontFamily = Roboto.regular,
                lineHeight = 16.41.sp,
            )
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(5.dp)
            ) {
                Image(
                    painter = svgResource(
                        "icons/star-fill.svg"
                    ),
                    contentDescription = "Filled Star",
                    modifier = Modifier.size(15.83.dp)
                )
                // The average rating is printed with plain toString() and is not rounded, unlike
                // the daily figure below, which goes through format2Decimals.
                Text(
                    text = reportData.ratingReport.report.averageRating.toString() + " " + stringResource(
                        AR.strings.stars
                    ),
                    color = Color(0xff434343),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.W500,
                    fontFamily = Roboto.regular,
                    lineHeight = 28.sp,
                )
            }
        }
        // This empty Column is only a 1dp by 44dp grey bar that acts as the vertical divider
        // between the two stats.
        Column(
            modifier = Modifier
                .background(Color(0xffe0e0e0))
                .height(44.dp)
                .width(1.dp)
        ) { }
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(AR.strings.avg_daily_reviews),
                color = Color(0xff777777),
                fontSize = 14.sp,
                fontWeight = FontWeight.W500,
                fontFamily = Roboto.regular,
                lineHeight = 16.41.sp,
            )
            // The daily average divides the overall review total by the number of ratingDate
            // entries, so each date counts as one day. For example, 90 reviews over 30 dates gives
            // 3, formatted by format2Decimals. Float division is used, so an empty ratingDate list
            // yields Infinity here instead of an exception.
            Text(
                text = format2Decimals(reportData.ratingReport.report.total.toFloat() / reportData.ratingReport.ratingDate.size.toFloat()) + " " + stringResource(
                    AR.strings.reviews
                ),
                color = Color(0xff434343),
                fontSize = 20.sp,
                fontWeight = FontWeight.W500,
                fontFamily = Roboto.regular,
                lineHeight = 28.sp,
            )
        }
    }
}

// Option cards per review source; the selected source decides which totals the rating chart shows.

@Composable
private fun RatingSectionCard(
    reportData: ReviewsReportsResponse.Overview
) {
    // The selected source is kept as one of the literal strings "Global", "Google" or "Internal".
    // The three option cards below write these values and the chart's when block matches them, so
    // all of them must be spelled identically. Any other value falls to the else branch and draws
    // no series.
    val selectedSocialMedia = remember { mutableStateOf("Global") }
    Row(
        horizontalArrangement = Arrangement.spacedBy(25.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Each card's title is that source's total review count, and a card counts as selected
        // when the shared state holds its source string.
        AcOptionCard(
            title = reportData.ratingReport.report.total.toString(),

            description = stringResource(AR.strings.total_reviews),
            onClickOption = {
                selectedSocialMedia.value = "Global"
            },
            isSelected = selectedSocialMedia.value == "Global"
        )

        AcOptionCard(
            title = reportData.ratingReport.googleReport.total.toString(),
            titleComponent = {
                Image(
                    painter = painterResource(MR.images.ic_google),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize()
                )
            },
            onClickOption = {
                selectedSocialMedia.value = "Google"
            },
            isSelected = selectedSocialMedia.value == "Google"
        )

        AcOptionCard(
            title = reportData.ratingReport.internalReport.total.toString(),
            titleComponent = {
                Image(
                    painter = painterResource(MR.images.ic_stars_total_reviews),
                    contentDescription = null,
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                )
            },

            onClickOption = {
                selectedSocialMedia.value = "Internal"
            },
            isSelected = selectedSocialMedia.value == "Internal"
        )
    }

    // The spacer belongs to the caller's content lambda, so it separates the option cards from the
    // chart inside the same card.
    Spacer(Modifier.height(30.dp))

    // The chart draws one point per ratingDate entry, and each value is that day's 5- to 1-star
    // counts added up for the selected source. For example, a day with Google counts 3, 1, 0, 0, 1
    // plots 5 when Google is selected. maxChartValue stays at the overall report total for every
    // source, so the Google and Internal lines are drawn against the Global scale.
    AcLineChartLayout(
        modifier = Modifier.height(385.dp),
        horizontalData = reportData.ratingReport.ratingDate.map {
            // The raw date is kept in extraData under the key "date", while the axis label is that
            // date formatted as "MMM dd" by customFormat.
            HorizontalData(
                extraData = mutableMapOf("date" to it.date),
                label = customFormat(it.date, "MMM dd")
            )
        },
        data = when (selectedSocialMedia.value) {
            "Global" -> listOf(
                AcItemChart(
                    label = stringResource(AR.strings.total_reviews),
                    values = reportData.ratingReport.ratingDate.map {
                        (it.global.amount5stars + it.global.amount4stars + it.global.amount3stars + it.global.amount2stars + it.global.amount1stars).toDouble()
                    },
                    color = Color(0XFF626FF5)
                )
            )

            "Google" -> listOf(
                AcItemChart(
                    label = stringResource(AR.strings.total_reviews),
                    values = reportData.ratingReport.ratingDate.map {
                        (it.google.amount5stars + it.google.amount4stars + it.google.amount3stars + it.google.amount2stars + it.google.amount1stars).toDouble()
                    },
                    color = Color(0XFF626FF5)
                )
            )

            "Internal" -> listOf(
                AcItemChart(
                    label = stringResource(AR.strings.total_reviews),
                    values = reportData.ratingReport.ratingDate.map {
                        (it.internal.amount5stars + it.internal.amount4stars + it.internal.amount3stars + it.internal.amount2stars + it.internal.amount1stars).toDouble()
                    },
                    color = Color(0XFF626FF5)
                )
            )

            else -> emptyList()
        },
        maxChartValue = reportData.ratingReport.report.total.toDouble()
    )
}

/**
 * The link sends NotificationTab.STAR_RATING as a string. Its onClick lambda is remembered with
 * changeSelectedTab as the key, so the same lambda instance is reused across recompositions until
 * the callback itself changes.
 */
@Composable
private fun StarRatingLink(changeSelectedTab: (String) -> Unit) {
    LinkButtonComposable(
        onClick = remember(changeSelectedTab) { { changeSelectedTab(NotificationTab.STAR_RATING.toString()) } },
        title = stringResource(AR.strings.view_full_report),
        textStyle = TextStyle(
            color = Color(0xff777777),
            fontSize = 16.sp,
            lineHeight = 18.75.sp
        ),
        iconTint = Color(0xff777777),
        iconSize = 19.dp,
    )
}

@Composable
private fun RatingBars(reportData: ReviewsReportsResponse.Overview) {
    // This total adds up the five star counts and is used only for the percentage text. The bar
    // below scales against report.total instead, so the bars and the percentages agree only when
    // report.total equals this sum.
    val total = (reportData.ratingReport.report.data.amount5stars +
            reportData.ratingReport.report.data.amount4stars +
            reportData.ratingReport.report.data.amount3stars +
            reportData.ratingReport.report.data.amount2stars +
            reportData.ratingReport.report.data.amount1stars).toDouble()

    // The list runs from 5 down to 1 so the highest rating is drawn on top. The else branch of the
    // when only satisfies exhaustiveness, because no value in this list reaches it.
    listOf(5, 4, 3, 2, 1).forEach { star ->
        val count = when (star) {
            5 -> reportData.ratingReport.report.data.amount5stars
            4 -> reportData.ratingReport.report.data.amount4stars
            3 -> reportData.ratingReport.report.data.amount3stars
            2 -> reportData.ratingReport.report.data.amount2stars
            1 -> reportData.ratingReport.report.data.amount1stars
            else -> 0
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Image(
                painter = svgResource("icons/star-fill.svg"),
                contentDescription = "Filled Star",
                modifier = Modifier
                    .size(11.67.dp),
            )
            Spacer(modifier = Modifier.width(4.dp))
            Text(
                text = "$star",
                color = Color(0xff777777),
                fontSize = 16.sp,
                fontWeight = FontWeight.W400,
                fontFamily = Roboto.regular,
                lineHeight = 18.75.sp,
            )
            Spacer(modifier = Modifier.width(15.dp))

            // The fixed 230dp width keeps all five bars the same length, so they line up in a
            // column whatever the text beside them.
            Column(
                modifier = Modifier.width(230.dp),
            ) {
                // AcBar gets this star's count as progress against the overall report total.
                AcBar(
                    progressTotal = reportData.ratingReport.report.total,
                    progress = count
                )
            }
            Spacer(modifier = Modifier.width(15.dp))
            // The count text ends with a dash, and the percentage that follows finishes the line,
            // for example "30 reviews - 25.00%".
            Text(
                text = "${count} ${stringResource(AR.strings.reviews)} -",
                color = Color(0xff777777),
                fontSize = 16.sp,
                fontWeight = FontWeight.W400,
                fontFamily = Roboto.regular,
                lineHeight = 18.75.sp,
            )
            Spacer(modifier = Modifier.width(8.dp))
            // The percentage is count times 100 divided by the Double total. For example, 30 of
            // 120 gives 3000 / 120.0 = 25.0, shown as "25.00%". String.format uses the default
            // locale, so the decimal separator follows the device locale.
            Text(
                text = "${"%.2f".format(count * 100 / total)}%",
                color = Color(0xff434343),
                fontSize = 16.sp,
                fontWeight = FontWeight.W400,
                fontFamily = Roboto.regular,
                lineHeight = 18.75.sp,
            )
        }
        // A 25dp gap follows every row except the last (1-star), so no space is left below the
        // list.
        if (star != 1) {
            Spacer(modifier = Modifier.height(25.dp))
        }
    }
}

@Composable
private fun ViewFullReportLink(changeSelectedTab: (String) -> Unit) {
    // The link sends NotificationTab.SENTIMENT as a string. Unlike StarRatingLink, its onClick
    // lambda is not remembered, so a new instance is created on each recomposition.
    LinkButtonComposable(
        onClick = {
            changeSelectedTab(NotificationTab.SENTIMENT.toString())
        },
        title = stringResource(AR.strings.view_full_report),
        textStyle = TextStyle(
            color = Color(0xFF777777),
            fontSize = 16.sp,
            lineHeight = 18.75.sp,
        ),
        iconTint = Color(0xFF777777),
        iconSize = 19.dp,
    )
}

@Composable
private fun SentimentPieSection(
    reportData: ReviewsReportsResponse.Overview,
) {
    // The sentiment pie is shown only when the sentiment report has a positive total; otherwise
    // NoReviewsSentiment is centred in the card. This check is separate from the rating-total gate
    // in OverviewSection.
    if (reportData.sentimentReport.report.total > 0) {
        // The 389dp container and 195.41dp diameter match the two other pies, so all three charts
        // on the page are the same size. Slices and legend entries read the same three counts in
        // the same order, positive, neutral and negative, and share the same SentimentConfigData
        // colors, so each legend entry matches its slice.
        AcPieChart(
            containerModifier = Modifier.width(389.dp),
            maxPieDiameter = 195.41.dp,
            data = listOf(
                AcPieItem(
                    color = SentimentConfigData.POSITIVE.color,
                    value = reportData.sentimentReport.report.data.positiveReviews.toFloat(),
                    label = stringResource(AR.strings.positive),
                ),
                AcPieItem(
                    color = SentimentConfigData.NEUTRAL.color,
                    value = reportData.sentimentReport.report.data.neutralReviews.toFloat(),
                    label = stringResource(AR.strings.neutral),
                ),
                AcPieItem(
                    color = SentimentConfigData.NEGATIVE.color,
                    value = reportData.sentimentReport.report.data.negativeReviews.toFloat(),
                    label = stringResource(AR.strings.negative),
                )
            ),
            content = {
                PieListVertical(
                    data = listOf(
                        PieListVerticalItem(
                            color = SentimentConfigData.POSITIVE.color,
                            value = reportData.sentimentReport.report.data.positiveReviews,
                            description = reportData.sentimentReport.report.data.positiveReviews.toString() + " " + stringResource(
                                AR.strings.reviews
                            ),
                            title = stringResource(AR.strings.positive),
                        ),
                        PieListVerticalItem(
                            color = SentimentConfigData.NEUTRAL.color,
                            value = reportData.sentimentReport.report.data.neutralReviews,
                            description = reportData.sentimentReport.report.data.neutralReviews.toString() + " " + stringResource(
                                AR.strings.reviews
                            ),
                            title = stringResource(AR.strings.neutral),
                        ),
                        PieListVerticalItem(
                            color = SentimentConfigData.NEGATIVE.color,
                            value = reportData.sentimentReport.report.data.negativeReviews,
                            description = reportData.sentimentReport.report.data.negativeReviews.toString() + " " + stringResource(
                                AR.strings.reviews
                            ),
                            title = stringResource(AR.strings.negative),
                        ),
                    ),
                )
            }
        )
    } else {
        // fillMaxSize lets the empty-state message centre itself in the card's full height.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            NoReviewsSentiment()
        }
    }
}

@Composable
private fun RatingSectionCards(
    storeRatingOption:MutableState<Int>
) {
    // The Int state is shown as the string id "0" or "1". These ids map to StoreRatingTable's when
    // branches: 0 for top rated and 1 for lowest rated.
    AcSectionCard(
        selectedOption = storeRatingOption.value.toString(),
        options = listOf(
            SectionOptionCard(
                id = "0", label = stringResource(AR.strings.top_rated)
            ),
            SectionOptionCard(
                id = "1",
                label = stringResource(AR.strings.lowest_rated)
            )
        ),
    ) {
        // Card ids are written back with toInt(), so every id in options must stay a plain
        // integer string. A non-numeric value would throw here.
        storeRatingOption.value = it.toInt()
    }
}

// The per-store and review source parts of the overview section: the composables that build
// the store rating table, the store reviews options and table, and the review pie chart with its legend.
@Composable
private fun StoreRatingTable(
    storeRatingOption: MutableState<Int>,
    reportData: ReviewsReportsResponse.Overview
) {
    // The rating column has a fixed 130dp width and centred content, while the store name column
    // takes whatever space the table gives it.
    val columns = listOf(
        HeaderData(text = stringResource(AR.strings.store_name)),
        HeaderData(130.dp, text = stringResource(AR.strings.average_rating), alignment = Alignment.CenterHorizontally)
    )

    // Neither branch sorts the list. "Top rated" is the first five stores in the order they
    // arrive, and "lowest rated" is the last five read backwards. For stores A to G, option 0
    // shows A to E and option 1 shows G, F, E, D, C. With five or fewer stores, take returns them
    // all, and any other option value shows an empty table.
    val data = when(storeRatingOption.value) {
        0 -> {
            reportData.ratingReport.stores.take(5)
        }
        1 -> {
            reportData.ratingReport.stores.reversed().take(5)
        }
        else -> {
            listOf()
        }
    }

    // The first column prints the store name. The second draws the store's global average rating
    // as an 18dp StarRatingBar.
    val rows = listOf(
        ItemData<StoreStarRating>(text = {
            it.storeName
        }),
        ItemData<StoreStarRating>(component = {
            StarRatingBar(rating = it.global.averageRating, size = 18.dp)
        })
    )

    // The scrollbar copies the ambient LocalScrollbarStyle, changing only the thickness to 7dp and
    // using one light grey for both hover states, so it does not change color on hover.
    AcReportTableDefault(
        data = data,
        headers = columns,
        rows = rows,
        scrollStyle = LocalScrollbarStyle.current.copy(
            thickness = 7.dp,
            unhoverColor = Color(0xFFF0F0F0),
            hoverColor = Color(0xFFF0F0F0)
        )
    )
}

// Five star icons, filled up to the rating rounded to the nearest whole star (4.5 fills five).
@Composable
private fun StarRatingBar(rating: Float, size: Dp) {
    // Each of the five stars is tinted gold when its position is at most the rounded rating, and
    // grey otherwise. For example, 3.4 rounds to 3, so three stars are gold and two are grey.
    // roundToInt throws IllegalArgumentException for a NaN rating.
    Row(horizontalArrangement = Arrangement.spacedBy(2.dp)) {
        (1..5).forEach { star ->
            Image(
                painter = svgResource("icons/star-fill.svg"),
                contentDescription = null,
                modifier = Modifier.size(size),
                colorFilter = ColorFilter.tint(
                    if (star <= rating.roundToInt()) Color(0xFFFFD600) else Color(0xFFE0E0E0)
                )
            )
        }
    }
}

@Composable
private fun StoreReviewsOptions(
    storeReviewsOption: MutableState<Int>
) {
    // The ids "0" and "1" map to StoreReviewsTable's when branches: 0 for most reviews and 1 for
    // least reviews.
    val options = listOf(
        SectionOptionCard("0", stringResource(AR.strings.most_reviews), 12),
        SectionOptionCard("1", stringResource(AR.strings.least_reviews), 12)
    )
    AcSectionCard(
        storeReviewsOption.value.toString(),
        options,
        {
            // Like RatingSectionCards, this converts the selected card id back with toInt(), so
            // the ids above must stay integer strings.
            storeReviewsOption.value = it.toInt()
        }
    )
}

@Composable
private fun StoreReviewsTable(
    storeReviewsOption: MutableState<Int>,
    reportData: ReviewsReportsResponse.Overview
) {
    // The review count column is 130dp wide and right-aligned so the numbers line up by their last
    // digit.
    val columns = listOf(
        HeaderData(text = stringResource(AR.strings.store_name)),
        HeaderData(130.dp, text = stringResource(AR.strings.number_of_reviews), alignment = Alignment.End)
    )

    // Unlike StoreRatingTable, this sorts by each store's global review total before taking five.
    // For totals 10, 40 and 25, option 0 shows 40, 25, 10 and option 1 shows 10, 25, 40. sortedBy
    // and sortedByDescending are stable, so tied stores keep their list order.
    val data = when(storeReviewsOption.value) {
        0 -> {
            reportData.ratingReport.stores.sortedByDescending { it.global.total }.take(5)
        }
        1 -> {
            reportData.ratingReport.stores.sortedBy { it.global.total }.take(5)
        }
        else -> {
            listOf()
        }
    }

    // Both columns are plain text: the store name and the store's global total written as a
    // number.
    val rows = listOf(
        ItemData<StoreStarRating>(text = {
            it.storeName
        }),
        ItemData<StoreStarRating>(text = {
            it.global.total.toString()
        })
    )

    AcReportTableDefault(
        data = data,
        headers = columns,
        rows = rows,
        scrollStyle = LocalScrollbarStyle.current.copy(
            thickness = 7.dp,
            unhoverColor = Color(0xFFF0F0F0),
            hoverColor = Color(0xFFF0F0F0)
        )
    )
}

@Composable
private fun ReviewsPieChart(reportData: ReviewsReportsResponse.Overview) {
    // The slices are listed Internal first and Google second, while the legend lists Google first.
    // They are tied together only by color: red for internal and blue for Google. The Google slice
    // label is the literal "Google", while the internal one comes from a string resource.
    val data = listOf(
        /*Internal*/
        AcPieItem(
            color = Color(0xFFE73435),
            value = reportData.ratingReport.internalReport.total.toFloat(),
            stringResource(AR.strings.internal)
        ),
        /*Google*/
        AcPieItem(
            color = Color(0xFF0061CE),
            value = reportData.ratingReport.googleReport.total.toFloat(),
            "Google"
        ),
    )
    // This pie uses the same size settings as the other two pies, and ReviewsPieLegend supplies
    // its legend content.
    AcPieChart(
        containerModifier = Modifier.width(389.dp),
        maxPieDiameter = 195.41.dp,
        data = data,
        content = {
            ReviewsPieLegend(reportData)
        }
    )
}

@Composable
private fun ReviewsPieLegend(reportData: ReviewsReportsResponse.Overview) {
    // Each legend entry shows a logo from its logoRoute image path, and its color must stay equal
    // to the matching slice color in ReviewsPieChart.
    PieListVertical(
        data = listOf(
            PieListVerticalItem(
                title = stringResource(AR.strings.google_reviews),
                description = "${reportData.ratingReport.googleReport.total} ${
                    stringResource(AR.strings.reviews)
                }",
                value = reportData.ratingReport.googleReport.total,
                logoRoute = "images/google.png",
                color = Color(0xFF0061CE)
            ),
            PieListVerticalItem(
                title = stringResource(AR.strings.internal_reviews),
                description = "${reportData.ratingReport.internalReport.total} ${
                    stringResource(AR.strings.reviews)
                }",
                value = reportData.ratingReport.internalReport.total,
                logoRoute = "images/internal_icon.png",
                color = Color(0xFFE73435)
            )
        )
    )
}

/**
 * Shows the replied versus unreplied review counts from reportData.repliedRating as a pie chart
 * with a legend.
 */
@Composable
private fun RepliedReviewsCard(reportData: ReviewsReportsResponse.Overview) {
    // Pie chart of replied vs. unreplied reviews with its legend
    AcPieChart(
        Modifier.width(389.dp),
        195.41.dp,
        listOf(
            AcPieItem(
                RepliedColor,
                reportData.repliedRating.report.data.replied.toFloat(),
                stringResource(AR.strings.replied),
            ),
            AcPieItem(
                NotRepliedColor,
                reportData.repliedRating.report.data.noReplied.toFloat(),
                stringResource(AR.strings.not_replied),
            )
        )
    ) {
        // The legend repeats the replied and unreplied counts with the same RepliedColor and
        // NotRepliedColor as the slices. The unreplied slice label uses the not_replied string
        // key, while this legend title uses no_replied.
        PieListVertical(
            data = listOf(
                PieListVerticalItem(
                    title = stringResource(AR.strings.replied),
                    description = "${reportData.repliedRating.report.data.replied} ${
                        stringResource(
                            AR.strings.reviews
                        )
                    }",
                    value = reportData.repliedRating.report.data.replied,
                    color = RepliedColor
                ),
                PieListVerticalItem(
                    title = stringResource(AR.strings.no_replied),
                    description = "${reportData.repliedRating.report.data.noReplied} ${
                        stringResource(
                            AR.strings.reviews
                        )
                    }",
                    value = reportData.repliedRating.report.data.noReplied,
                    color = NotRepliedColor
                )
            )
        )
    }
}
