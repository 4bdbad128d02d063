package com.ralrovio.reports

import dev.icerock.moko.resources.ImageResource

/**
 * This module's images, in the form the moko-resources generator gives on the JVM.
 */
object MR {
    object images {
        private val loader: ClassLoader = MR::class.java.classLoader
        val ic_google = ImageResource(loader, "images/ic_google.png")
        val ic_stars_total_reviews = ImageResource(loader, "images/ic_stars_total_reviews.png")
    }
}
