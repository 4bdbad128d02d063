/*
 * Shows the reports dashboard by building a ReportsDashboardScreenModel from the user,
 * organization, store and repository given through composition locals, then letting the model draw
 * the UI. A one-time effect collects the model's event flow and forwards each Notification event
 * to the notification host, if one is provided.
 */
package com.ralrovio.reports.dashboard

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.ScreenKey
import cafe.adriel.voyager.core.screen.uniqueScreenKey
import cafe.adriel.voyager.navigator.currentOrThrow
import com.ralrovio.checkin.base.LocalOrganization
import com.ralrovio.checkin.base.LocalStore
import com.ralrovio.checkin.base.LocalUser
import com.ralrovio.checkin.base.uiControls.NotificationHostState
import com.ralrovio.checkin.keyvalue.compositionLocalValue
import com.ralrovio.reports.LocalReportsRepository
import com.ralrovio.reports.ReportsManagerScreen
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach

internal class ReportsDashboardScreen : Screen {
    /**
     * uniqueScreenKey gives each instance its own key, so screen models remembered under it are
     * not shared between instances.
     */
    override val key: ScreenKey = uniqueScreenKey

    @Composable
    override fun Content() {
        // currentOrThrow throws when a local has no value; only the repository is read with plain
        // current.
        val organization = LocalOrganization.currentOrThrow
        val store = LocalStore.currentOrThrow
        val reportsRepository = LocalReportsRepository.current
        val user = LocalUser.currentOrThrow
        // The factory runs once per screen key, so the values captured here stay fixed for the
        // model's life.
        val screenModel = rememberScreenModel {
            ReportsDashboardScreenModel(user, organization, store, reportsRepository)
        }
        // Null when no host is provided; notifications are then silently dropped by the safe call
        // below.
        val notificationHostState: NotificationHostState? =
            compositionLocalValue(ReportsManagerScreen.Notification)
        // Keyed on Unit, the collector starts once and is cancelled when this content leaves
        // composition.
        LaunchedEffect(Unit) {
            screenModel.eventsFlow.onEach {
                when (it) {
                    is ReportsDashboardScreenModel.Events.Notification -> {
                        notificationHostState?.showNotification(it.title, it.message, it.type)
                    }
                }
            }.collect()
        }
        screenModel.reportsManagerDashboardComposable()
    }
}
