package com.fenrovex.typef.screen.editing

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView
import com.fenrovex.typef.R
import com.fenrovex.typef.common.effect.BasicEffectView
import com.fenrovex.typef.common.effect.EffectSeekBar
import com.fenrovex.typef.journey.AppStart
import com.fenrovex.typef.journey.EditingStart
import com.fenrovex.typef.screen.HomeActivity
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ExplorePhotoTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = EditingStart.startBackend()
        @AfterClass @JvmStatic fun stop() = AppStart.stopHosts()
    }

    lateinit var home: HomeActivity
    fun <T : View> v(id: Int): T = home.findViewById(id)

    fun clickItem(rvId: Int, pos: Int) {
        val rv = v<RecyclerView>(rvId)
        rv.scrollToPosition(pos); AppStart.runUntil(300)
        rv.findViewHolderForAdapterPosition(pos)!!.itemView.performClick(); AppStart.runUntil(800)
    }

    fun filters(): String {
        val f = v<GImageView>(R.id.ivPhotoEditing).filter
        fun d(x: Any?): String = if (x is GPUImageFilterGroup) "[" + x.filters.joinToString { d(it) } + "]" else x?.javaClass?.simpleName ?: "null"
        return d(f)
    }

    fun slide(percent: Int) {
        val sb = v<EffectSeekBar>(R.id.sbEffect)
        println("SB " + sb.width + "x" + sb.height + " vis " + sb.isShown)
        val x = sb.width * percent / 100f; val y = sb.height - 2f
        val t = SystemClock.uptimeMillis()
        sb.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        sb.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        AppStart.runUntil(500)
    }

    fun dump(v: View, d: Int = 0) {
        if (v.visibility != View.VISIBLE) return
        val id = if (v.id > 0) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
        println("  ".repeat(d) + v.javaClass.simpleName + " #" + id + " " + v.width + "x" + v.height)
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), d + 1)
    }

    fun stickersViews() = (0 until v<ViewGroup>(R.id.photoContainer).childCount).map { v<ViewGroup>(R.id.photoContainer).getChildAt(it) }

    fun draw(view: View, x0: Float, y0: Float, x1: Float, y1: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0))
        for (i in 1..5) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0))
        AppStart.runUntil(300)
    }

    fun clickAdd(type: com.fenrovex.typef.common.effect.model.ControlEffectType) {
        val m = v<com.fenrovex.typef.common.effect.MainSectionEffectView>(R.id.additionMenuSection)
        m.getAllChilds().first { it.effectType == type }.performClick()
        AppStart.runUntil(800)
    }

    fun tick() {
        val m = v<com.fenrovex.typef.common.effect.MainSectionEffectView>(R.id.additionMenuSection)
        println("additional " + m.getAllChilds().map { it.effectType })
        m.getAllChilds().first { it.effectType == com.fenrovex.typef.common.effect.model.ControlEffectType.TICK }.performClick()
        AppStart.runUntil(800)
    }

    @Test
    fun explore() {
        EditingStart.phoneWith(File("stubs/camera/media/100FV100/IMG_0001.JPG"))
        home = AppStart.launchToHome()
        org.robolectric.shadows.ShadowLog.stream = System.out
        EditingStart.openEditor(home, "IMG_0001.JPG")
        AppStart.runUntil(3000)
        val menu = v<BasicEffectView>(R.id.basicEffectsMenu)
        println("FILTER0 " + filters() + " bitmap " + v<GImageView>(R.id.ivPhotoEditing).gpuImage.currentBitmap + " ratio " + com.fenrovex.typef.screen.editing.photoediting.PhotoEditingScreen.currentAspectRatioType)
        clickItem(R.id.rvEffectMenu, 0)
        AppStart.runUntil(3000)
        val items = menu.getEffectAdapter().getMEffects()
        println("TONES " + items.map { it.javaClass.simpleName + ":" + it.getIdentifier() })
        items.forEach { println("ITEM " + it.getIdentifier() + " " + it.actualPath + " " + (it.actualPath?.let { p -> File(p).list()?.toList() })) }
        val rv = v<RecyclerView>(R.id.rvEffectItems)
        println("RV count " + rv.adapter!!.itemCount + " children " + rv.childCount + " holder1 " + rv.findViewHolderForAdapterPosition(1) + " sel " + menu.getEffectAdapter().getSelectedPosition())
        clickItem(R.id.rvEffectItems, 1)
        println("current " + menu.getCurrentEffect() + " sel " + menu.getEffectAdapter().getSelectedPosition())
        AppStart.runUntil(3000)
        println("FILTER1 " + filters() + " combine " + menu.getCombineEffect().getAppliedColorEffects()?.second?.percentage)
        slide(80)
        println("after slide " + menu.getCombineEffect().getAppliedColorEffects()?.second?.percentage + " " + filters())
        tick()
        println("section " + menu.getCurrentSection())
        clickItem(R.id.rvEffectMenu, 1)
        println("section " + menu.getCurrentSection() + " items " + menu.getEffectAdapter().getMEffects().map { (it as? com.fenrovex.typef.common.effect.model.ControlEffect)?.type })
        slide(30)
        println("FILTER basic " + filters())
        clickItem(R.id.rvEffectItems, 3)
        slide(90)
        println("FILTER rgb " + filters() + " " + menu.getCombineEffect().getAppliedBasicEffects().mapValues { it.value.percentage.toString() + "/" + it.value.percentageRed })
        tick()
        clickItem(R.id.rvEffectMenu, 2)
        println("section " + menu.getCurrentSection() + " items " + menu.getEffectAdapter().getMEffects().map { (it as? com.fenrovex.typef.common.effect.model.ControlEffect)?.type })
        clickItem(R.id.rvEffectItems, 1)
        val r = v<GImageView>(R.id.ivPhotoEditing).gpuImage.renderer
        println("flipped " + r.isFlippedHorizontally + " " + r.isFlippedVertically)
        tick()
        org.robolectric.shadows.ShadowLog.stream = System.out
        println("ratio " + com.fenrovex.typef.screen.editing.photoediting.PhotoEditingScreen.currentAspectRatioType)
        clickItem(R.id.rvEffectMenu, 3)
        AppStart.runUntil(4000)
        println("section " + menu.getCurrentSection() + " items " + menu.getEffectAdapter().getMEffects().map { it.javaClass.simpleName + ":" + it.getIdentifier() })
        clickItem(R.id.rvEffectItems, 2)
        AppStart.runUntil(3000)
        println("frame " + menu.getCombineEffect().getAppliedFrame()?.getIdentifier() + " " + menu.getCombineEffect().getAppliedFrame()?.actualPath)
        dump(v(R.id.photoContainer))
        clickItem(R.id.rvEffectItems, 1)
        AppStart.runUntil(1000)
        println("frame " + menu.getCombineEffect().getAppliedFrame()?.getIdentifier())
        dump(v(R.id.photoContainer))
        dump(v(R.id.additionMenuSection))
        tick()
        println("section " + menu.getCurrentSection())
        org.robolectric.shadows.ShadowLog.stream = null
        // TEXT
        clickItem(R.id.rvEffectMenu, 4)
        println("section " + menu.getCurrentSection() + " items " + menu.getEffectAdapter().getMEffects().map { (it as? com.fenrovex.typef.common.effect.model.ControlEffect)?.type })
        clickItem(R.id.rvEffectItems, 0)
        val dlg = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        println("dialog " + dlg + " " + dlg?.isShowing)
        dlg.findViewById<android.widget.EditText>(R.id.edtComposeText).setText("Hello")
        dlg.findViewById<View>(R.id.btnComposeDone).performClick()
        AppStart.runUntil(1000)
        fun stickers() = (0 until v<ViewGroup>(R.id.photoContainer).childCount).map { v<ViewGroup>(R.id.photoContainer).getChildAt(it) }
            .filterIsInstance<com.obnofen.photoprinter.coloreffect.sticker.views.StickerView>().flatMap { it.getListSticker() }
        fun texts() = stickers().filterIsInstance<com.obnofen.photoprinter.coloreffect.sticker.icons.TextSticker>().map { it.getText() + "/" + it.getNameFont() + "/" + Integer.toHexString(it.getColor()) }
        println("texts " + texts())
        clickItem(R.id.rvEffectItems, 1)
        val fd = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        println("fonts " + fd + " " + fd.isShowing)
        val rvf = fd.findViewById<RecyclerView>(R.id.rvFonts)
        println("font count " + rvf.adapter!!.itemCount + " children " + rvf.childCount)
        rvf.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        AppStart.runUntil(1000)
        println("texts " + texts() + " fd " + fd.isShowing)
        clickItem(R.id.rvEffectItems, 2)
        AppStart.runUntil(1000)
        dump(v(R.id.brush_fragment))
        val colors = home.findViewById<RecyclerView>(R.id.rvDefaultColor)
        println("colors " + colors?.adapter?.itemCount)
        colors.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        AppStart.runUntil(1000)
        println("texts " + texts())
        tick()
        // STICKERS
        clickItem(R.id.rvEffectMenu, 5)
        AppStart.runUntil(2000)
        println("section " + menu.getCurrentSection() + " items " + menu.getEffectAdapter().getMEffects().map { it.javaClass.simpleName + ":" + it.getIdentifier() })
        clickItem(R.id.rvEffectItems, 0)
        AppStart.runUntil(2000)
        val rvs = home.findViewById<RecyclerView>(R.id.rvStickers)
        println("stickers list " + rvs?.adapter?.itemCount)
        rvs.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        AppStart.runUntil(3000)
        println("stickers " + stickers().map { it.javaClass.simpleName } + " applied " + menu.getCombineEffect().getAppliedStickers().map { it.getIdentifier() })
        tick()
        // BRUSH
        clickItem(R.id.rvEffectMenu, 6)
        AppStart.runUntil(1000)
        println("section " + menu.getCurrentSection())
        val canvas = stickersViews().filterIsInstance<com.fenrovex.typef.common.effect.CanvasView>().last()
        println("canvas " + canvas.width + "x" + canvas.height)
        draw(canvas, 10f, 10f, 100f, 100f)
        draw(canvas, 20f, 50f, 200f, 60f)
        println("lines " + canvas.getNumberOfLines())
        dump(v(R.id.additionMenuSection))
        clickAdd(com.fenrovex.typef.common.effect.model.ControlEffectType.UNDO)
        println("lines after undo " + canvas.getNumberOfLines())
        tick()
        println("canvases " + stickersViews().filterIsInstance<com.fenrovex.typef.common.effect.CanvasView>().map { it.getNumberOfLines() })
        // COMPARE
        val iv = v<GImageView>(R.id.ivPhotoEditing)
        val t = SystemClock.uptimeMillis()
        println("before " + filters() + " vis " + stickersViews().map { it.javaClass.simpleName + ":" + it.visibility })
        iv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        AppStart.runUntil(1500)
        println("pressed " + filters() + " vis " + stickersViews().map { it.javaClass.simpleName + ":" + it.visibility })
        iv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100f, 100f, 0))
        AppStart.runUntil(500)
        println("released " + filters() + " vis " + stickersViews().map { it.javaClass.simpleName + ":" + it.visibility })
        // SAVE
        org.robolectric.shadows.ShadowLog.stream = System.out
        val gl = EditingStart.GlThread(iv.gpuImage.renderer).apply { start() }
        val before = File(com.fenrovex.typef.Constants.PATH_FOLDER_CANON).list()!!.toList()
        v<View>(R.id.btnSave).performClick()
        AppStart.runUntil(10000) { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true && org.robolectric.shadows.ShadowDialog.getLatestDialog() !is com.fenrovex.typef.screen.editing.FontsDialog }
        println("saved " + (File(com.fenrovex.typef.Constants.PATH_FOLDER_CANON).list()!!.toList() - before) + " dialog " + org.robolectric.shadows.ShadowDialog.getLatestDialog())
        val rr = com.fenrovex.typef.common.effect.ImageHelper.saveImageApi30OrAbove(android.graphics.Bitmap.createBitmap(10, 10, android.graphics.Bitmap.Config.ARGB_8888))
        try {
            val ff = File(com.fenrovex.typef.Constants.PATH_FOLDER_CANON, "x.jpg")
            val os = home.contentResolver.openOutputStream(android.net.Uri.fromFile(ff))
            println("os " + os)
            os.use { println("compress " + android.graphics.Bitmap.createBitmap(10, 10, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, it)) }
        } catch (e: Throwable) { e.printStackTrace(System.out) }
        println("direct " + rr.result + " " + rr.pathFile + " " + rr)
        println("edited " + com.fenrovex.typef.screen.browsing.viewer.ViewerScreen.mediaFilesEdited.map { it.path })
        val sd = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        println("dialog text " + sd.findViewById<android.widget.TextView>(android.R.id.message)?.text + " / " + (sd as? androidx.appcompat.app.AlertDialog)?.let { org.robolectric.Shadows.shadowOf(sd as android.app.Dialog) })
        dump(sd.window!!.decorView)
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss()
        org.robolectric.shadows.ShadowLog.stream = System.out
        AppStart.runUntil(500)
        // SHARE
        println("ENV " + android.os.Environment.getExternalStorageDirectory() + " " + android.os.Environment.getExternalStoragePublicDirectory("DCIM") + " " + com.fenrovex.typef.Constants.PATH_FOLDER_CANON)
        println("HRF " + home.supportFragmentManager.findFragmentByTag("HandleResultFragment"))
        val before2 = File(com.fenrovex.typef.Constants.PATH_FOLDER_CANON).list()!!.toList()
        v<View>(R.id.btnShare).performClick()
        AppStart.runUntil(10000) { org.robolectric.Shadows.shadowOf(home).peekNextStartedActivity() != null }
        println("saved2 " + (File(com.fenrovex.typef.Constants.PATH_FOLDER_CANON).list()!!.toList() - before2) + " dialog " + org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing)
        try {
            val mt = com.fenrovex.typef.common.utils.BitmapUtils::class.java.getDeclaredField("mergeTask").apply { isAccessible = true }.get(com.fenrovex.typef.common.utils.BitmapUtils) as java.util.concurrent.Future<*>?
            println("merge " + mt + " " + mt?.get())
        } catch (e: Throwable) { e.printStackTrace(System.out) }
        val share = org.robolectric.Shadows.shadowOf(home).nextStartedActivity
        println("share " + share + " extras " + share?.extras?.keySet()?.toList())
        println("share " + share + " " + share?.extras?.keySet()?.toList() + " " + (share?.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT))?.let { it.toString() + " " + it.extras?.get(android.content.Intent.EXTRA_STREAM) })
        gl.finish()
    }
}
