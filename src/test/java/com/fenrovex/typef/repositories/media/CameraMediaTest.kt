/*
 * Exercises the media and recording use cases through CameraDeviceMediaRepository, with
 * FakeCommandCamera installed as the manager's current device. Every command is therefore answered
 * from a lambda and recorded. Each test builds JSON replies by msg_id and param, then checks both
 * what the use case returns and which requests reached the camera. The multi-delete tests finish
 * asynchronously and are driven by idling the main looper until a callback fires.
 */
package com.fenrovex.typef.repositories.media

import android.app.Application
import android.os.Looper
import com.fenrovex.typef.R
import com.fenrovex.typef.repositories.cameraaction.CameraActionRepository
import com.fenrovex.typef.repositories.cameraaction.usecase.CameraRemoteRecordUseCase
import com.fenrovex.typef.repositories.cameradevice.OfflineManager
import com.fenrovex.typef.repositories.entities.HardwareEntityParamConstant
import com.fenrovex.typef.repositories.entities.getCameraDeviceError
import com.fenrovex.typef.repositories.media.usecase.DeleteFileCameraDeviceUseCase
import com.fenrovex.typef.repositories.media.usecase.GetMediaFilesInCameraDeviceUseCase
import com.fenrovex.typef.repositories.media.usecase.MultiDeleteMediaUseCase
import com.fenrovex.typef.screen.browsing.models.ImageModel
import com.fenrovex.typef.screen.browsing.models.MediaModel
import com.fenrovex.typef.screen.browsing.models.VideoModel
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Media on the camera as the app reads it from the command channel: the 1282 listing of
 * /tmp/SD0/DCIM/ and its FV100 folders, the 1026 information of one file, the 1281 deletes and
 * the 515 recording question.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CameraMediaTest {

    private val offline = OfflineManager("camera-media-test")
    private val app = offline.app
    private val db = offline.db
    private val manager = offline.manager
    private val repository = CameraDeviceMediaRepository(manager)

    @After
    fun tearDown() {
        db.close()
    }

    /**
     * Installing the camera on the manager routes every repository command to it. The camera is
     * returned so tests can inspect its requests.
     */
    private fun camera(answer: (Int, String?) -> String) = FakeCommandCamera(answer).also {
        manager.currentCameraDevice = it
    }

    /**
     * Builds a successful 1282 reply whose listing holds one single-key object per entry, mapping
     * a name to a date. For example, "A" to "d" gives {"A":"d"}.
     */
    private fun listing(vararg entries: Pair<String, String>) =
        "{\"rval\":0,\"msg_id\":1282,\"listing\":[" +
            entries.joinToString(",") { "{\"${it.first}\":\"${it.second}\"}" } + "]}"

    @Test
    fun photosAndVideosOfTheFv100FoldersAreListedNewestFirst() {
        val camera = camera { msgId, param ->
            when {
                // In the root listing only the 100FV100/ folder is opened. MISC/ and the root JPG
                // are passed over, as the request check below shows.
                msgId == 1282 && param == "/tmp/SD0/DCIM/" -> listing(
                    "100FV100/" to "2024-05-01 09:00:00",
                    "MISC/" to "2024-05-01 09:00:00",
                    "ROOT.JPG" to "2024-05-01 09:00:00"
                )
                // In the folder, NOTES.TXT and the extension-less A are not taken as media. Only
                // the JPG and MP4 come back, and the MP4 comes first because its date is later.
                msgId == 1282 && param == "/tmp/SD0/DCIM/100FV100/" -> listing(
                    "IMG_0001.JPG" to "2024-05-01 10:00:00",
                    "MVI_0002.MP4" to "2024-05-02 11:00:00",
                    "NOTES.TXT" to "2024-05-03 12:00:00",
                    "A" to "2024-05-03 12:00:00"
                )
                else -> "{\"rval\":-1,\"msg_id\":$msgId}"
            }
        }

        val media = GetMediaFilesInCameraDeviceUseCase(repository).getRawAllMediaFiles().blockingGet()

        assertEquals(
            listOf("/tmp/SD0/DCIM/100FV100/MVI_0002.MP4", "/tmp/SD0/DCIM/100FV100/IMG_0001.JPG"),
            media.map { it.path }
        )
        assertTrue(media[0] is VideoModel)
        assertTrue(media[1] is ImageModel)
        assertTrue(media.none { it.local })
        // Exactly two listings were requested, root then folder, so no other folder was read.
        assertEquals(listOf("/tmp/SD0/DCIM/", "/tmp/SD0/DCIM/100FV100/"), camera.requests.map { it.param })
    }

    @Test
    fun mediaInformationGivesSizeResolutionAndRotation() {
        // The same reply is given for any request; size comes as a string and resolution as width
        // x height.
        camera { _, _ ->
            "{\"rval\":0,\"msg_id\":1026,\"size\":\"2048\",\"duration\":0,\"orientation\":6," +
                "\"resolution\":\"4160x3120\",\"date\":\"2024-05-01 10:00:00\",\"media_type\":\"jpg\"}"
        }

        val (file, rotation) = GetMediaFilesInCameraDeviceUseCase(repository)
            .getInfoMediaFile("/tmp/SD0/DCIM/100FV100/IMG_0001.JPG").blockingGet()

        assertEquals(2048L, file.size)
        assertEquals(4160, file.width)
        assertEquals(3120, file.height)
        // The reply's orientation 6 comes back as a rotation of 90f.
        assertEquals(90f, rotation)
    }

    @Test
    fun theRecordingQuestionFailsWithInvalidOperationWhenNothingRecords() {
        // The -14 answer to 515 makes the Single fail, and getCameraDeviceError reads
        // INVALID_OPERATION back from the error.
        camera { _, _ -> "{\"rval\":-14,\"msg_id\":515}" }
        val record = CameraRemoteRecordUseCase(CameraActionRepository(manager), manager)

        val error = record.getCurrentRecordingDuration().test().apply { awaitTerminalEvent() }.errors().single()

        assertEquals(HardwareEntityParamConstant.Error.INVALID_OPERATION, error.getCameraDeviceError())
    }

    @Test
    fun theRecordingQuestionGivesTheSecondsRecorded() {
        // On success the reply's param is the recorded seconds, passed through unchanged.
        camera { _, _ -> "{\"rval\":0,\"msg_id\":515,\"param\":12}" }
        val record = CameraRemoteRecordUseCase(CameraActionRepository(manager), manager)

        assertEquals(12, record.getCurrentRecordingDuration().blockingGet())
    }

    private fun selection() = arrayListOf<MediaModel>(
        ImageModel().apply { path = "/tmp/SD0/DCIM/100FV100/IMG_0001.JPG" },
        VideoModel().apply { path = "/tmp/SD0/DCIM/100FV100/MVI_0002.MP4" },
        ImageModel().apply { path = "/tmp/SD0/DCIM/100FV100/IMG_0003.JPG" }
    )

    /**
     * Idles the main looper on each pass so that work posted to the main thread runs. It gives up
     * after 5 s and leaves the failure to the assertions.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun selectedMediaAreDeletedOnTheCameraOneAfterAnother() {
        val camera = camera { msgId, _ -> "{\"rval\":0,\"msg_id\":$msgId}" }
        val useCase = MultiDeleteMediaUseCase(DeleteFileCameraDeviceUseCase(repository))
        val deleted = mutableListOf<Pair<Int?, String>>()
        val reported = mutableListOf<String>()
        var completed = 0

        // Listeners are attached after deleteMultiMedia is called, yet every callback is still
        // expected. The test drives them by idling the main looper in waitFor.
        useCase.deleteMultiMedia(selection())
        useCase.setUpdateCountDeleteMedia { count, media -> deleted += count to media.path }
        useCase.setDeleteCompleted(object : MultiDeleteMediaUseCase.DeleteCompleteListener {
            override fun onDeleteComplete(media: MediaModel) {
                reported += media.path
            }
        })
        useCase.setDeleteMediaCompleted { completed++ }
        waitFor { completed > 0 }

        assertEquals(1, completed)
        // The count callback reports a running total, 1 to 3, one per deleted item in selection
        // order.
        assertEquals(listOf(1, 2, 3), deleted.map { it.first })
        assertEquals(selection().map { it.path }, reported)
        // One 1281 request is sent per item, in selection order, each with the item's path as
        // param.
        assertEquals(List(3) { 1281 }, camera.requests.map { it.msgId })
        assertEquals(selection().map { it.path }, camera.requests.map { it.param })
    }

    @Test
    fun aRefusedDeleteStopsTheRestAndReportsTheErrorTexts() {
        val camera = camera { msgId, param ->
            if (param!!.endsWith("MVI_0002.MP4")) "{\"rval\":-1,\"msg_id\":$msgId}" else "{\"rval\":0,\"msg_id\":$msgId}"
        }
        val useCase = MultiDeleteMediaUseCase(DeleteFileCameraDeviceUseCase(repository))
        var error: IntArray? = null
        var completed = false

        useCase.deleteMultiMedia(selection())
        useCase.setDeleteMediaError { error = it }
        useCase.setDeleteMediaCompleted { completed = true }
        // Waits for the error texts, because completion must never arrive after a refusal.
        waitFor { error != null }

        assertArrayEquals(
            intArrayOf(
                R.string.galleryScreenMultiDeleteMediaFailTitle,
                R.string.galleryScreenMultiDeleteMediaFailMessage,
                R.string.galleryScreenMultiDeleteMediaFailBottomButton
            ),
            error
        )
        assertFalse(completed)
        // Two requests were sent, the first delete and the refused one; the third item is never
        // sent.
        assertEquals(2, camera.requests.size)
    }
}
