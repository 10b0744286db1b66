/*
 * Drives PermissionUtil's request for camera and microphone through a real FragmentActivity under
 * Robolectric. Each test lets the main looper run so the request is made, checks which permissions
 * were asked for, then feeds chosen answers back through onRequestPermissionsResult. The
 * callback's (granted, denied) pairs collect in results, so each assertion also shows the callback
 * ran exactly once.
 */
package com.galratec.mvpbase.mvp.utils.permission

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PermissionUtilTest {

    /**
     * One entry per callback call, so a missing or repeated callback fails the equality checks.
     */
    private val results = mutableListOf<Pair<Boolean, List<Permission>>>()

    private fun requestAndAnswer(vararg answers: Int): FragmentActivity {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        PermissionUtil(activity).request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO) { granted, denied ->
            results.add(granted to denied)
        }
        // Runs pending main-thread work so the request has been made before
        // lastRequestedPermission is read.
        shadowOf(Looper.getMainLooper()).idle()
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), asked.requestedPermissions.toList())
        // No answers stands for a request the system cancelled: it reports no permissions either.
        val permissions = if (answers.isEmpty()) emptyArray() else asked.requestedPermissions
        activity.onRequestPermissionsResult(asked.requestCode, permissions, answers)
        return activity
    }

    @Test
    fun deniedPermissionsComeBackWithWhetherTheSystemStillAsks() {
        // CAMERA denied and RECORD_AUDIO granted: only CAMERA comes back, marked preventAskAgain.
        requestAndAnswer(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED)

        // Robolectric shows no rationale by default: the system would not ask again.
        assertEquals(listOf(false to listOf(Permission(Manifest.permission.CAMERA, true))), results)
    }

    @Test
    fun allGrantedGivesTrueAndNoDenied() {
        requestAndAnswer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED)

        assertEquals(listOf(true to emptyList<Permission>()), results)
    }

    @Test
    fun aCancelledRequestIsNotGranted() {
        // The system cancels the dialog: empty permissions and results must not read as all granted.
        requestAndAnswer()

        assertEquals(listOf(false to emptyList<Permission>()), results)
    }
}
