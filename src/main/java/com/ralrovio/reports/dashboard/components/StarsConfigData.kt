/*
 * Lists star levels from 5 down to 1, each with a bar color, its numeric star value and a label
 * resource; only STARS_1 uses the singular star string.
 */
package com.ralrovio.reports.dashboard.components

import androidx.compose.ui.graphics.Color

import com.adcentral.localization.two.AR

import dev.icerock.moko.resources.StringResource

enum class StarsConfigData(val color: Color, val value: Int, val starResource: StringResource) {
    STARS_5(Color(0xFFFFD600), 5, AR.strings.stars),
    STARS_4(Color(0xFF12AFE2), 4, AR.strings.stars),
    STARS_3(Color(0xFF626FF5), 3, AR.strings.stars),
    STARS_2(Color(0xFFFF7A00), 2, AR.strings.stars),
    STARS_1(Color(0xFFEC0C0C), 1, AR.strings.star),
}
