/*
 * Builds the shooting controller view under a plain Application and works its two enabling
 * switches in shooting mode. After each step it checks the shutter's enabled state and its alpha.
 * setEnableShooting changes only the alpha, and setEnableShootingSeriously changes only whether
 * the buttons take clicks. Each switch undoes only its own effect.
 */
package com.fenrovex.typef.screen.camera.customview

import android.app.Application
import android.view.View
import com.fenrovex.typef.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The shooting controls of the camera screen: a full card only dims the shutter, a busy camera
 * also stops its clicks (shots, timer, burst and recording: CameraScreenJourneyTest).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShootingControllerViewTest {

    /**
     * Because the Config names a plain Application, the app's own application class does not start
     * for this view test.
     */
    private val view = ShootingControllerView(RuntimeEnvironment.getApplication())

    private fun find(id: Int) = view.findViewById<View>(id)

    @Test
    fun aFullCardDimsTheShutterWhileABusyCameraAlsoStopsItsClicks() {
        // Shooting mode is selected first, so the shutter and timer buttons checked below belong
        // to the mode being shown.
        view.updateModeView(ShootingControllerView.Mode.SHOOTING)
        val shutter = find(R.id.btnShootingShutter)

        view.setEnableShooting(false)
        assertTrue(shutter.isEnabled)
        assertTrue(shutter.alpha < 1f)

        view.setEnableShootingSeriously(false)
        assertFalse(shutter.isEnabled)
        assertFalse(find(R.id.btnShootingTimer).isEnabled)

        // Turning clicks back on leaves in place the dimming from the earlier
        // setEnableShooting(false).
        view.setEnableShootingSeriously(true)
        assertTrue(shutter.isEnabled)
        assertTrue(shutter.alpha < 1f)

        view.setEnableShooting(true)
        assertEquals(1f, shutter.alpha)
    }
}
