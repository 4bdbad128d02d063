/*
 * Holds only the user's name, which the user menu button shows.
 */
package com.adcentral.client.model.core

data class User(val name: String)
