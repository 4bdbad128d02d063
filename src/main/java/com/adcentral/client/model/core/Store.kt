/*
 * Plain value pairing a store's numeric id with its display name.
 */
package com.adcentral.client.model.core

data class Store(val id: Int, val name: String)
