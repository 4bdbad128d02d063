// The class-path loaders of Compose desktop are deprecated in favour of a resources library this
// build does not use.
@file:Suppress("DEPRECATION")

package com.ralrovio.checkin.base.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.useResource

/**
 * Painter of the SVG file at [path] on the class path, e.g. "icons/star-fill.svg".
 */
@Composable
fun svgResource(path: String): Painter = painterResource(path)

/**
 * Bitmap of the image file at [path] on the class path, e.g. "images/google.png".
 */
@Composable
fun imageResource(path: String): ImageBitmap = remember(path) { useResource(path, ::loadImageBitmap) }
