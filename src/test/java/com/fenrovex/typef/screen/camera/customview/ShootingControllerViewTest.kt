package com.fenrovex.typef.screen.camera.customview

import android.app.Application
import android.os.SystemClock
import android.view.MotionEvent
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
 * The shooting controls of the camera screen report the user's actions to their listener.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShootingControllerViewTest {

    private val calls = mutableListOf<String>()
    private val view = ShootingControllerView(RuntimeEnvironment.getApplication()).apply {
        setListener(object : ShootingControllerView.OnShootingControllerListener {
            override fun onShooting() { calls += "shoot" }
            override fun onCaptureRecord() { calls += "frame" }
            override fun onStartBurstCapture() { calls += "burst" }
            override fun onEndBurstCapture() { calls += "burst end" }
            override fun onStartRecord() { calls += "record" }
            override fun onStopRecord() { calls += "stop" }
            override fun onChooseTimer() { calls += "timer" }
            override fun onChangedShootingMode(mode: ShootingControllerView.Mode) { calls += mode.name }
        })
    }

    private fun find(id: Int) = view.findViewById<View>(id)

    @Test
    fun inPhotoModeTheShutterShootsOnceOrInABurstWhileHeld() {
        view.updateModeView(ShootingControllerView.Mode.SHOOTING)
        val shutter = find(R.id.btnShootingShutter)

        shutter.performClick()
        shutter.performLongClick()
        val now = SystemClock.uptimeMillis()
        shutter.isEnabled = false // as the screen disables it while the burst runs
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0f, 0f, 0))
        shutter.isEnabled = true
        find(R.id.btnShootingTimer).performClick()
        find(R.id.tvShootingModeVideo).performClick()

        assertEquals(listOf("shoot", "burst", "burst end", "timer", "RECORD"), calls)
        assertEquals(View.GONE, find(R.id.btnShootingRecord).visibility)
    }

    @Test
    fun inVideoModeTheRecordButtonStartsAndStopsAndFramesCanBeGrabbedWhileRecording() {
        view.updateModeView(ShootingControllerView.Mode.RECORD)
        val record = find(R.id.btnShootingRecord)

        record.performClick()
        assertEquals(View.VISIBLE, find(R.id.btnShootingCaptureFrame).visibility)
        find(R.id.btnShootingCaptureFrame).performClick()
        find(R.id.tvShootingModePhoto).performClick()
        record.performClick()

        assertEquals(listOf("record", "frame", "stop"), calls)
        assertEquals(View.INVISIBLE, find(R.id.btnShootingCaptureFrame).visibility)
    }

    @Test
    fun aFullCardDimsTheShutterWhileABusyCameraAlsoStopsItsClicks() {
        view.updateModeView(ShootingControllerView.Mode.SHOOTING)
        val shutter = find(R.id.btnShootingShutter)

        view.setEnableShooting(false)
        assertTrue(shutter.isEnabled)
        assertTrue(shutter.alpha < 1f)

        view.setEnableShootingSeriously(false)
        assertFalse(shutter.isEnabled)
        assertFalse(find(R.id.btnShootingTimer).isEnabled)

        view.setEnableShootingSeriously(true)
        assertTrue(shutter.isEnabled)
        assertTrue(shutter.alpha < 1f)

        view.setEnableShooting(true)
        assertEquals(1f, shutter.alpha)
    }
}
