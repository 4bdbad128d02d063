package com.ralrovio.checkin.base.uiControls

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp

/**
 * A checkbox centred in a [sizeBox] square filled with [color]. The whole square toggles it, by
 * mouse or keyboard, and hands the new value to [onCheckChange]; it does nothing unless [isEnable].
 */
@Composable
fun CheckboxUI(isEnable: Boolean, value: Boolean, sizeBox: Dp, onCheckChange: (Boolean) -> Unit, color: Color) {
    Box(
        modifier = Modifier
            .size(sizeBox)
            .background(color)
            .toggleable(value = value, enabled = isEnable, role = Role.Checkbox, onValueChange = onCheckChange),
        contentAlignment = Alignment.Center
    ) {
        Checkbox(
            checked = value,
            onCheckedChange = null,
            enabled = isEnable,
            colors = CheckboxDefaults.colors(checkedColor = Color(0xFF626FF5), uncheckedColor = Color(0xFF777777))
        )
    }
}
