/*
 * Pairs a value with its display label; neither is checked here.
 */
package com.ralrovio.checkin.model

data class StringItem(val value: String, val label: String)
