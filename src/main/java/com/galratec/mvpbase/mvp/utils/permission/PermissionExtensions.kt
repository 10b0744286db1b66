/*
 * Checks whether a single permission is currently granted to a Context, both as a plain function
 * and as a Context extension that delegates to it.
 */
package com.galratec.mvpbase.mvp.utils.permission

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

fun isPermissionsGranted(context: Context, permission: String): Boolean =
    ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

@JvmName("isContextPermissionsGranted")
fun Context.isPermissionsGranted(permission: String): Boolean = isPermissionsGranted(this, permission)
