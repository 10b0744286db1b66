/*
 * Drives the photo editor end to end, opening a camera picture, using each tool section in turn
 * and checking state that does not need GL rendering. layers, stickers and chain read, on demand,
 * the overlay views, the stickers on them and the filter group set on the GImageView. Each section
 * is closed with TICK before the next one opens, and later checks build on earlier ones: the chain
 * after basic adjust still contains the tone's blend. Save and share write files to the folder
 * from phoneWith and record them in ViewerScreen.mediaFilesEdited.
 */
package com.fenrovex.typef.screen.editing

import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.filters.GPUImageBlendFilter
import com.fenrovex.typef.R
import com.fenrovex.typef.common.effect.CanvasView
import com.fenrovex.typef.common.effect.ColorFrameStickerView
import com.fenrovex.typef.common.effect.model.AspectRatioEffectType
import com.fenrovex.typef.common.effect.model.ColorToneEffect
import com.fenrovex.typef.common.effect.model.ControlEffect
import com.fenrovex.typef.common.effect.model.ControlEffectType
import com.fenrovex.typef.common.effect.model.FrameInfo
import com.fenrovex.typef.common.file.manager.ILocalFileManager
import com.fenrovex.typef.journey.AppStart
import com.fenrovex.typef.journey.EditingStart
import com.fenrovex.typef.screen.browsing.viewer.ViewerScreen
import com.fenrovex.typef.screen.editing.photoediting.PhotoEditingScreen
import com.obnofen.photoprinter.coloreffect.sticker.icons.FrameSticker
import com.obnofen.photoprinter.coloreffect.sticker.icons.ImageSticker
import com.obnofen.photoprinter.coloreffect.sticker.icons.TextSticker
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter
import jp.co.cyberagent.android.gpuimage.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The photo editor, from the start: a picture of the phone's folder opened from the gallery's
 * viewer, edited with every tool on effects synced from the stand-in backend, compared with the
 * original, saved and shared. GL draws nothing here: what is checked is the filter chain handed to
 * the GL view, the overlays on it, and the file and intent that come out.
 */
@RunWith(RobolectricTestRunner::class)
class PhotoEditingJourneyTest {

    companion object {
        @BeforeClass @JvmStatic
        fun startHosts() = EditingStart.startBackend()

        @AfterClass @JvmStatic
        fun stopHosts() = AppStart.stopHosts()
    }

    @Test
    fun editAPhotoSaveAndShareIt() {
        // The returned folder is where the saved and shared JPEGs are looked for at the end.
        val folder = EditingStart.phoneWith(EditingStart.cameraFile("IMG_0001.JPG"))
        val home = AppStart.launchToHome()
        assertEquals(R.id.photoEditingScreen, EditingStart.openEditor(home, "IMG_0001.JPG"))
        val menu = EditingStart.Menu(home)
        val image = home.findViewById<GImageView>(R.id.ivPhotoEditing)
        val overlays = home.findViewById<ViewGroup>(R.id.photoContainer)
        fun layers() = (0 until overlays.childCount).map { overlays.getChildAt(it) }
        fun stickers() = layers().filterIsInstance<StickerView>().flatMap { it.getListSticker() }
        // mergedFilters is the flattened list the GL view would run, in order.
        fun chain(): List<GPUImageFilter> = (image.filter as GPUImageFilterGroup).mergedFilters
        assertEquals(AspectRatioEffectType.FOUR_TO_THREE, PhotoEditingScreen.currentAspectRatioType)

        // Colour tone "Overlay" (a blend at 70) from the synced list, then its strength
        menu.section(0)
        // The first item is not a colour tone, then tones 302 and 301 in that order.
        assertEquals(listOf(null, 302, 301), menu.items.map { (it as? ColorToneEffect)?.effectID })
        menu.item(1)
        assertEquals(70, (chain().single() as GPUImageBlendFilter).intensity)
        menu.slide(80)
        assertEquals(81, (chain().single() as GPUImageBlendFilter).intensity)
        menu.additional(ControlEffectType.TICK)

        // Basic adjust: brightness (selected on opening) and the red channel
        menu.section(1)
        menu.slide(30)
        // Item 3 of basic adjust is the RGB control, which the slider then sets.
        menu.item(3)
        menu.slide(90)
        // The tone's blend stays first, followed by brightness and RGB in that order.
        assertEquals(listOf(GPUImageBlendFilter::class, GPUImageBrightnessFilter::class, GPUImageRGBFilter::class),
            chain().map { it::class })
        val basic = menu.combine.getAppliedBasicEffects()
        assertEquals(28, basic[ControlEffectType.BRIGHTNESS]!!.percentage)
        assertEquals(92, basic[ControlEffectType.RGB]!!.percentageRed)
        menu.additional(ControlEffectType.TICK)

        // Rotate menu: flip horizontally
        menu.section(2)
        menu.item(1)
        menu.additional(ControlEffectType.TICK)
        // A flip is kept as renderer state, not as a filter in the chain.
        assertTrue(image.gpuImage.renderer.isFlippedHorizontally)

        // Frames: the server's frame, downloaded when chosen, then the colour frame in a colour
        menu.section(3)
        // Item 1 is the colour frame 99 and item 2 the server's frame 201, which has to be
        // downloaded before it applies.
        assertEquals(listOf(null, 99, 201), menu.items.map { (it as? FrameInfo)?.effectID })
        menu.item(2)
        AppStart.runUntil(5000) { menu.combine.getAppliedFrame()?.effectID == 201 }
        assertEquals("${ILocalFileManager.localRootPath}/Effect/Frame/201/4x3.png", menu.combine.getAppliedFrame()!!.actualPath)
        assertTrue(stickers().single() is FrameSticker)
        // Choosing the colour frame must remove the FrameSticker, as checked below.
        menu.item(1)
        menu.additional(ControlEffectType.FRAME_COLOR)
        val colours = home.findViewById<RecyclerView>(R.id.rvDefaultColorFrame)
        EditingStart.click(colours, 2)
        val colourFrame = layers().filterIsInstance<ColorFrameStickerView>().single()
        // The colour shown must be the one at index 2 of the adapter's private colour list, the
        // position that was clicked.
        assertEquals(field<List<Int>>(colours.adapter!!, "mArrayColor")[2], colourFrame.getColor())
        assertTrue(stickers().none { it is FrameSticker })
        menu.additional(ControlEffectType.TICK)

        // Text: written, then its font and colour
        menu.section(4)
        menu.item(0)
        EditingStart.latestDialog()!!.apply {
            findViewById<EditText>(R.id.edtComposeText).setText("Hello")
            findViewById<View>(R.id.btnComposeDone).performClick()
        }
        // Waits for the closed dialog to put the text sticker on the canvas before its font and
        // colour are changed.
        AppStart.runUntil(500)
        menu.item(1)
        EditingStart.click(EditingStart.latestDialog()!!.findViewById(R.id.rvFonts), 2)
        menu.item(2)
        EditingStart.click(home.findViewById(R.id.rvDefaultColor), 3)
        val text = stickers().filterIsInstance<TextSticker>().single()
        assertEquals("Hello", text.getText())
        assertEquals("ButterflyKids-Regular", text.getNameFont())
        assertEquals(0xFFE53935.toInt(), text.getColor())
        menu.additional(ControlEffectType.TICK)

        // Stickers by category: the server's "Shapes", its second sticker downloaded when chosen
        menu.section(5)
        menu.item(0)
        EditingStart.click(home.findViewById(R.id.rvStickers), 1)
        // The sticker is only added once its image is downloaded, which this waits up to 5000 ms
        // for.
        AppStart.runUntil(5000) { stickers().any { it is ImageSticker } }
        assertEquals(listOf(402), menu.combine.getAppliedStickers().map { it.effectID })
        assertTrue(File("${ILocalFileManager.localRootPath}/Effect/Sticker/402.png").isFile)
        menu.additional(ControlEffectType.TICK)

        // Brush: two strokes, one undone
        menu.section(6)
        val canvas = layers().filterIsInstance<CanvasView>().single()
        // Each touch call is one stroke through the given points.
        EditingStart.touch(canvas, 10f to 10f, 50f to 50f, 100f to 100f)
        EditingStart.touch(canvas, 20f to 50f, 120f to 55f, 200f to 60f)
        assertEquals(2, canvas.getNumberOfLines())
        menu.additional(ControlEffectType.UNDO)
        assertEquals(1, canvas.getNumberOfLines())
        menu.additional(ControlEffectType.TICK)

        // Compare: while pressed, the original alone; released, the edit again
        val edited = chain()
        val down = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 100f, 100f, 0)
        image.dispatchTouchEvent(down)
        // Lets the press take effect; while held, the chain is a single plain GPUImageFilter and
        // every overlay is hidden.
        AppStart.runUntil(1500)
        assertEquals(listOf(GPUImageFilter::class), chain().map { it::class })
        assertTrue(layers().filter { it !== image }.all { it.visibility == View.INVISIBLE })
        image.dispatchTouchEvent(MotionEvent.obtain(down).apply { action = MotionEvent.ACTION_UP })
        AppStart.runUntil(500)
        assertEquals(edited.map { it::class }, chain().map { it::class })
        assertTrue(layers().all { it.visibility == View.VISIBLE })

        // Save, then share: each a JPEG written to the phone's folder
        val gl = EditingStart.GlThread(image.gpuImage.renderer)
        home.findViewById<View>(R.id.btnSave).performClick()
        AppStart.runUntil(10000) { EditingStart.latestDialog() != null }
        // The saved copy is told apart from the source IMG_0001 by its name prefix.
        val saved = folder.listFiles()!!.single { it.name.startsWith("IMG_2") }
        assertEquals(home.getString(R.string.photoEditingScreenImageSaveSuccessMessage),
            EditingStart.latestDialog()!!.findViewById<TextView>(android.R.id.message).text.toString())
        // The newest edited file comes first in mediaFilesEdited.
        assertEquals(saved.path, ViewerScreen.mediaFilesEdited.first().path)
        EditingStart.latestDialog()!!.dismiss()

        home.findViewById<View>(R.id.btnShare).performClick()
        AppStart.runUntil(10000) { shadowOf(home).peekNextStartedActivity() != null }
        gl.finish()
        // The started activity is a chooser; the SEND intent is carried in its EXTRA_INTENT.
        val send = shadowOf(home).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val stream = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // Only the URI's prefix is compared, since the file name is generated when sharing.
        assertEquals("content://com.fenrovex.cebm.minicam.android.us.media.provider/dcim/Canon%20FV100/", stream.toString().substringBeforeLast('/') + "/")
        assertTrue(File(folder, stream.lastPathSegment!!).length() > 0)
        // Sharing writes a new JPEG, which then heads mediaFilesEdited in place of the saved one.
        assertEquals(File(folder, stream.lastPathSegment!!).path, ViewerScreen.mediaFilesEdited.first().path)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> field(target: Any, name: String) = EditingStart.field(target, name) as T
}
