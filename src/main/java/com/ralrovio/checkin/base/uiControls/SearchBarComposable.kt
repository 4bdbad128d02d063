/*
 * A single-line search field that keeps its own text. It reports every edit upward and calls
 * onSearch without an argument. The parent must remember the last text it received in order to run
 * the search.
 */
package com.ralrovio.checkin.base.uiControls

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralrovio.checkin.base.util.Roboto

/**
 * A one-line search field [width] wide, never wider than [maxWidth]. Every change of the text goes
 * to [onValueChange]; the Enter key and the search icon call [onSearch].
 */
@Composable
fun SearchBarComposable(
    width: Dp,
    placeholder: String,
    maxWidth: Dp,
    onSearch: () -> Unit,
    onValueChange: (String) -> Unit
) {
    // The text lives only here, so the parent can neither preset it nor clear it.
    var text by remember { mutableStateOf("") }
    // widthIn comes before width, so maxWidth wins. For example, width 500.dp with maxWidth 400.dp
    // gives 400.dp. The Search IME action routes Enter to keyboardActions.
    OutlinedTextField(
        value = text,
        onValueChange = {
            text = it
            onValueChange(it)
        },
        modifier = Modifier.widthIn(max = maxWidth).width(width),
        textStyle = TextStyle(color = Color(0xFF434343), fontSize = 16.sp, fontFamily = Roboto.regular),
        placeholder = {
            Text(text = placeholder, color = Color(0xFF9E9E9E), fontSize = 16.sp, fontFamily = Roboto.regular)
        },
        trailingIcon = {
            IconButton(onClick = onSearch) {
                // The icon button calls the same onSearch as the keyboard action.
                Icon(Icons.Default.Search, contentDescription = "search", tint = Color(0xFF777777))
            }
        },
        singleLine = true,
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(onSearch = { onSearch() }),
        shape = RoundedCornerShape(8.dp),
        colors = TextFieldDefaults.outlinedTextFieldColors(
            focusedBorderColor = Color(0xFF626FF5),
            unfocusedBorderColor = Color(0xFFE0E0E0)
        )
    )
}
