/*
 * Makes a ReportsRepository available to composables; reading it with no enclosing provider throws
 * an error.
 */
package com.ralrovio.reports

import androidx.compose.runtime.staticCompositionLocalOf
import com.ralrovio.checkin.repository.replycentral.reports.ReportsRepository

@Suppress("CompositionLocalAllowlist")
val LocalReportsRepository = staticCompositionLocalOf<ReportsRepository> { error("Not Provided") }
