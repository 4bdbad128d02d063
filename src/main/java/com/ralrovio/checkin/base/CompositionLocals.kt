package com.ralrovio.checkin.base

import androidx.compose.runtime.staticCompositionLocalOf
import com.adcentral.client.model.core.Organization
import com.adcentral.client.model.core.Store
import com.adcentral.client.model.core.User

/**
 * The host's callbacks that open its settings screens.
 */
class GoToSettings(
    val pushChangeStore: () -> Unit,
    val pushAccountSettings: () -> Unit,
    val pushStatusSettings: () -> Unit,
    val pushPrintingSettings: () -> Unit,
    val pushTerminalSettings: () -> Unit
)

// Provided by the host after sign-in. Null until provided, so screens read them with
// Voyager's currentOrThrow.
val LocalUser = staticCompositionLocalOf<User?> { null }
val LocalStore = staticCompositionLocalOf<Store?> { null }
val LocalOrganization = staticCompositionLocalOf<Organization?> { null }
val LocalTotalStores = staticCompositionLocalOf<Int?> { null }
val LocalAppVersion = staticCompositionLocalOf<String?> { null }
val LocalLogOut = staticCompositionLocalOf<(() -> Unit)?> { null }
val LocalReportBug = staticCompositionLocalOf<(() -> Unit)?> { null }
val LocalGoToSettings = staticCompositionLocalOf<GoToSettings?> { null }

// Menu entries shown unless the host turns them off.
val LocalEnableTerminalSettings = staticCompositionLocalOf { true }
val LocalShowStatusAutomation = staticCompositionLocalOf { true }
