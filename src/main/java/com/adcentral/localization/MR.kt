package com.adcentral.localization

import dev.icerock.moko.resources.StringResource

/**
 * The strings of the bundle localization/MR.properties, one resource per key, in the form
 * the moko-resources generator gives on the JVM.
 */
object MR {
    object strings {
        private const val BUNDLE = "localization/MR"
        private val loader: ClassLoader = MR::class.java.classLoader

        val download_error = StringResource(loader, BUNDLE, "download_error")
        val download_successful_yes = StringResource(loader, BUNDLE, "download_successful_yes")
        val failed_to_download = StringResource(loader, BUNDLE, "failed_to_download")
        val filter_date_custom = StringResource(loader, BUNDLE, "filter_date_custom")
        val filter_last_seven_days = StringResource(loader, BUNDLE, "filter_last_seven_days")
        val filter_last_thirty_days = StringResource(loader, BUNDLE, "filter_last_thirty_days")
        val saved_to_use = StringResource(loader, BUNDLE, "saved_to_use")
        val total = StringResource(loader, BUNDLE, "total")
    }
}
