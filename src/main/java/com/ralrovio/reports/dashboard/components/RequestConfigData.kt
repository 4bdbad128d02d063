package com.ralrovio.reports.dashboard.components

import androidx.compose.ui.graphics.Color

/**
 * Chart colors per request metric; EMAIL_SENT and PROCESSED share one color.
 * Each SMS entry takes the color of its e-mail counterpart.
 */
enum class RequestConfigData(val color: Color) {
    EMAIL_SENT(Color(0xFF4D57C0)),
    SMS_SENT(Color(0xFF3ED5D5)),
    REQUESTS(Color(0xFFFF4DAD)),
    DEFAULT(Color(0xFFEFEFEF)),
    PROCESSED(Color(0xFF4D57C0)),
    DELIVERED(Color(0xFFFFA800)),
    OPENED(Color(0xFF12AFE2)),
    CLICKED(Color(0xFFFFD600)),
    BOUNCED(Color(0xFF808080)),
    SMS_DELIVERED(Color(0xFFFFA800)),
    SMS_BOUNCED(Color(0xFF808080));

    /** Key of the metric's bar label (see acLabelRequestor). */
    val titleServer: String get() = name
}
