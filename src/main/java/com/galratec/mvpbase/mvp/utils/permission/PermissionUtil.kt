/*
 * Gives an activity one call to request several permissions. It answers at once when all are
 * already granted; otherwise it hands the request to the activity's shared headless fragment,
 * which calls back once the user has answered.
 */
package com.galratec.mvpbase.mvp.utils.permission

import androidx.fragment.app.FragmentActivity

/**
 * Requests runtime permissions through the activity's [HandleResultFragment], which it adds
 * under [HandleResultFragment.TAG] if the activity has none yet. The callback gets whether all
 * were granted and the denied ones.
 */
class PermissionUtil(private val activity: FragmentActivity) {
    /**
     * Reusing the fragment found under the tag lets several PermissionUtil instances for one
     * activity share it. A fragment added here is committed asynchronously, so a request made
     * right away is queued by that fragment until its onCreate.
     */
    private val resultFragment: HandleResultFragment =
        activity.supportFragmentManager.findFragmentByTag(HandleResultFragment.TAG) as? HandleResultFragment
            ?: HandleResultFragment().also {
                activity.supportFragmentManager.beginTransaction()
                    .add(it, HandleResultFragment.TAG)
                    .commitAllowingStateLoss()
            }

    fun request(vararg permissions: String, callback: (Boolean, List<Permission>) -> Unit) {
        // Nothing to ask when everything is granted already.
        if (permissions.all { isPermissionsGranted(activity, it) }) {
            callback(true, emptyList())
            return
        }
        resultFragment.request(arrayOf(*permissions), callback)
    }

    /**
     * The distinct JVM name keeps this overload from clashing with the vararg one, which also
     * compiles to a String array parameter.
     */
    @JvmName("requestArray")
    fun request(permissions: Array<String>, callback: (Boolean, List<Permission>) -> Unit) {
        request(*permissions, callback = callback)
    }
}
