/*
 * Builds the real album presenter through the screen's Dagger component on a Robolectric activity
 * and attaches a recording view. It then feeds the presenter a mixed list of images and a video
 * and checks the flat row list passed to showAlbum. Headers and media are turned into strings, so
 * one equality check covers order, grouping and header text.
 */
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
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

/**
 * The album groups media by day under a header, without the year for this year (selection,
 * download and delete: CameraGalleryJourneyTest).
 */
@RunWith(RobolectricTestRunner::class)
class AlbumPresenterTest {

    private lateinit var presenter: AlbumPresenter
    private val recorder = Recorder()

    @Before
    fun setUp() {
        // The screen module needs a live activity, so one is built and taken through its lifecycle
        // before the component is built.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val component = DaggerScreenComponent.builder()
            .screenModule(ScreenModule(activity))
            .repositoriesModule(RepositoriesModule())
            .appComponent(CanonApplication.instance.appComponent)
            .build()
        val screen = AlbumScreen()
        // Injecting through the screen creates the presenter, so getPresenter is read only after
        // this call.
        screen.injecting(component)
        presenter = screen.getPresenter()!!
        // With the recording view attached, every later view call can be read back by method name.
        presenter.attachView(recorder.fake<AlbumContract.View>())
    }

    /**
     * The month is zero-based as in Calendar, so the MARCH and JULY constants are passed as they
     * are; minutes and seconds are set to zero.
     */
    private fun at(year: Int, month: Int, day: Int, hour: Int) =
        Calendar.getInstance().apply { set(year, month, day, hour, 0, 0) }.time

    private fun image(name: String, date: java.util.Date) =
        ImageModel(name = name, path = "/DCIM/$name", date = date, local = true).apply { pathThumb = "/DCIM/$name" }

    @Test
    fun mediaIsGroupedByDayUnderOneHeaderEach() {
        val thisYear = Calendar.getInstance().get(Calendar.YEAR)
        // The input is out of day order: d.jpg (5 March, 07:00) comes after c.jpg (4 March). The
        // expected rows still put it under the 5 March header, after a.jpg (18:00) and b.mp4
        // (09:00). So both the days and the items within a day come out newest first.
        val files = listOf<MediaModel>(
            image("a.jpg", at(thisYear, Calendar.MARCH, 5, 18)),
            VideoModel(name = "b.mp4", path = "/DCIM/b.mp4", date = at(thisYear, Calendar.MARCH, 5, 9)),
            image("c.jpg", at(thisYear, Calendar.MARCH, 4, 12)),
            image("d.jpg", at(thisYear, Calendar.MARCH, 5, 7)),
            image("e.jpg", at(2019, Calendar.JULY, 1, 10))
        )
        presenter.loadMedia(files, GalleryContract.MediaMode.LOCAL_STORAGE)

        // The first argument of the last showAlbum call is the mixed list of section headers and
        // media rows.
        @Suppress("UNCHECKED_CAST")
        val shown = recorder.last("showAlbum")!![0] as List<Any>
        val rows = shown.map { if (it is SectionModel) "# " + it.sectionName else (it as MediaModel).name }
        // The weekday of a date in the current year changes from year to year, so it is computed
        // with the English locale. 1 July 2019 is fixed, so it is written as Monday, and its
        // header shows the year because it is not the current year.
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
}
