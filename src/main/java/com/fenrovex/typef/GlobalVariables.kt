package com.fenrovex.typef

/**
 * Holds app-wide values for the lifetime of the process.
 * These variables are not persisted.
 */
object GlobalVariables {
    /**
     * Whether the user has read all tutorial pages
     */
    var hasReadAllTutorial: Boolean? = null
}
