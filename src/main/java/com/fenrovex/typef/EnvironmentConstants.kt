/*
 * Holds base URLs, each ending in a slash so paths append directly.
 */
package com.fenrovex.typef

object EnvironmentConstants {
    const val BASE_SERVER_URL = "https://api.vendor.example/"
    const val TUTORIAL_STORAGE_URL = "https://beta-tutorial.cdn.vendor.example/"
}
