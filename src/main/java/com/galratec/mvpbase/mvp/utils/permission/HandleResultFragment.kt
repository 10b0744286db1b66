/*
 * Routes runtime permission requests from a fragment and sends each result back to its caller's
 * callback, keyed by request code. request either queues the permissions and callback until the
 * fragment is added, or stores the callback under a fresh code and asks the system. onCreate
 * replays the queue. onRequestPermissionsResult removes the matching callback and reports whether
 * everything was granted, along with the denied permissions.
 */
package com.galratec.mvpbase.mvp.utils.permission

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Headless fragment, added to the activity under [TAG], that asks for permissions and receives
 * their results (and activity results for callers that start activities through it).
 */
class HandleResultFragment : Fragment() {
    /**
     * Post-incremented per request, so codes run 100, 101, 102… and each waiting callback has its
     * own key.
     */
    private var nextRequestCode = FIRST_REQUEST_CODE
    /**
     * A callback stays here only until its result arrives.
     */
    private val callbacks = mutableMapOf<Int, (Boolean, List<Permission>) -> Unit>()
    /**
     * Requests made while the fragment was not added, kept in call order for onCreate to replay.
     */
    private val pendingRequests = mutableListOf<Pair<Array<String>, (Boolean, List<Permission>) -> Unit>>()

    /**
     * Asks for the permissions; a request made before the fragment is added waits for onCreate.
     */
    fun request(permissions: Array<String>, callback: (Boolean, List<Permission>) -> Unit) {
        if (!isAdded) {
            pendingRequests.add(permissions to callback)
            return
        }
        val requestCode = nextRequestCode++
        callbacks[requestCode] = callback
        requestPermissions(permissions, requestCode)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The queue is copied and cleared before replay so request never changes the list being
        // iterated. isAdded is true by now, so each replayed request goes straight to the system.
        val pending = pendingRequests.toList()
        pendingRequests.clear()
        pending.forEach { request(it.first, it.second) }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Removing the callback makes it run at most once. A code with no stored callback returns
        // without doing anything.
        val callback = callbacks.remove(requestCode) ?: return
        // A cancelled request comes back with no results and counts as denied.
        val denied = permissions.indices
            .filter { grantResults.getOrNull(it) != PackageManager.PERMISSION_GRANTED }
            .map { Permission(permissions[it], !shouldShowRequestPermissionRationale(permissions[it])) }
        // Reports granted only when results came back and none was denied. For example, results
        // [GRANTED, DENIED] give false and one Permission for the second name, whose
        // preventAskAgain is true when the system will no longer show a rationale.
        callback(denied.isEmpty() && grantResults.isNotEmpty(), denied)
    }

    companion object {
        const val TAG = "HandleResultFragment"
        private const val FIRST_REQUEST_CODE = 100
    }
}
