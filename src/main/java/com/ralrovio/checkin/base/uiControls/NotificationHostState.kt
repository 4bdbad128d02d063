/*
 * Shows temporary notifications. Callers append to the shared NotificationHostState list, and
 * NotificationHost reads that same list. Each addition recomposes the host and draws a new card
 * below the older ones. Each card starts its own timer, and the timer removes that card's entry
 * from the list. The caller and the host must therefore hold the same state instance.
 */
package com.ralrovio.checkin.base.uiControls

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralrovio.checkin.base.util.Roboto
import com.ralrovio.checkin.model.NotificationType
import kotlinx.coroutines.delay

/**
 * One notification on screen. A plain class: two equal notifications are still shown and removed
 * one by one.
 */
class NotificationData(val title: String, val message: String, val type: NotificationType)

/**
 * The notifications shown by [NotificationHost], oldest first.
 */
class NotificationHostState {
    /**
     * This is a snapshot list, so every add or remove recomposes NotificationHost.
     */
    val notifications = mutableStateListOf<NotificationData>()

    fun showNotification(title: String, message: String, type: NotificationType) {
        // New entries are appended at the end, and nothing caps how many are shown at once.
        notifications.add(NotificationData(title, message, type))
    }
}

/**
 * Draws the notifications of [state], green for success and red for errors, each removed four
 * seconds after it appears.
 */
@Composable
fun NotificationHost(state: NotificationHostState, modifier: Modifier = Modifier) {
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // The list is iterated in order, so the oldest card is drawn first, at the top.
        state.notifications.forEach { notification ->
            key(notification) {
                // The Unit key starts the timer once, when the card enters composition. The timer
                // is cancelled if the card leaves earlier.
                LaunchedEffect(Unit) {
                    delay(4000)
                    // NotificationData uses identity equality, so this removes exactly this card
                    // and leaves an identical-looking one alone.
                    state.notifications.remove(notification)
                }
                // ERROR draws red; any other type draws green.
                Column(
                    modifier = Modifier
                        .width(360.dp)
                        .background(
                            if (notification.type == NotificationType.ERROR) Color(0xFFC62828) else Color(0xFF2E7D32),
                            RoundedCornerShape(8.dp)
                        )
                        .padding(horizontal = 16.dp, vertical = 12.dp)
                ) {
                    Text(text = notification.title, color = Color.White, fontSize = 16.sp, fontFamily = Roboto.bold)
                    Text(text = notification.message, color = Color.White, fontSize = 14.sp, fontFamily = Roboto.regular)
                }
            }
        }
    }
}
