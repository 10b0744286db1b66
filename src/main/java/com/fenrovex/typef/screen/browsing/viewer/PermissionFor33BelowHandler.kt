/*
 * Turns a permission callback into presenter calls: granted results dispatch by id, and denied
 * results forward the refused permissions for checking.
 */
package com.fenrovex.typef.screen.browsing.viewer

import com.galratec.mvpbase.mvp.utils.permission.Permission

internal class PermissionFor33BelowHandler(private val id: Int, private val screen: ViewerScreen) :
    (Boolean, List<Permission>) -> Unit {

    override fun invoke(isGranted: Boolean, deniedPermissions: List<Permission>) {
        if (isGranted) {
            // Ids outside 3 and 4 fall through silently; a null presenter skips every call.
            when (id) {
                3 -> {
                    screen.presenter?.clickDownloadMedia()
                }

                4 -> {
                    screen.presenter?.clickShareMedia()
                }
            }
        } else {
            screen.presenter?.checkPermissionDenied(deniedPermissions)
        }
    }

}
