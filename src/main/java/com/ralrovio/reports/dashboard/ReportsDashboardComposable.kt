package com.ralrovio.reports.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cafe.adriel.voyager.navigator.currentOrThrow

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
import com.ralrovio.checkin.base.user.uiControls.UserMenu
import com.ralrovio.checkin.base.util.Roboto

import dev.icerock.moko.resources.compose.stringResource

// Reports manager dashboard: a header with the title and user menu,
// followed by the store section and the report section side by side.
@Composable
fun ReportsDashboardScreenModel.reportsManagerDashboardComposable() {
    // This throws if no ancestor provides LocalGoToSettings; its callbacks are read once and
    // handed to UserMenu.
    val navigator = LocalGoToSettings.currentOrThrow
    val pushChangeStore = navigator.pushChangeStore
    val pushAccountSettings = navigator.pushAccountSettings
    val pushStatusSettings = navigator.pushStatusSettings
    val pushPrintingSettings = navigator.pushPrintingSettings
    val pushTerminalSettings = navigator.pushTerminalSettings

    
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .padding(top = 32.dp, start = 32.dp, end = 32.dp, bottom = 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start

    ) {
        // SpaceBetween pins the title to the left and the user menu to the right edge.
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {

            Text(
                text = stringResource(AR.strings.reports_manager),
                color = Color(0xFF434343),
                fontSize = 32.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = Roboto.bold,
                lineHeight = 49.sp
            )

            // Each currentOrThrow local here must be provided by an ancestor, or composition
            // throws. LocalEnableTerminalSettings and LocalShowStatusAutomation use current, so
            // they fall back to their defaults instead.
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
                    // The terminal settings entry is passed only when LocalEnableTerminalSettings
                    // is true; otherwise UserMenu gets null for that callback.
                    pushTerminalSettings
                } else null,
                reportBug = LocalReportBug.currentOrThrow,
                showStatusAutomation = LocalShowStatusAutomation.current
            )
        }
        Spacer(modifier = Modifier.height(20.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top

        ) {
            // The store section keeps a fixed 432dp width, so narrower screens shrink only the
            // report section.
            StoreSection(modifier = Modifier
                .width(432.dp)
            )
            Spacer(modifier = Modifier.width(15.dp))

            // weight(1f) gives the report section whatever width is left after the fixed store
            // column and the gap. For example, a 1280dp screen minus 64dp of horizontal padding
            // leaves 1216dp, and 1216 − 432 − 15 = 769dp.
            ReportSection(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
            )
        }
    }
    
}
