/*
 * Checks single editing rules under Robolectric, one at a time and without a GL surface. setUp
 * swaps the Rx io and main-thread schedulers for trampoline, so presenter work, downloads and
 * callbacks finish inside the call that starts them, before the asserts run. Most tests build a
 * BasicEffectPresenter through presenter(), wired to objects from recorder.fake. Each map given to
 * recorder.fake pairs a method name with the result to return, and recorder.last reads back the
 * arguments of the latest call to a named method. A presenter has to get showMenu, and
 * clickedSectionMenu where the tone section matters, before selectEffect.
 */
package com.fenrovex.typef.screen.editing

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import com.fenrovex.typef.CanonApplication
import com.fenrovex.typef.common.effect.BasicEffectPresenter
import com.fenrovex.typef.common.effect.BasicEffectView
import com.fenrovex.typef.common.effect.EffectsAdapter
import com.fenrovex.typef.common.effect.IBasicEffectCallback
import com.fenrovex.typef.common.effect.IBasicEffectView
import com.fenrovex.typef.common.effect.colortone.GlBlendFilter
import com.fenrovex.typef.common.effect.colortone.GlFilterManager
import com.fenrovex.typef.common.effect.model.ColorToneConfig
import com.fenrovex.typef.common.effect.model.ColorToneEffect
import com.fenrovex.typef.common.effect.model.ControlEffectType
import com.fenrovex.typef.common.effect.model.EffectCombine
import com.fenrovex.typef.common.effect.model.EffectItem
import com.fenrovex.typef.common.file.downloader.FileDownloader
import com.fenrovex.typef.common.file.downloader.IFileDownloader
import com.fenrovex.typef.journey.EditingStart
import com.fenrovex.typef.networking.NetworkingService
import com.fenrovex.typef.repositories.download.FileDownloadUseCase
import com.fenrovex.typef.repositories.effect.EffectRepository
import com.fenrovex.typef.repositories.effect.IEffectRepository
import com.fenrovex.typef.repositories.effect.IStickerCategoryRepository
import com.fenrovex.typef.repositories.effect.usecase.CreateBitmapApplyEffectUseCase
import com.fenrovex.typef.repositories.effect.usecase.EffectUseCase
import com.fenrovex.typef.repositories.effect.usecase.StickerCategoryUseCase
import com.fenrovex.typef.repositories.effect.usecase.UpdateExpiredEffectsUseCase
import com.fenrovex.typef.screen.browsing.Recorder
import com.fenrovex.typef.screen.editing.utils.StackApplyEffectToThumbImage
import com.daasuu.gpuv.egl.filter.GlBrightnessFilter
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.CompletableSubject
import io.reactivex.subjects.SingleSubject
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.io.FileNotFoundException

/** Rules of the photo and video editors that run without OpenGL. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EditingRulesTest {

    /**
     * Shared by every object a test builds, so calls made through any of them can be read back
     * with recorder.last.
     */
    private val recorder = Recorder()
    /**
     * A getter, not a stored value, so each access returns the application Robolectric set up for
     * the running test.
     */
    private val context: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Trampoline runs scheduled work at once on the calling thread, so a Completable from a
        // download completes before selectEffect returns.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        // effectsDownloading lives on the companion and so outlives a single test; it is emptied
        // first so that one test's in-flight entries cannot block another's downloads.
        BasicEffectPresenter.effectsDownloading.clear()
    }

    @After
    fun tearDown() {
        // Puts the real schedulers back for the tests that run afterwards.
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    /**
     * The same effects object backs both EffectUseCase and UpdateExpiredEffectsUseCase, so a link
     * refresh is recorded as an updateExpiredEffect call on it. The view answers getColorFilters
     * with colorFilters, which is the strength source the tone tests set.
     */
    private fun presenter(colorFilters: List<ColorToneConfig> = emptyList(), downloader: IFileDownloader = recorder.fake(),
                          networking: NetworkingService = recorder.fake()): BasicEffectPresenter {
        val effects = recorder.fake<IEffectRepository>(mapOf(
            "getAllEffectsByType" to Single.just(emptyList<Any>()), "updateExpiredEffect" to Completable.complete()
        ))
        return BasicEffectPresenter(context, EffectUseCase(effects), StickerCategoryUseCase(recorder.fake<IStickerCategoryRepository>()),
            FileDownloadUseCase(downloader), UpdateExpiredEffectsUseCase(networking, effects)).apply {
            attachView(recorder.fake<IBasicEffectView>(mapOf("getColorFilters" to colorFilters)))
            effectCallback = recorder.fake<IBasicEffectCallback>()
        }
    }

    /**
     * Creates the folder so the pack already exists on disk; the download tests instead leave
     * their folder missing.
     */
    private fun toneFolder(name: String) = File(context.filesDir, name).apply { mkdirs() }.absolutePath

    @Test
    fun toneKeepsItsOwnStrength() {
        // A saturation tone whose configured strength is 20.
        val presenter = presenter(listOf(ColorToneConfig("saturation", "", "", floatArrayOf(20f))))
        presenter.showMenu(BasicEffectView.Screen.PHOTO_EDITING)

        presenter.selectEffect(ColorToneEffect(effectID = 2003, actualPath = toneFolder("tone2003")), false)

        // getAppliedColorEffects gives a pair, with the effect id on first and the built filter
        // reached through second.
        val filter = presenter.getEffectCombine().getAppliedColorEffects()!!.second.effect.gpuImageFilter
        // mSaturation is private in the GPUImage filter, so it is read by reflection.
        val saturation = GPUImageSaturationFilter::class.java.getDeclaredField("mSaturation").apply { isAccessible = true }
        // 20 % of the 0..2 range, not the 50 % that the RGB defaults would set
        assertEquals(0.4f, saturation.getFloat(filter), 0.001f)
        // The third argument of the last showControlProgress call is the slider values, so the
        // control shows 20 as well.
        assertEquals(listOf(20), (recorder.last("showControlProgress")!![2] as IntArray).toList())
    }

    @Test
    fun missingToneIsDownloadedWithAFreshLinkThenApplied() {
        // Deleting the folder makes the tone count as missing, and the fake download recreates it,
        // which counts as the download succeeding.
        val folder = File(context.filesDir, "tone2002")
        folder.deleteRecursively()
        val downloader = recorder.fake<IFileDownloader>(mapOf("downloadEffect" to Completable.fromAction { folder.mkdirs() }))
        // The detail call hands back the effect with a new download link, which must replace the
        // expired one held by the tone.
        val networking = recorder.fake<NetworkingService>(mapOf("getEffectDetail" to Single.just(
            EffectItem(2002, null, 1, null, "http://host/fresh.zip", 1, null, null, 1, null, null))))
        val presenter = presenter(listOf(ColorToneConfig("contrast", "", "", floatArrayOf(70f))), downloader, networking)
        presenter.showMenu(BasicEffectView.Screen.PHOTO_EDITING)
        presenter.clickedSectionMenu(ControlEffectType.COLOR_TONE)
        val tone = ColorToneEffect(effectID = 2002, actualUrl = "http://host/expired.zip", actualPath = folder.absolutePath)

        presenter.selectEffect(tone, false)

        // The fresh link is written onto the tone object, stored through updateExpiredEffect as
        // (id, link), and the tone is applied. Once it finishes, no download is left marked in
        // flight.
        assertEquals("http://host/fresh.zip", tone.actualUrl)
        assertEquals(listOf(2002, "http://host/fresh.zip"), recorder.last("updateExpiredEffect"))
        assertEquals(2002, presenter.getEffectCombine().getAppliedColorEffects()?.first?.effectID)
        assertTrue(BasicEffectPresenter.effectsDownloading.isEmpty())
    }

    @Test
    fun lateToneDownloadDoesNotReplaceANewerPick() {
        // a tone whose download ends after another tone was picked must not replace that pick
        val download = CompletableSubject.create()
        // The download stays pending on the CompletableSubject until onComplete, so tone 2005 can
        // be picked while 2004 is still loading.
        val networking = recorder.fake<NetworkingService>(mapOf("getEffectDetail" to Single.just(
            EffectItem(2004, null, 1, null, "http://host/fresh.zip", 1, null, null, 1, null, null))))
        val presenter = presenter(listOf(ColorToneConfig("contrast", "", "", floatArrayOf(70f))),
            recorder.fake(mapOf("downloadEffect" to download)), networking)
        presenter.showMenu(BasicEffectView.Screen.PHOTO_EDITING)
        presenter.clickedSectionMenu(ControlEffectType.COLOR_TONE)

        // The folder for tone 2004 is never created, so selecting it starts the pending download;
        // the folder for 2005 exists, so 2005 applies at once.
        presenter.selectEffect(ColorToneEffect(effectID = 2004, actualPath = File(context.filesDir, "tone2004").path), false)
        presenter.selectEffect(ColorToneEffect(effectID = 2005, actualPath = toneFolder("tone2005")), false)
        download.onComplete()

        assertEquals(2005, presenter.getEffectCombine().getAppliedColorEffects()?.first?.effectID)
    }

    @Test
    @Config(application = CanonApplication::class)
    fun aCancelledDownloadCanBeStartedAgain() {
        // a download disposed before it ends must not keep its URL marked as in flight
        EditingStart.phoneWith()
        // The response is held back until onSuccess, so the request can be disposed while still
        // open.
        val response = SingleSubject.create<ResponseBody>()
        val downloader = FileDownloader(recorder.fake(mapOf("downloadFile" to response)),
            UpdateExpiredEffectsUseCase(recorder.fake(), recorder.fake()))
        val path = File(context.filesDir, "cancelled.png").path

        // Disposing straight after subscribing cancels the download before any body arrives.
        downloader.downloadFile("http://host/a.png", path).test().dispose()
        // The body arrives after the subscriber is gone and must not count as finishing the first
        // request.
        response.onSuccess("png".toResponseBody())

        // The same URL again must run to completion rather than be treated as a duplicate still in
        // flight.
        downloader.downloadFile("http://host/a.png", path).test().assertComplete()
    }

    @Test
    fun colourUpdateWithoutAColourControlIsIgnored() {
        // no colour control in the list: the update must not index the list at -1
        EffectsAdapter().updateControlColorEffect(Color.RED)
    }

    @Test
    fun thumbnailsStillRenderAfterACancel() {
        // results come back through the main looper, after the request joined the disposables
        RxAndroidPlugins.reset()
        val bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        val stack = StackApplyEffectToThumbImage(CreateBitmapApplyEffectUseCase(
            recorder.fake<IEffectRepository>(mapOf("applyEffectToBitmap" to Single.just(bitmap)))))
        val rendered = mutableListOf<Int>()
        stack.setBitmapApplyEffect(bitmap)
        stack.applyEffectToBitmapSuccessListener = { _, position -> rendered.add(position) }

        stack.applyEffectToImage(ColorToneEffect(effectID = 1), null, 1)
        shadowOf(Looper.getMainLooper()).idle()
        // Cancels between the first render and the second; the second request must still deliver
        // its result.
        stack.cancelApplyEffectToBitmap()
        stack.applyEffectToImage(ColorToneEffect(effectID = 2), null, 2)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(1, 2), rendered)
    }

    @Test
    fun thumbnailOfAMissingPackIsAnError() {
        // The pack path does not exist, so the thumbnail Single must fail with
        // FileNotFoundException instead of returning a bitmap.
        EffectRepository(recorder.fake()).applyEffectToBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888),
            ColorToneEffect(effectID = 9, actualPath = "/nonexistent/9"), EffectCombine(), null)
            .test().assertError(FileNotFoundException::class.java)
    }

    @Test
    fun videoToneFiltersAreBuiltPerEffect() {
        val texture = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)
        val manager = GlFilterManager()
        val callback = object : GlFilterManager.LoadImageCallBack {
            // Only "texture.png" resolves, so the blend naming "missing.png" has no texture.
            override fun loadImage(file: String?): Bitmap? = if (file == "texture.png") texture else null
        }
        // Four inputs give two filters: the blend with a missing texture and the entry with a null
        // type yield none.
        val filters = manager.createFilterGroup(listOf(
            Pair(GlFilterManager.FilterType.BRIGHTNESS, "60.0"),
            Pair(GlFilterManager.FilterType.BLEND, "multiply texture.png 70.0"),
            Pair(GlFilterManager.FilterType.BLEND, "multiply missing.png 70.0"),
            Pair(null, "1.0")
        ), callback)

        assertEquals(listOf(GlFilterManager.FilterMode.BRIGHTNESS_COLOR_TONE, GlFilterManager.FilterMode.BLEND_COLOR_TONE),
            filters.map { it.first })
        assertTrue(filters[0].second is GlBrightnessFilter)
        assertTrue(filters[1].second is GlBlendFilter)
        // The "@adjust brightness" string form builds the same brightness filter as the typed
        // entry.
        assertTrue(manager.createFilterSupport("@adjust brightness 60.0", callback) is GlBrightnessFilter)
    }
}
