/*
 * Plain value pairing an organization's numeric id with its name.
 */
package com.adcentral.client.model.core

data class Organization(val id: Int, val name: String)
