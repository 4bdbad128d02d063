package com.adcentral.client.model.review

data class StoreSocialMediaPageReport(val storeId: Int, val storeName: String, val externalId: String?)

/**
 * One page of the stores search: the stores whose name or id contains searchText, skipping
 * offset and taking first.
 */
data class StoreSocialMediaPageReviewFilters(
    val searchText: String? = null,
    val organizationId: Int? = null,
    val socialMediaPageId: Int? = null,
    val first: Int = 20,
    val offset: Int = 0,
)
