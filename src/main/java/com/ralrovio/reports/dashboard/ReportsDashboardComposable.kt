/*
 * Renders the reports dashboard as Compose extensions on ReportsDashboardScreenModel, so every
 * composable here reads the model's state flow and sends user actions back as calls on the model.
 * The top-level function builds a header row with the title and UserMenu, then a row holding
 * StoreSection at a fixed width and ReportSection in the remaining width. StoreSection handles
 * store search, paging and selection, while ReportSection shows the tabs, labels, date filter, CSV
 * export and the body for the selected tab. Both sections collect the same state flow, so a store
 * selection made in the table recomposes the report labels and the export button. Navigation
 * callbacks and session data come from composition locals, which the caller must provide.
 */
package com.ralrovio.reports.dashboard

import androidx.compose.foundation.Image
import androidx.compose.foundation.LocalScrollbarStyle
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.navigator.currentOrThrow
import com.adcentral.client.model.reports.ReviewsReportsResponse
import com.adcentral.localization.MR
import com.adcentral.localization.two.AR
import com.ralrovio.checkin.base.LocalAppVersion
import com.ralrovio.checkin.base.LocalEnableTerminalSettings
import com.ralrovio.checkin.base.LocalGoToSettings
import com.ralrovio.checkin.base.LocalLogOut
import com.ralrovio.checkin.base.LocalOrganization
import com.ralrovio.checkin.base.LocalReportBug
import com.ralrovio.checkin.base.LocalShowStatusAutomation
import com.ralrovio.checkin.base.LocalStore
import com.ralrovio.checkin.base.LocalTotalStores
import com.ralrovio.checkin.base.LocalUser
import com.ralrovio.checkin.base.compose.SaveDialog
import com.ralrovio.checkin.base.compose.imageResource
import com.ralrovio.checkin.base.customFormat
import com.ralrovio.checkin.base.uiControls.IconTextButtonUIReviewsStandard
import com.ralrovio.checkin.base.uiControls.SearchBarComposable
import com.ralrovio.checkin.base.user.uiControls.UserMenu
import com.ralrovio.checkin.base.util.Roboto
import com.ralrovio.checkin.model.StringItem
import com.ralrovio.checkin.server.model.device.SearchFilters
import com.ralrovio.reports.components.AcDateFilter
import com.ralrovio.reports.components.AcReportTableCheckDefault
import com.ralrovio.reports.components.DefaultReportsSkeleton
import com.ralrovio.reports.components.HeaderData
import com.ralrovio.reports.components.ItemData
import com.ralrovio.reports.components.NoReportInfoComponent
import com.ralrovio.reports.components.StoresSkeleton
import com.ralrovio.reports.components.TabsSection
import com.ralrovio.reports.dashboard.components.OverviewSection
import com.ralrovio.reports.dashboard.components.SentimentSection
import com.ralrovio.reports.dashboard.components.StarRatingSection
import com.ralrovio.reports.dashboard.components.repliesSection
import com.ralrovio.reports.dashboard.components.requestsSection
import dev.icerock.moko.resources.compose.stringResource

// Reports manager dashboard: a header with the title and user menu,
// followed by the store section and the report section side by side.
@Composable
fun ReportsDashboardScreenModel.reportsManagerDashboardComposable() {
    // LocalGoToSettings is read with currentOrThrow, which throws when the local holds no value,
    // so this screen must be composed under a provider for it; every Local*.currentOrThrow read
    // below has the same requirement.
    val goToSettings = LocalGoToSettings.currentOrThrow
    // The settings navigation callbacks are read once into locals so they can be passed to
    // UserMenu as plain function values.
    val pushChangeStore = goToSettings.pushChangeStore
    val pushAccountSettings = goToSettings.pushAccountSettings
    val pushStatusSettings = goToSettings.pushStatusSettings
    val pushPrintingSettings = goToSettings.pushPrintingSettings
    val pushTerminalSettings = goToSettings.pushTerminalSettings

    
    // The outer column pads 32 dp on the top and both sides and 0 dp at the bottom, so the report
    // body can reach the bottom edge of the screen.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .padding(top = 32.dp, start = 32.dp, end = 32.dp, bottom = 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start

    ) {
        // SpaceBetween puts the title at the start of the row and the user menu at the end,
        // whatever width the row has.
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {

            // Page title in the bold Roboto face, using the same dark grey (0xFF434343) as the
            // other headings in this file.
            Text(
                text = stringResource(AR.strings.reports_manager),
                color = Color(0xFF434343),
                fontSize = 32.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = Roboto.bold,
                lineHeight = 49.sp
            )

            // UserMenu gets the session objects from composition locals and the settings callbacks
            // read above; menu width and height are left unspecified.
            UserMenu(
                user = LocalUser.currentOrThrow,
                store = LocalStore.currentOrThrow,
                organization = LocalOrganization.currentOrThrow,
                totalStores = LocalTotalStores.currentOrThrow,
                appVersion = LocalAppVersion.currentOrThrow,
                onLogout = LocalLogOut.currentOrThrow,
                onChangeStore = pushChangeStore,
                onAccountSettings = pushAccountSettings,
                onStatusSettings = pushStatusSettings,
                onPrintingSettings = pushPrintingSettings,
                menuWidth = Dp.Unspecified,
                menuHeight = Dp.Unspecified,
                onTerminalSettings = if (LocalEnableTerminalSettings.current) {
                    // The terminal settings entry receives a callback only when
                    // LocalEnableTerminalSettings is true, otherwise null; that local and
                    // LocalShowStatusAutomation are read with current rather than currentOrThrow.
                    pushTerminalSettings
                } else null,
                reportBug = LocalReportBug.currentOrThrow,
                showStatusAutomation = LocalShowStatusAutomation.current
            )
        }
        // Fixed 20 dp gap between the header row and the content row.
        Spacer(modifier = Modifier.height(20.dp))
        // The content row fills the height left under the header, so both sections get the full
        // remaining height.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top

        ) {
            // The store section has a fixed width of 432 dp and does not grow with the window.
            StoreSection(modifier = Modifier
                .width(432.dp)
            )
            // Fixed 15 dp gap between the store section and the report section.
            Spacer(modifier = Modifier.width(15.dp))

            // weight(1f) gives the report section all width the store section and gap leave; for
            // example, a 1464 dp window minus 64 dp padding is a 1400 dp row, and 1400 - 432 - 15
            // leaves 953 dp.
            ReportSection(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
            )
        }
    }
    
}

/*
 * StoreSection lays out the store search bar, the loading skeleton or the store table,
 * and wires its callbacks to the screen model.
 */
@Composable
fun ReportsDashboardScreenModel.StoreSection(modifier: Modifier) {

    // The delegated val shadows the model's state flow, so from here on state means the latest
    // collected value, and each emission recomposes this section.
    val state by state.collectAsState()

    // Search bar, spacer and table are stacked from the top, inside the modifier passed in by the
    // dashboard.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The search bar has two paths into the model: the named onSearch calls onSearchStores
        // with null and true, while the trailing lambda passes the typed text on.
        SearchBarComposable(
            width = 439.dp,
            placeholder = stringResource(AR.strings.search_for_store_name_or_id),
            maxWidth = 400.dp,
            onSearch = { onSearchStores(null, true) }
        ) {
            // The typed text is forwarded with onSearchStores' second parameter left at its
            // default.
            onSearchStores(it)
        }

        // This spacer is built from the section's incoming modifier rather than a new Modifier, so
        // it also carries the 432 dp width the caller set.
        Spacer(modifier = modifier.height(20.dp))

        // While loadingStoresSection is true only the skeleton is composed and the table is left
        // out of the composition.
        if (state.loadingStoresSection) {
            // Placeholder shown in place of the store table while stores are loading.
            StoresSkeleton()
        } else {

            // The three headers are in the same order as the three row cells below; the id and
            // reviews columns get fixed sizes of 58 dp and 70 dp, and the name column has none.
            val headers = listOf(
                HeaderData(
                    size = 58.dp,
                    text = stringResource(AR.strings.store_id),
                ),
                HeaderData(
                    text = stringResource(AR.strings.store_name),
                ),
                HeaderData(
                    size = 70.dp,
                    text = stringResource(AR.strings.reviews),
                )
            )
            // Each ItemData builds one cell from a StoreSocialMediaPageReportElement: the store id
            // turned into a string, the store name, and a third cell given as a component lambda
            // instead of text.
            val rows = listOf<ItemData<StoreSocialMediaPageReportElement>>(
                ItemData(
                    text = { it.data.storeId.toString() }
                ),
                ItemData(
                    text = { it.data.storeName }
                ),
                ItemData(
                    component = {
                    }
                )
            )

            // Selected ids are passed as strings.
            AcReportTableCheckDefault(
                // content params
                headers = headers,
                rows = rows,
                data = state.stores,

                // selection
                selectedItems = state.selectedStores.map { it.toString() },
                isAllChecked = state.isCheckAllStores,

                // check all action
                onAllCheckChange = { updateCheckAll() },

                // responsive
                scrollStyle = LocalScrollbarStyle.current.copy(
                    thickness = 7.dp,
                    unhoverColor = Color(0xFFF0F0F0),
                    hoverColor = Color(0xFFF0F0F0)
                ),

                onItemClick = ::onSelectCheck,

                onFetchMoreItems = { onFetchMoreStores() }
            )


        }

    }


}

// Report section of the dashboard screen: the tab bar, the report header, the date filter,
// the export button and the body for the selected tab.
@Composable
fun ReportsDashboardScreenModel.ReportSection(modifier: Modifier) {

    // Here the collected value is kept as a State object rather than delegated, so every read
    // below goes through state.value.
    val state = this.state.collectAsState()

    // Both ends of the selected range are formatted with the pattern "MMM dd, yyyy", a short month
    // name, two-digit day and four-digit year, and joined with " - ".
    val selectedDateLabel = with(state.value.dateSelectedState) {
        "${customFormat(startDate, "MMM dd, yyyy")} - ${customFormat(endDate, "MMM dd, yyyy")}"
    }

    // When all stores are checked the label is one fixed localized string. Otherwise it is the
    // count followed by a localized suffix, so three selected stores give "3 " plus the
    // stores_selected text.
    val selectedStoresLabel = if (state.value.isCheckAllStores)
        stringResource(AR.strings.all_stores_selected)
    else
        "${state.value.selectedStores.size} ${stringResource(AR.strings.stores_selected)}"

    // labelStores joins the date label and the store label with " - "; it is the subtitle under
    // the tab heading and is passed into each report section below.
    val labelStores = "$selectedDateLabel - $selectedStoresLabel"
    // True only when reviews are not loading and no store is selected. It disables the export
    // button, so while reviews load the button stays enabled even with an empty selection.
    val haveNoStoresInfo = !state.value.loadingReviewsSection && state.value.selectedStores.isEmpty()

    // The save dialog is composed only while showDownloadDialog is set and report data is present.
    // Its default file name follows the data's subtype, with "reports.csv" for any subtype not
    // listed.
    if (state.value.showDownloadDialog && state.value.analyticsData != null) {
        val defaultFileName = when (state.value.analyticsData) {
            is ReviewsReportsResponse.Overview -> "global-report.csv"
            is ReviewsReportsResponse.Sentiment -> "sentiment-report.csv"
            is ReviewsReportsResponse.StarRating -> "star-rating-report.csv"
            is ReviewsReportsResponse.Replies -> "replies-report.csv"
            is ReviewsReportsResponse.ReviewRequests -> "requests-report.csv"
            else -> "reports.csv"
        }
        // On save, the chosen path and name are handed to saveAnalyticsReport together with the
        // default name picked above.
        SaveDialog(
            defaultFileName = defaultFileName,
            onSave = { filePath, fileName ->
                this.saveAnalyticsReport(
                    filePath = filePath,
                    fileName = fileName,
                    defaultFileName = defaultFileName
                )
            }
        )
    }

    // This column takes the modifier from the dashboard, which carries the width weight and
    // fillMaxHeight.
    Column(modifier = modifier) {

        // Tabs are keyed by NotificationTab.toString(), and selectedTab is turned into a string
        // the same way, so the highlighted tab is found by matching those strings. Only the
        // REPLIES entry passes the extra 150f argument.
        TabsSection(
            selectedTab = state.value.selectedTab.toString(),
            tabs = listOf(
                com.ralrovio.reports.components.TabNotificationData(
                    NotificationTab.OVERVIEW.toString(), "icons/chart-bar.svg",
                    stringResource(AR.strings.overview)
                ),
                com.ralrovio.reports.components.TabNotificationData(
                    NotificationTab.SENTIMENT.toString(), "icons/sentiment.svg",
                    stringResource(AR.strings.sentiment)
                ),
                com.ralrovio.reports.components.TabNotificationData(
                    NotificationTab.STAR_RATING.toString(), "icons/star-breaking-up.svg",
                    stringResource(AR.strings.star_rating)
                ),
                com.ralrovio.reports.components.TabNotificationData(
                    NotificationTab.REPLIES.toString(), "icons/reply.svg",
                    stringResource(AR.strings.replies), 150f
                ),
                com.ralrovio.reports.components.TabNotificationData(
                    NotificationTab.REVIEW_REQUESTS.toString(), "icons/review-requests.svg",
                    stringResource(AR.strings.review_requests)
                ),
                com.ralrovio.reports.components.TabNotificationData(
                    NotificationTab.AI_CHAT.toString(), "icons/ai-chat.svg",
                    stringResource(AR.strings.ai_chat)
                )
            ),
            onTabSelected = {
                changeSelectedTab(it)
            }
        )

        // Fixed 30 dp gap between the tab bar and the report header row.
        Spacer(modifier = Modifier.height(30.dp))

        // The heading and label column sits at the start of the row, and the date filter and
        // export button sit at the end.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {

            Column {

                // The heading follows the selected tab; AI_CHAT and any tab not listed fall back
                // to the reviews_overview text.
                Text(
                    text = when (state.value.selectedTab) {
                        NotificationTab.OVERVIEW -> stringResource(AR.strings.reviews_overview)
                        NotificationTab.SENTIMENT -> stringResource(AR.strings.reviews_by_sentiment)
                        NotificationTab.STAR_RATING -> stringResource(AR.strings.reviews_by_star_rating)
                        NotificationTab.REPLIES -> stringResource(AR.strings.review_replies)
                        NotificationTab.REVIEW_REQUESTS -> stringResource(AR.strings.review_requests)
                        else -> stringResource(AR.strings.reviews_overview)
                    },
                    color = Color(0xFF434343),
                    fontSize = 26.sp,
                    fontWeight = FontWeight.W700,
                    fontFamily = Roboto.medium,
                    lineHeight = 30.47.sp
                )

                // Small 3 dp gap between the heading and the date and stores label.
                Spacer(modifier = Modifier.height(3.dp))

                // Second line of the header: the combined date and stores label in a lighter grey.
                Text(
                    text = labelStores,
                    color = Color(0xFF777777),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W400,
                    fontFamily = Roboto.regular,
                    lineHeight = 18.75.sp
                )

            }

            // Date filter and export button placed side by side from the start of the right-hand
            // group.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {

                // Seven date options, each pairing a SearchFilters value with a localized label.
                // The labels come from two resource bundles, MR and AR, and the custom range is
                // listed last.
                val dateLabels = listOf(
                    StringItem(
                        SearchFilters.LAST_SEVEN_DAYS.value,
                        stringResource(MR.strings.filter_last_seven_days)
                    ),
                    StringItem(
                        SearchFilters.LAST_THIRTY_DAYS.value,
                        stringResource(MR.strings.filter_last_thirty_days)
                    ),
                    StringItem(
                        SearchFilters.THIS_WEEK.value,
                        stringResource(AR.strings.filter_this_week)
                    ),
                    StringItem(
                        SearchFilters.THIS_MONTH.value,
                        stringResource(AR.strings.filter_this_month)
                    ),
                    StringItem(
                        SearchFilters.LAST_WEEK.value,
                        stringResource(AR.strings.filter_last_week)
                    ),
                    StringItem(
                        SearchFilters.LAST_MONTH.value,
                        stringResource(AR.strings.filter_last_month)
                    ),
                    StringItem(
                        SearchFilters.DATE_RANGE.value,
                        stringResource(MR.strings.filter_date_custom)
                    )
                )

                // The current range comes from state, and the option the user picks is sent to
                // updateDateFilter.
                AcDateFilter(
                    dateSelectedState = state.value.dateSelectedState,
                    dateLabels = dateLabels,
                    selectDateFilter = { updateDateFilter(it) },
                    containerShape = RoundedCornerShape(8.dp)
                )

                // Fixed 15 dp gap between the date filter and the export button.
                Spacer(modifier = Modifier.width(15.dp))

                // The button is disabled only while haveNoStoresInfo is true. A click calls
                // handleDownloadCsvDialog(true); the dialog above then appears only once
                // showDownloadDialog is set and analyticsData is non-null.
                IconTextButtonUIReviewsStandard(
                    label = stringResource(AR.strings.export_csv),
                    icon = "icons/download-minimalist.svg",
                    enabled = !haveNoStoresInfo,
                    iconSize = 22.dp,
                    styleLabel = TextStyle(
                        color = Color(0xFF777777),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.W500,
                        fontFamily = Roboto.medium
                    ),
                    hasFullRoundedCorners = true,
                    roundedCornerRadius = 8.dp,
                    paddings = PaddingValues(horizontal = 22.dp, vertical = 11.dp),
                    onClick = {
                        handleDownloadCsvDialog(true)
                    }
                )

            }

        }

        // Fixed 30 dp gap between the header row and the report body.
        Spacer(modifier = Modifier.height(30.dp))

        // The body branches in this order: the AI chat tab wins whatever the loading state, then
        // loaded report data, and otherwise the skeleton.
        if (state.value.selectedTab == NotificationTab.AI_CHAT) {

            // The Box stacks its children, so the centered content declared second is drawn over
            // the background column; the 55 dp bottom padding keeps both off the bottom edge.
            Box(
                modifier = Modifier
                    .padding(bottom = 55.dp)
                    .fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {

                // Full-size column holding only the background image under the AI chat content.
                Column(modifier = Modifier.fillMaxSize()) {
                    // FillBounds stretches the gradient to the Box's size without keeping its
                    // aspect ratio.
                    Image(
                        bitmap = imageResource("images/reports-ai-bot-gradient.png"),
                        contentDescription = "background",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.FillBounds
                    )
                }

                // Content column centered both ways over the background image.
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    // Star icon scaled with Fit inside a 54 dp square.
                    Image(
                        bitmap = imageResource("images/stars.png"),
                        contentDescription = "stars",
                        modifier = Modifier.size(54.dp),
                        contentScale = ContentScale.Fit
                    )

                    // 10 dp gap between the star icon and the AI chat heading.
                    Spacer(modifier = Modifier.height(10.dp))

                    // AI chat heading in the same dark grey and size as the report heading, at a
                    // lighter weight.
                    Text(
                        text = stringResource(AR.strings.ai_chat_bot),
                        color = Color(0xFF434343),
                        fontSize = 26.sp,
                        fontWeight = FontWeight.W600,
                        fontFamily = Roboto.medium,
                        lineHeight = 30.47.sp
                    )

                    // 10 dp gap between the AI chat heading and the text under it.
                    Spacer(modifier = Modifier.height(10.dp))

                    // Text under the AI chat heading, in the same style as the report subtitle.
                    Text(
                        text = stringResource(AR.strings.coming_soon_text),
                        color = Color(0xFF777777),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W400,
                        fontFamily = Roboto.regular,
                        lineHeight = 18.75.sp
                    )

                }

            }

        } else if (!state.value.loadingReviewsSection && state.value.analyticsData != null) {

            // With no store selected, a centered NoStoresComponent is shown even though report
            // data is present.
            if (state.value.selectedStores.isEmpty())
                Column(
                    modifier = Modifier.fillMaxWidth().fillMaxHeight(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    NoStoresComponent()
                }
            else {
                // The non-null assertion rests on the branch condition above. Copying into a local
                // also lets the when below smart-cast each subtype, which repeated state.value
                // reads would not allow.
                val analyticsData = state.value.analyticsData!!

                // A report with zero stores falls through to NoReportInfoComponent instead of a
                // section.
                if (analyticsData.totalStores > 0) {

                    // One remembered scroll state serves whichever section is shown. It lasts
                    // across report types only while this branch stays composed, and passing
                    // through the skeleton or an empty branch drops it.
                    val scrollStateSection = rememberScrollState()

                    // weight(1F) is usable here because this modifier is built inside the
                    // ColumnScope of the column above; each section gets the height left under the
                    // header and scrolls within it.
                    val defaultColumnsModifier = Modifier
                        .weight(1F)
                        .fillMaxWidth()
                        .fillMaxHeight()
                        .verticalScroll(scrollStateSection)

                    // Chooses the section by the data's subtype. There is no else branch, so any
                    // other subtype renders nothing here.
                    when (analyticsData) {
                        is ReviewsReportsResponse.Overview -> {
                            // Overview gets the date label alone as its subtitle and a callback
                            // that lets it change the selected tab.
                            OverviewSection(
                                modifier = defaultColumnsModifier,
                                title = labelStores,
                                subtitle = selectedDateLabel,
                                reportData = analyticsData,
                                changeSelectedTab = { changeSelectedTab(it) }
                            )
                        }

                        is ReviewsReportsResponse.Sentiment -> {
                            // reportFilters is cast to the subtype that matches the data; if the
                            // model ever holds filters of another kind, this cast throws
                            // ClassCastException, and the same holds for the three casts below.
                            val selectedFilters =
                                state.value.reportFilters as ReportsDashboardScreenModel.SelectedReportFilters.Sentiment
                            // Sentiment also receives the loading flag and the summary for its
                            // sentiment part from state.
                            SentimentSection(
                                modifier = defaultColumnsModifier,
                                labelStores = labelStores,
                                analyticsData = analyticsData,
                                selectedFilters = selectedFilters,
                                loadingSentiment = state.value.loadingSentiment,
                                sentimentSummary = state.value.sentimentSummary,
                                onChangeGraphFilter = {
                                    updateReportFilter(it)
                                }
                            )
                        }

                        is ReviewsReportsResponse.StarRating -> {

                            // Star rating filters are cast the same way before the section is
                            // built.
                            val selectedFilters =
                                state.value.reportFilters as ReportsDashboardScreenModel.SelectedReportFilters.StarRating
                            // Filter changes from the star rating section go back through
                            // updateReportFilter.
                            StarRatingSection(
                                modifier = defaultColumnsModifier,
                                title = labelStores,
                                reportData = analyticsData,
                                filters = selectedFilters,
                                updateReportFilter = { updateReportFilter(it) }
                            )

                        }

                        is ReviewsReportsResponse.Replies -> {

                            // Replies filters are cast the same way before the section is built.
                            val selectedFilters =
                                state.value.reportFilters as ReportsDashboardScreenModel.SelectedReportFilters.Replies
                            // Replies receives the combined label and reports graph filter changes
                            // through updateReportFilter.
                            repliesSection(
                                modifier = defaultColumnsModifier,
                                labelStores = labelStores,
                                analyticsData = analyticsData,
                                selectedFilters = selectedFilters,
                                onChangeGraphFilter = { updateReportFilter(it) }
                            )

                        }

                        is ReviewsReportsResponse.ReviewRequests -> {

                            // Request filters use the Requests subtype of SelectedReportFilters.
                            val selectedFilters =
                                state.value.reportFilters as ReportsDashboardScreenModel.SelectedReportFilters.Requests
                            // The requests section gets labelStores as its descriptionDate and
                            // also receives the organization config from state.
                            requestsSection(
                                modifier = defaultColumnsModifier,
                                descriptionDate = labelStores,
                                reportData = analyticsData,
                                filters = selectedFilters,
                                reviewOrganizationConfig = state.value.organizationConfig,
                                updateReportFilter = { updateReportFilter(it) }
                            )

                        }
                    }

                } else {

                    // Centered message for data whose totalStores is zero or less.
                    Column(
                        modifier = Modifier.fillMaxWidth().fillMaxHeight(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Empty report message shown when the report covers no stores.
                        NoReportInfoComponent()
                    }

                }

            }

        } else {
            // Shown while reviews are loading or while no report data is present.
            DefaultReportsSkeleton()
        }

        // 20 dp gap at the bottom of the report section, below the body.
        Spacer(modifier = Modifier.height(20.dp))

    }

}
