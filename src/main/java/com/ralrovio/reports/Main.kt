package com.ralrovio.reports

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import cafe.adriel.voyager.navigator.Navigator
import com.adcentral.localization.two.AR
import com.ralrovio.checkin.base.GoToSettings
import com.ralrovio.checkin.base.LocalAppVersion
import com.ralrovio.checkin.base.LocalGoToSettings
import com.ralrovio.checkin.base.LocalLogOut
import com.ralrovio.checkin.base.LocalOrganization
import com.ralrovio.checkin.base.LocalReportBug
import com.ralrovio.checkin.base.LocalStore
import com.ralrovio.checkin.base.LocalTotalStores
import com.ralrovio.checkin.base.LocalUser
import com.ralrovio.checkin.repository.replycentral.reports.ReportsRepository
import com.ralrovio.stubs.ReportsBackendStandIn
import com.ralrovio.stubs.SignInStandIn
import dev.icerock.moko.resources.compose.stringResource

const val APP_VERSION = "1.0.0"

/**
 * Opens the reports manager window with the stand-ins for the sign-in and the reports server.
 * Logging out closes the window.
 */
fun main() = application {
    Window(
        onCloseRequest = ::exitApplication,
        title = stringResource(AR.strings.reports_manager),
        state = rememberWindowState(width = 1600.dp, height = 1000.dp)
    ) {
        ReportsApp(remember { SignInStandIn() }, remember { ReportsBackendStandIn() }, ::exitApplication)
    }
}

/**
 * The window's content: the values the host app hands to its screens, then the reports manager. The
 * settings screens and the bug report belong to the larger app: here they only print the request.
 */
@Composable
fun ReportsApp(signIn: SignInStandIn, reportsRepository: ReportsRepository, logOut: () -> Unit) {
    CompositionLocalProvider(
        LocalUser provides signIn.user,
        LocalStore provides signIn.store,
        LocalOrganization provides signIn.organization,
        LocalTotalStores provides signIn.totalStores,
        LocalAppVersion provides APP_VERSION,
        LocalLogOut provides logOut,
        LocalGoToSettings provides GoToSettings(
            pushChangeStore = { println("Host: change store requested") },
            pushAccountSettings = { println("Host: account settings requested") },
            pushStatusSettings = { println("Host: status settings requested") },
            pushPrintingSettings = { println("Host: printing settings requested") },
            pushTerminalSettings = { println("Host: terminal settings requested") }
        ),
        LocalReportBug provides { println("Host: report bug requested") },
        LocalReportsRepository provides reportsRepository
    ) {
        Navigator(ReportsManagerScreen())
    }
}
