package com.fenrovex.typef.screen.browsing.album

import androidx.fragment.app.FragmentActivity
import com.fenrovex.typef.CanonApplication
import com.fenrovex.typef.di.component.DaggerScreenComponent
import com.fenrovex.typef.di.module.RepositoriesModule
import com.fenrovex.typef.di.module.ScreenModule
import com.fenrovex.typef.screen.browsing.GalleryContract
import com.fenrovex.typef.screen.browsing.Recorder
import com.fenrovex.typef.screen.browsing.models.ImageModel
import com.fenrovex.typef.screen.browsing.models.MediaModel
import com.fenrovex.typef.screen.browsing.models.SectionModel
import com.fenrovex.typef.screen.browsing.models.VideoModel
import android.os.Looper
import com.fenrovex.typef.repositories.media.FakeCommandCamera
import com.fenrovex.typef.repositories.media.usecase.MultiDeleteMediaUseCase
import org.junit.After
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

/** The album groups media by day under a header and lets at most ten items be selected. */
@RunWith(RobolectricTestRunner::class)
class AlbumPresenterTest {

    private lateinit var presenter: AlbumPresenter
    private val recorder = Recorder()

    @Before
    fun setUp() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val component = DaggerScreenComponent.builder()
            .screenModule(ScreenModule(activity))
            .repositoriesModule(RepositoriesModule())
            .appComponent(CanonApplication.instance.appComponent)
            .build()
        val screen = AlbumScreen()
        screen.injecting(component)
        presenter = screen.getPresenter()!!
        presenter.attachView(recorder.fake<AlbumContract.View>())
    }

    private fun at(year: Int, month: Int, day: Int, hour: Int) =
        Calendar.getInstance().apply { set(year, month, day, hour, 0, 0) }.time

    private fun image(name: String, date: java.util.Date) =
        ImageModel(name = name, path = "/DCIM/$name", date = date, local = true).apply { pathThumb = "/DCIM/$name" }

    @Test
    fun mediaIsGroupedByDayUnderOneHeaderEach() {
        val thisYear = Calendar.getInstance().get(Calendar.YEAR)
        val files = listOf<MediaModel>(
            image("a.jpg", at(thisYear, Calendar.MARCH, 5, 18)),
            VideoModel(name = "b.mp4", path = "/DCIM/b.mp4", date = at(thisYear, Calendar.MARCH, 5, 9)),
            image("c.jpg", at(thisYear, Calendar.MARCH, 4, 12)),
            image("d.jpg", at(thisYear, Calendar.MARCH, 5, 7)),
            image("e.jpg", at(2019, Calendar.JULY, 1, 10))
        )
        presenter.loadMedia(files, GalleryContract.MediaMode.LOCAL_STORAGE)

        @Suppress("UNCHECKED_CAST")
        val shown = recorder.last("showAlbum")!![0] as List<Any>
        val rows = shown.map { if (it is SectionModel) "# " + it.sectionName else (it as MediaModel).name }
        val weekday5 = java.text.SimpleDateFormat("EEEE", java.util.Locale.ENGLISH).format(at(thisYear, Calendar.MARCH, 5, 0))
        val weekday4 = java.text.SimpleDateFormat("EEEE", java.util.Locale.ENGLISH).format(at(thisYear, Calendar.MARCH, 4, 0))
        assertEquals(
            listOf(
                "# Mar 05, $weekday5", "a.jpg", "b.mp4", "d.jpg",
                "# Mar 04, $weekday4", "c.jpg",
                "# Jul 01 2019, Monday", "e.jpg"
            ),
            rows
        )
    }

    @Test
    fun atMostTenItemsWithThumbnailsAreSelected() {
        val files = (1..12).map { image("p$it.jpg", at(2024, Calendar.JANUARY, 1, 0)) }
        files[0].pathThumb = ""
        presenter.loadMedia(files, GalleryContract.MediaMode.LOCAL_STORAGE)
        presenter.showSelectedImageMode()

        files.forEachIndexed { i, media -> presenter.clickMediaItem(i, media) }
        assertEquals(10, presenter.listMediaSelected.size)
        assertEquals(files.subList(1, 11), presenter.listMediaSelected)
        assertEquals(true, recorder.last("enableControlViewButton")!![0])

        // A second tap on a selected item takes it out again.
        presenter.clickMediaItem(1, files[1])
        assertEquals(9, presenter.listMediaSelected.size)
    }

    @After
    fun noCamera() {
        CanonApplication.instance.appComponent.provideCameraDeviceManager().currentCameraDevice = null
    }

    @Test
    fun selectedCameraMediaAreDeletedAfterConfirmation() {
        val camera = FakeCommandCamera { msgId, _ -> "{\"rval\":0,\"msg_id\":$msgId}" }
        CanonApplication.instance.appComponent.provideCameraDeviceManager().currentCameraDevice = camera
        val files = (1..3).map {
            ImageModel(name = "IMG_$it.JPG", path = "/tmp/SD0/DCIM/100FV100/IMG_$it.JPG", date = at(2024, Calendar.JUNE, it, 10), local = false)
                .apply { pathThumb = "/cache/IMG_$it.jpg" }
        }
        presenter.loadMedia(files, GalleryContract.MediaMode.CAMERA_DEVICE)
        presenter.showSelectedImageMode()
        presenter.clickMediaItem(0, files[0])
        presenter.clickMediaItem(2, files[2])

        val reported = mutableListOf<String>()
        presenter.multiDeleteMedia(object : MultiDeleteMediaUseCase.DeleteCompleteListener {
            override fun onDeleteComplete(media: MediaModel) {
                reported += media.path
            }
        })
        @Suppress("UNCHECKED_CAST")
        (recorder.last("showAskDeleteDialog")!![0] as (Boolean) -> Unit).invoke(true)
        val end = System.currentTimeMillis() + 10000
        while (recorder.last("deleteMultiMediaSuccess") == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertEquals(listOf(1281, 1281), camera.requests.map { it.msgId })
        assertEquals(listOf(files[0].path, files[2].path), camera.requests.map { it.param })
        assertEquals(listOf(files[0].path, files[2].path), reported)
        assertEquals(0, presenter.listMediaSelected.size)
        @Suppress("UNCHECKED_CAST")
        val shown = recorder.last("showAlbum")!![0] as List<Any>
        assertEquals(listOf("IMG_2.JPG"), shown.filterIsInstance<MediaModel>().map { it.name })
    }
}
