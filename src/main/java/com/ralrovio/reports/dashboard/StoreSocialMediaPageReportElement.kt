/*
 * Wraps a StoreSocialMediaPageReport with the id that is also passed to the ElementData base.
 */
package com.ralrovio.reports.dashboard

import com.adcentral.client.model.review.StoreSocialMediaPageReport
import com.ralrovio.reports.components.ElementData

data class StoreSocialMediaPageReportElement(
    override val id: String,
    val data: StoreSocialMediaPageReport
) : ElementData(id)
