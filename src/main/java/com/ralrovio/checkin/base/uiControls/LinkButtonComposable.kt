/*
 * Draws a clickable text followed by a right-pointing arrow. Both sit in one row, which owns the
 * click and the hand cursor.
 */
package com.ralrovio.checkin.base.uiControls

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.ralrovio.checkin.base.util.Roboto

/**
 * A text link followed by a small arrow; clicking either calls [onClick].
 */
@Composable
fun LinkButtonComposable(onClick: () -> Unit, title: String, textStyle: TextStyle, iconTint: Color, iconSize: Dp) {
    // The hand cursor and the click cover the whole row, so the text, the gap and the arrow all
    // respond alike.
    Row(
        modifier = Modifier
            .pointerHoverIcon(PointerIcon.Hand)
            .clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A style without a font family falls back to Roboto regular; a style that sets a family
        // keeps it.
        Text(text = title, style = textStyle, fontFamily = textStyle.fontFamily ?: Roboto.regular)
        Spacer(modifier = Modifier.width(4.dp))
        // The auto-mirrored arrow flips to point left in right-to-left layouts.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            tint = iconTint,
            modifier = Modifier.size(iconSize)
        )
    }
}
