/*
 * Shows the reports section as a Voyager screen. It creates one notification state, publishes it
 * under the Notification key and nests a second Navigator that starts at the dashboard. Screens
 * pushed from the dashboard replace only the area under the notification overlay, while the state
 * stays shared by all of them.
 */
package com.ralrovio.reports

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.Navigator
import com.ralrovio.checkin.base.uiControls.NotificationHost
import com.ralrovio.checkin.base.uiControls.NotificationHostState
import com.ralrovio.checkin.keyvalue.ProvideCompositionLocalValue
import com.ralrovio.reports.dashboard.ReportsDashboardScreen

/**
 * The reports manager: shows the dashboard, with the notifications it sends drawn on top.
 */
class ReportsManagerScreen : Screen {

    /**
     * Key under which the screens below read the NotificationHostState.
     */
    object Notification

    @Composable
    override fun Content() {
        // Remembered so the same state, with any notifications it holds, survives recomposition of
        // this screen.
        val notificationHostState = remember { NotificationHostState() }
        ProvideCompositionLocalValue(Notification, notificationHostState) {
            Box(modifier = Modifier.fillMaxSize()) {
                // Inside a Box, later children draw on top, so the notification host placed after
                // this Navigator paints over whichever screen it shows.
                Navigator(ReportsDashboardScreen())
                NotificationHost(
                    state = notificationHostState,
                    modifier = Modifier.align(Alignment.BottomEnd).padding(32.dp)
                )
            }
        }
    }
}
