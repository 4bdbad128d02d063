// Stands in for the host app's sign-in, which is not part of this project: the signed-in user, store
// and organization are read from the stand-in data folder.
package com.ralrovio.stubs

import com.adcentral.client.model.core.Organization
import com.adcentral.client.model.core.Store
import com.adcentral.client.model.core.User
import java.io.File
import java.util.Properties

/**
 * The stand-ins' data folder: the system property `reports.data`, else the environment variable
 * `REPORTS_DATA`, else stubs/data under the working directory.
 */
fun standInDataDir(): File = File(System.getProperty("reports.data") ?: System.getenv("REPORTS_DATA") ?: "stubs/data")

/**
 * Reads a CSV file with a header line into one map per row, keyed by column name.
 */
internal fun readCsv(file: File): List<Map<String, String>> {
    val lines = file.readLines().filter { it.isNotBlank() }
    val header = lines.first().split(",")
    return lines.drop(1).map { header.zip(it.split(",")).toMap() }
}

internal fun readProperties(file: File): Properties = Properties().apply { file.reader().use { load(it) } }

class SignInStandIn(dataDir: File = standInDataDir()) {
    private val properties = readProperties(File(dataDir, "organization.properties"))
    private val stores = readCsv(File(dataDir, "stores.csv"))

    val user = User(properties.getProperty("userName"))
    val store = properties.getProperty("storeId").let { id -> Store(id.toInt(), stores.first { it["id"] == id }["name"]!!) }
    val organization = Organization(properties.getProperty("id").toInt(), properties.getProperty("name"))

    /** The number of stores of the organization. */
    val totalStores = stores.size
}
