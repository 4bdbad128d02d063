package com.ralrovio.reports.dashboard.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.adcentral.client.model.reports.ReviewsReportsResponse
import com.adcentral.localization.two.AR
import com.ralrovio.reports.components.AcReportDefaultCard
import com.ralrovio.reports.components.NoReportInfoComponent
import dev.icerock.moko.resources.compose.stringResource

/**
 * Shows the overview cards for one report. Only the stores-by-rating card gets title; every other
 * card gets subtitle. Each "see report" button sends TabRegistry.REVIEWS to changeSelectedTab, so
 * all of them open the same tab.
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
        // less, the placeholder appears even when reviewsReport holds data.
        if (reportData.ratingReport.report.total > 0) {

            // Rating section
            AcReportDefaultCard(
                title = stringResource(AR.strings.stores_by_rating),
                subTitle = title,
                headerAction = {
                    StoresByRatingHeader(data = reportData)
                },
                content = {
                    RatingSectionCard(data = reportData)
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
                    subTitle = subtitle,
                    modifier = Modifier.weight(1f).fillMaxHeight(),
                    headerAction = {
                        SeeReportButton(onClick = { changeSelectedTab(TabRegistry.REVIEWS) })
                    },
                    content = {
                        ReviewsByStarsSectionCard(data = reportData)
                    }
                )

                // Customer sentiment section
                AcReportDefaultCard(
                    title = stringResource(AR.strings.customer_sentiment),
                    subTitle = subtitle,
                    modifier = Modifier.weight(1f).fillMaxHeight(),
                    headerAction = {
                        SeeReportButton(onClick = { changeSelectedTab(TabRegistry.REVIEWS) })
                    },
                    content = {
                        CustomerSentimentSectionCard(data = reportData)
                    }
                )
            }

            // Espaciado entre rows
            Spacer(modifier = Modifier.height(20.dp))

            // The per-store comparison only makes sense with two or more stores. Its trailing
            // spacer sits inside this branch, so a single store gets no extra gap before the next
            // row.
            if (reportData.totalStores > 1) {
                // Row para store rating y store reviews
                Row(
                    modifier = Modifier.height(377.dp),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.spacedBy(20.dp)
                ) {
                    // Remembered inside the multi-store branch, so this selection resets to 0
                    // whenever totalStores drops to 1 and the row leaves composition. The header
                    // selector and the card content write to the same state, which keeps them in
                    // sync.
                    val storeRatingOption = remember {
                        mutableStateOf(0)
                    }
                    // Store rating section
                    AcReportDefaultCard(
                        title = stringResource(AR.strings.store_rating),
                        subTitle = subtitle,
                        modifier = Modifier.weight(1f),
                        headerAction = {
                            StoreOptionSelector(
                                optionSelected = storeRatingOption.value,
                                onSelect = { storeRatingOption.value = it }
                            )
                        },
                        content = {
                            StoreRatingReviews(
                                report = reportData.ratingReport.report,
                                totalStores = reportData.totalStores,
                                onSelect = { storeRatingOption.value = it },
                                optionSelected = storeRatingOption.value
                            )
                        }
                    )

                    // This has its own state, separate from the rating card, so choosing an option
                    // on one card never changes the other. It starts at 0 and resets under the
                    // same rule.
                    val storeReviewsOption = remember {
                        mutableStateOf(0)
                    }
                    // Store reviews section
                    AcReportDefaultCard(
                        title = stringResource(AR.strings.store_reviews),
                        subTitle = subtitle,
                        modifier = Modifier.weight(1f),
                        headerAction = {
                            StoreOptionSelector(
                                optionSelected = storeReviewsOption.value,
                                onSelect = { storeReviewsOption.value = it }
                            )
                        },
                        content = {
                            StoreReviewsReviews(
                                report = reportData.reviewsReport.report,
                                totalStores = reportData.totalStores,
                                onSelect = { storeReviewsOption.value = it },
                                optionSelected = storeReviewsOption.value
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
                    subTitle = subtitle,
                    modifier = Modifier.weight(1f),
                    headerAction = {
                        ReviewSourceLegend()
                    },
                    content = {
                        ReviewSourceCard(reportData)
                    }
                )

                // Replied reviews section
                AcReportDefaultCard(
                    title = stringResource(AR.strings.replied_reviews),
                    subTitle = subtitle,
                    modifier = Modifier.weight(1f),
                    headerAction = {
                        SeeReportButton(onClick = { changeSelectedTab(TabRegistry.REVIEWS) })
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

                // weight(1f) comes from the outer Column's scope, so this placeholder fills
                // whatever height the caller's modifier gives it. The content is centred only
                // within that height.
                NoReportInfoComponent()

            }
        }
    }
}
