/*
 * Draws an outlined, clickable row made of an icon, a fixed gap and a label. The shape is chosen
 * once. That same shape then clips the row, draws its border and bounds its click area, so all
 * three always match.
 */
package com.ralrovio.checkin.base.uiControls

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.ralrovio.checkin.base.compose.svgResource

/**
 * An outlined button with the SVG [icon] before its [label]. Its corners are all rounded by
 * [roundedCornerRadius] when [hasFullRoundedCorners], otherwise only the top ones. When not
 * [enabled] it is faded and ignores clicks.
 */
@Composable
fun IconTextButtonUIReviewsStandard(
    label: String,
    icon: String,
    enabled: Boolean,
    iconSize: Dp,
    styleLabel: TextStyle,
    hasFullRoundedCorners: Boolean,
    roundedCornerRadius: Dp,
    paddings: PaddingValues,
    onClick: () -> Unit
) {
    // With a radius of 8.dp and hasFullRoundedCorners false, the top corners get 8.dp and the
    // bottom ones stay square.
    val shape = if (hasFullRoundedCorners) RoundedCornerShape(roundedCornerRadius)
    else RoundedCornerShape(topStart = roundedCornerRadius, topEnd = roundedCornerRadius)
    // The modifier order matters. The fade covers the border too. Clipping before clickable keeps
    // the press ripple inside the shape. Padding comes last, so the space sits inside both the
    // border and the click area.
    Row(
        modifier = Modifier
            .alpha(if (enabled) 1f else 0.4f)
            .clip(shape)
            .border(1.dp, Color(0xFFE0E0E0), shape)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(paddings),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon has no content description; the label next to it names the action.
        Image(painter = svgResource(icon), contentDescription = null, modifier = Modifier.size(iconSize))
        // The gap between icon and label is fixed at 8.dp, whatever iconSize is.
        Spacer(modifier = Modifier.width(8.dp))
        Text(text = label, style = styleLabel)
    }
}
