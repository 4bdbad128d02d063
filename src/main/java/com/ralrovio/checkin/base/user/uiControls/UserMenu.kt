/*
 * Shows the signed-in user's name as a button that opens a dropdown menu. A remembered expanded
 * flag links the two. Clicking the button sets it, and an outside click or any entry clears it.
 * The menu shows a header of store, organization, store count and version, which is plain text.
 * Settings entries follow, then log out after a second divider. Entries run their callbacks only
 * after closing the menu. The screen supplies all data and actions.
 */
package com.ralrovio.checkin.base.user.uiControls

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.adcentral.client.model.core.Organization
import com.adcentral.client.model.core.Store
import com.adcentral.client.model.core.User
import com.adcentral.localization.two.AR
import com.ralrovio.checkin.base.util.Roboto
import dev.icerock.moko.resources.StringResource
import dev.icerock.moko.resources.compose.stringResource

/**
 * A button with the user's name that opens a menu: the store, organization, store count and app
 * version, then one entry per callback. Terminal settings shows only when [onTerminalSettings] is
 * given, status automation only when [showStatusAutomation]. [menuWidth] and [menuHeight] size the
 * menu; Dp.Unspecified lets it fit its content.
 */
@Composable
fun UserMenu(
    user: User,
    store: Store,
    organization: Organization,
    totalStores: Int,
    appVersion: String,
    onLogout: () -> Unit,
    onChangeStore: () -> Unit,
    onAccountSettings: () -> Unit,
    onStatusSettings: () -> Unit,
    onPrintingSettings: () -> Unit,
    menuWidth: Dp,
    menuHeight: Dp,
    onTerminalSettings: (() -> Unit)?,
    reportBug: () -> Unit,
    showStatusAutomation: Boolean
) {
    // Only this composable changes the flag, so the parent cannot open or close the menu.
    var expanded by remember { mutableStateOf(false) }

    // Every entry closes the menu before calling its callback.
    @Composable
    fun Entry(label: StringResource, onClick: () -> Unit) {
        DropdownMenuItem(onClick = {
            expanded = false
            onClick()
        }) {
            // The label is resolved at composition, so it follows the current locale.
            Text(text = stringResource(label), color = Color(0xFF434343), fontSize = 16.sp, fontFamily = Roboto.regular)
        }
    }

    // Wrapping the button in a Box anchors the DropdownMenu to it.
    Box {
        // Clipping before clickable keeps the ripple within the rounded corners, and padding after
        // clickable makes the whole padded area clickable.
        Row(
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .clickable { expanded = true }
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(Icons.Default.AccountCircle, contentDescription = null, tint = Color(0xFF777777))
            Spacer(modifier = Modifier.width(8.dp))
            Text(text = user.name, color = Color(0xFF434343), fontSize = 16.sp, fontFamily = Roboto.medium)
            Icon(Icons.Default.ArrowDropDown, contentDescription = null, tint = Color(0xFF777777))
        }
        // Dismissing closes the menu without running any entry.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            modifier = Modifier.width(menuWidth).height(menuHeight)
        ) {
            // The header is plain text, so clicking it neither closes the menu nor calls anything.
            Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
                Text(text = store.name, color = Color(0xFF434343), fontSize = 16.sp, fontFamily = Roboto.medium)
                Text(text = organization.name, color = Color(0xFF777777), fontSize = 14.sp, fontFamily = Roboto.regular)
                // For example, totalStores 12 shows the localized label, a colon and 12.
                Text(
                    text = "${stringResource(AR.strings.stores)}: $totalStores",
                    color = Color(0xFF777777), fontSize = 14.sp, fontFamily = Roboto.regular
                )
                Text(
                    text = "${stringResource(AR.strings.version)}: $appVersion",
                    color = Color(0xFF777777), fontSize = 14.sp, fontFamily = Roboto.regular
                )
            }
            Divider()
            Entry(AR.strings.change_store, onChangeStore)
            Entry(AR.strings.account_settings, onAccountSettings)
            // Hiding this entry does not remove the parameter, so onStatusSettings is still
            // required.
            if (showStatusAutomation) Entry(AR.strings.status_automation, onStatusSettings)
            Entry(AR.strings.printing_settings, onPrintingSettings)
            onTerminalSettings?.let { Entry(AR.strings.terminal_settings, it) }
            // Report bug is always listed, after the optional terminal settings entry.
            Entry(AR.strings.report_bug, reportBug)
            Divider()
            // Log out stands alone after the second divider, last in the menu.
            Entry(AR.strings.log_out, onLogout)
        }
    }
}
