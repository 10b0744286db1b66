package com.galratec.mvpbase.mvp.utils.permission

/**
 * A permission the user did not grant. preventAskAgain is true when the system will no longer
 * show its request dialog ("don't ask again"), so only the settings screen can grant it.
 */
data class Permission(val name: String, val preventAskAgain: Boolean)
