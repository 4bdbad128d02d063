/*
 * Maps each review sentiment to a chart color, a localized title resource and an icon asset path,
 * declared in positive, neutral, negative order.
 */
package com.ralrovio.reports.dashboard.components

import androidx.compose.ui.graphics.Color

import com.adcentral.localization.two.AR

import dev.icerock.moko.resources.StringResource

enum class SentimentConfigData(val color: Color, val sentimentTitle: StringResource, val icon: String) {
    POSITIVE(Color(0xFF13B686), AR.strings.positive_reviews, "icons/smile-face.svg"),
    NEUTRAL(Color(0xFFFFA800), AR.strings.neutral_reviews, "icons/neutral-face.svg"),
    NEGATIVE(Color(0xFFF9395B), AR.strings.negative_reviews, "icons/sad-face.svg"),
}
