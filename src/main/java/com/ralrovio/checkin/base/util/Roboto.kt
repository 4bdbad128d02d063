package com.ralrovio.checkin.base.util

import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.platform.Font

/**
 * The app's font families, read from fonts/ on the class path.
 */
object Roboto {
    val regular = FontFamily(Font("fonts/Roboto-Regular.ttf", FontWeight.Normal))
    val medium = FontFamily(Font("fonts/Roboto-Medium.ttf", FontWeight.Medium))
    val bold = FontFamily(Font("fonts/Roboto-Bold.ttf", FontWeight.Bold))
}
