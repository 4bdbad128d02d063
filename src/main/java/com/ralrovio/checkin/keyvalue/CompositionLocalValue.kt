package com.ralrovio.checkin.keyvalue

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf

// The values provided so far, each under its key.
private val LocalKeyValues = staticCompositionLocalOf<Map<Any, Any?>> { emptyMap() }

/**
 * Makes [value] readable under [key] by everything in [content], beside the values provided above.
 */
@Composable
fun ProvideCompositionLocalValue(key: Any, value: Any?, content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalKeyValues provides LocalKeyValues.current + (key to value), content = content)
}

/**
 * The value provided under [key], or null when no ancestor provides one.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun <T> compositionLocalValue(key: Any): T? = LocalKeyValues.current[key] as T?
