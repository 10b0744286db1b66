/*
 * Handles a permission result by id: a grant starts download or share on the presenter, and a
 * denial sends the denied list to the presenter's check.
 */
package com.fenrovex.typef.screen.browsing.viewer

import com.galratec.mvpbase.mvp.utils.permission.Permission

internal class PermissionFor30OrAboveHandler(
    private val id: Int,
    private val screen: ViewerScreen,
) : (Boolean, List<Permission>) -> Unit {
    override fun invoke(isGranted: Boolean, deniedPermissions: List<Permission>) {
        if (isGranted) {
            // Id 3 downloads and id 4 shares; other ids are ignored when granted.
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
