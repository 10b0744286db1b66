/*
 * Routes a permission request result: if granted, it runs the presenter action picked by id;
 * otherwise it passes the denied permissions to the presenter.
 */
package com.fenrovex.typef.screen.browsing.viewer

import com.galratec.mvpbase.mvp.utils.permission.Permission

internal class PermissionFor30BelowHandler(private val id: Int, private val screen: ViewerScreen) :
    (Boolean, List<Permission>) -> Unit {
    override fun invoke(isGranted: Boolean, deniedPermissions: List<Permission>) {
        if (isGranted) {
            // Only ids 3 and 4 act; a grant for any other id does nothing.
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
