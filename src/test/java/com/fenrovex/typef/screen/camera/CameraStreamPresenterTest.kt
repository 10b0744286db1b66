/*
 * Builds the camera stream presenter from its real repositories and use cases. The camera
 * connector answers sendCommand from a fixed table of JSON replies keyed by msg_id and type. A
 * dynamic proxy stands in for the view and logs every call the presenter makes on it. The test
 * stores device info, opens the screen in portrait and polls, idling the main looper, until
 * showStartRecording arrives. It then checks the recording start, the recording limit, the live
 * view start and the orientation lock.
 */
package com.fenrovex.typef.screen.camera

import android.content.res.Configuration
import android.os.Looper
import com.fenrovex.typef.repositories.cameraaction.CameraActionRepository
import com.fenrovex.typef.repositories.cameraaction.usecase.CameraOrientationListenerUseCase
import com.fenrovex.typef.repositories.cameraaction.usecase.CameraRemoteRecordUseCase
import com.fenrovex.typef.repositories.cameraaction.usecase.CameraRemoteShootingUseCase
import com.fenrovex.typef.repositories.cameradevice.OfflineManager
import com.fenrovex.typef.repositories.cameradevice.usecase.RemoveInsertSDCardListenerUseCase
import com.fenrovex.typef.repositories.connector.wifi.usecase.GetWIFISignalStrengthUseCase
import com.fenrovex.typef.repositories.decodeimage.DecodeImageRepository
import com.fenrovex.typef.repositories.decodeimage.usecase.DecodeImageUseCase
import com.fenrovex.typef.repositories.hardware.HardwareRepository
import com.fenrovex.typef.repositories.hardware.usecase.GetCameraOrientationUseCase
import com.fenrovex.typef.repositories.hardware.usecase.GetSpaceHardwareInfoUseCase
import com.fenrovex.typef.repositories.media.CameraDeviceMediaRepository
import com.fenrovex.typef.repositories.media.FakeCommandCamera
import com.fenrovex.typef.repositories.media.LocalMediaRepository
import com.fenrovex.typef.repositories.media.usecase.CacheRemoteThumbFileUseCase
import com.fenrovex.typef.repositories.media.usecase.GetMediaFilesInCameraDeviceUseCase
import com.fenrovex.typef.repositories.media.usecase.SaveImageCaptureUseCase
import com.fenrovex.typef.repositories.media.usecase.SetCLNTInfoUseCase
import com.fenrovex.typef.repositories.settings.SettingsRepository
import com.fenrovex.typef.repositories.settings.usecase.CameraStatusUseCase
import com.fenrovex.typef.repositories.settings.usecase.GPSSettingUseCase
import com.fenrovex.typef.repositories.settings.usecase.PhotoResolutionUseCase
import com.fenrovex.typef.repositories.settings.usecase.VideoResolutionUseCase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/**
 * The camera screen's presenter over a camera that answers on the command channel, opened while
 * the camera records (opened idle: CameraScreenJourneyTest). The app (CanonApplication) starts as
 * on a phone, since the presenter logs to its analytics.
 */
@RunWith(RobolectricTestRunner::class)
class CameraStreamPresenterTest {

    /**
     * This one object supplies the app, the preferences, the database and the camera manager that
     * every repository below shares.
     */
    private val offline = OfflineManager("camera-stream-test")
    private val app = offline.app
    private val prefs = offline.prefs
    private val db = offline.db
    private val manager = offline.manager

    /** Each call the presenter makes on its view, by method name, with its arguments. */
    private val calls = mutableListOf<Pair<String, List<Any?>>>()
    /**
     * Each view call is logged under a lock, because the presenter may call the view from other
     * threads while the test polls. Methods with a primitive boolean return get false, since a
     * proxy that returns null for a primitive return type throws when the value is unboxed.
     */
    private val view = Proxy.newProxyInstance(
        CameraStreamContract.View::class.java.classLoader, arrayOf(CameraStreamContract.View::class.java)
    ) { _, method, args ->
        synchronized(calls) { calls += method.name to (args?.toList() ?: emptyList()) }
        if (method.returnType == Boolean::class.javaPrimitiveType) false else null
    } as CameraStreamContract.View

    /**
     * Every reply echoes the request's msg_id with rval 0. For msg_id 1 the type decides which
     * setting is answered. The msg_id 5 reply carries the card figures, including the 900 s of
     * video left that the limit check below relies on.
     */
    private fun answer(msgId: Int, type: String?): String = when {
        msgId == 515 -> "{\"rval\":0,\"msg_id\":515,\"param\":12}" // recording for 12 s
        msgId == 1 && type == "video_resolution" -> "{\"rval\":0,\"msg_id\":1,\"type\":\"video_resolution\",\"param\":\"1280x720 30P 16:9\"}"
        msgId == 1 && type == "photo_size" -> "{\"rval\":0,\"msg_id\":1,\"type\":\"photo_size\",\"param\":\"4160x3120 4:3\"}"
        msgId == 1 && type == "cnt_time" -> "{\"rval\":0,\"msg_id\":1,\"type\":\"cnt_time\",\"param\":\"3\"}"
        msgId == 1 && type == "app_status" -> "{\"rval\":0,\"msg_id\":1,\"type\":\"app_status\",\"param\":\"idle\"}"
        msgId == 17 -> "{\"rval\":0,\"msg_id\":17,\"type\":\"no\",\"param\":80}"
        msgId == 20 -> "{\"rval\":0,\"msg_id\":20,\"type\":\"vertical\"}"
        msgId == 5 -> "{\"rval\":0,\"msg_id\":5,\"photo_num\":120,\"video_length\":900,\"total\":1000000,\"free\":500000}"
        else -> "{\"rval\":0,\"msg_id\":$msgId}"
    }

    /**
     * Everything except sendCommand is delegated to the FakeCommandCamera instance. sendCommand
     * parses the request JSON into CameraRequestEntity and answers from the table. The lookup sits
     * inside fromCallable, so it runs only when the presenter subscribes, on whatever thread it
     * subscribes on.
     */
    private val camera = FakeCommandCamera { _, _ -> "" }.let {
        object : com.fenrovex.typef.repositories.cameradevice.ICameraDeviceConnector by it {
            override fun sendCommand(request: String, timeout: Long?) = io.reactivex.Single.fromCallable {
                val entity = com.google.gson.Gson().fromJson(request, com.fenrovex.typef.repositories.entities.CameraRequestEntity::class.java)
                answer(entity.msgId, entity.type)
            }
        }
    }

    private fun presenter(): CameraStreamPresenter {
        // The connector is set on the shared manager first, so every repository and use case built
        // from the manager below sends its commands to it.
        manager.currentCameraDevice = camera
        val settings = SettingsRepository(manager, prefs)
        val hardware = HardwareRepository(manager)
        val actions = CameraActionRepository(manager)
        val status = CameraStatusUseCase(settings)
        return CameraStreamPresenter(
            manager, GetWIFISignalStrengthUseCase(app), GPSSettingUseCase(settings),
            VideoResolutionUseCase(settings), PhotoResolutionUseCase(settings), status,
            GetSpaceHardwareInfoUseCase(hardware),
            CacheRemoteThumbFileUseCase(manager, SetCLNTInfoUseCase(manager), app),
            CameraRemoteRecordUseCase(actions, manager),
            CameraRemoteShootingUseCase(actions, CameraStatusUseCase(settings), manager),
            DecodeImageUseCase(DecodeImageRepository(app)), SaveImageCaptureUseCase(LocalMediaRepository(app)),
            CameraOrientationListenerUseCase(manager), GetCameraOrientationUseCase(hardware),
            RemoveInsertSDCardListenerUseCase(manager),
            GetMediaFilesInCameraDeviceUseCase(CameraDeviceMediaRepository(manager))
        ).also { it.attachView(view) }
    }

    @After
    fun tearDown() {
        db.close()
    }

    /**
     * Filters the log under the same lock the proxy writes with, so the log does not change while
     * the result is built.
     */
    private fun called(name: String) = synchronized(calls) { calls.filter { it.first == name } }

    /**
     * Polls for up to 5 s. Each round runs whatever the presenter has posted to the Robolectric
     * main looper, then sleeps 10 ms so background threads can make progress. On timeout it
     * returns without error, and the assertions that follow report the failure.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun aRecordingInProgressIsShownFromTheSecondsTheCameraReportsAndTheLiveViewStarts() {
        // The presenter is built, and already attached to the view, before the device info below
        // is stored and announced.
        val presenter = presenter()
        // The status poll has stored the battery and the card space before the screen opens.
        manager.currentDeviceInfo = HardwareRepository(manager).getHardwareInfo(null).blockingGet()
        manager.notifyCurrentCameraInfo()

        presenter.loadData(Configuration.ORIENTATION_PORTRAIT)
        waitFor { called("showStartRecording").isNotEmpty() }

        // single() also checks that the recording start was shown exactly once. Its first three
        // arguments are the start in ms, the limit in ms and the quality flag.
        val (startMs, maxMs, highQuality) = called("showStartRecording").single().second
        // The 12 s the camera reports is 12000 ms; the check also accepts a later start.
        assertTrue(startMs as Long >= 12000L)
        // The limit is the smaller of 10 minutes and the 900 s left on the card.
        assertEquals(600000L, maxMs)
        // With the camera answering 1280x720 30P for the video resolution, the third argument is
        // false.
        assertFalse(highQuality as Boolean)
        assertTrue(presenter.isInRecordingSession())
        // The live view is started exactly once, even though the camera answers several commands.
        assertEquals(1, called("startStream").size)
        assertTrue(called("lockScreenOrientation").isNotEmpty())
    }
}
