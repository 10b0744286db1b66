package com.fenrovex.typef.screen.editing

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.typef.Constants
import com.fenrovex.typef.R
import com.fenrovex.typef.common.effect.BasicEffectView
import com.fenrovex.typef.common.effect.EffectSeekBar
import com.fenrovex.typef.common.effect.MainSectionEffectView
import com.fenrovex.typef.common.effect.model.ControlEffect
import com.fenrovex.typef.common.effect.model.ControlEffectType
import com.fenrovex.typef.journey.AppStart
import com.fenrovex.typef.journey.EditingStart
import com.fenrovex.typef.screen.HomeActivity
import com.fenrovex.typef.screen.editing.videoediting.VideoEditingScreen
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(shadows = [EditingStart.MediaScanner::class])
class ExploreVideoTest {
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

    fun slide(percent: Int) {
        val sb = v<EffectSeekBar>(R.id.sbEffect)
        val x = sb.width * percent / 100f; val y = sb.height - 2f
        val t = SystemClock.uptimeMillis()
        sb.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        sb.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        AppStart.runUntil(500)
    }

    fun clickAdd(type: ControlEffectType) {
        val m = v<MainSectionEffectView>(R.id.additionMenuSection)
        println("additional " + m.getAllChilds().map { it.effectType })
        m.getAllChilds().first { it.effectType == type }.performClick()
        AppStart.runUntil(800)
    }

    fun dump(v: View, d: Int = 0) {
        if (v.visibility != View.VISIBLE) return
        val id = if (v.id > 0) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
        println("  ".repeat(d) + v.javaClass.simpleName + " #" + id + " " + v.width + "x" + v.height)
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), d + 1)
    }

    @Test
    fun explore() {
        val folder = EditingStart.phoneWith(File("stubs/camera/media/100FV100/MVI_0004.MP4"))
        EditingStart.clipFacts(File(folder, "MVI_0004.MP4").absolutePath, 1920, 1080, 8000)
        home = AppStart.launchToHome()
        EditingStart.openEditor(home, "MVI_0004.MP4")
        AppStart.runUntil(3000)
        println("DEST " + home.findNavController(R.id.fragment).currentDestination)
        dump(home.window.decorView)
        val screen = home.supportFragmentManager.findFragmentById(R.id.fragment)!!.childFragmentManager.fragments[0] as VideoEditingScreen
        val presenter = screen.getPresenter()!!
        println("filters " + presenter.getCurrentFilter())
        val menu = v<BasicEffectView>(R.id.basicEffectsMenu)
        fun filt() = presenter.getCurrentFilter().entries.joinToString { it.key.toString() + "=" + it.value?.javaClass?.simpleName }
        // TRIM
        clickItem(R.id.rvEffectMenu, 0)
        println("mode " + presenter.currentMode)
        dump(v(R.id.timeLineTrimVideo))
        val adjust = home.findViewById<com.fenrovex.typef.screen.browsing.playingvideo.AdjustView>(R.id.adjustView)
        val wb = adjust.resources.getDimension(R.dimen.adjust_view_width_barrier)
        val t = SystemClock.uptimeMillis()
        val x1 = wb + (adjust.width - 2 * wb) / 4
        adjust.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, wb / 2, adjust.height - 2f, 0))
        adjust.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, wb / 2 + 1, adjust.height - 2f, 0))
        adjust.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, adjust.height - 2f, 0))
        adjust.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x1, adjust.height - 2f, 0))
        AppStart.runUntil(500)
        println("adjust " + adjust.timeStartOfAdjustView + " - " + adjust.timeEndOfAdjustView)
        home.findViewById<View>(R.id.btnApply).performClick()
        AppStart.runUntil(800)
        println("mode " + presenter.currentMode + " span " + home.findViewById<com.fenrovex.typef.screen.browsing.playingvideo.TimeLineTrimVideo>(R.id.timeLineTrimVideo).spaceTimeAdjustView)
        // BASIC
        clickItem(R.id.rvEffectMenu, 1)
        println("section " + menu.getCurrentSection() + " " + filt())
        slide(70)
        println("basic " + menu.getCombineEffect().getAppliedBasicEffects().mapValues { it.value.percentage } + " " + filt())
        clickAdd(ControlEffectType.TICK)
        // TONE
        clickItem(R.id.rvEffectMenu, 2)
        AppStart.runUntil(2000)
        println("tones " + menu.getEffectAdapter().getMEffects().map { it.getIdentifier() })
        clickItem(R.id.rvEffectItems, 2)
        AppStart.runUntil(2000)
        println("tone " + menu.getCombineEffect().getAppliedColorEffects()?.first?.getIdentifier() + " " + filt())
        clickAdd(ControlEffectType.TICK)
        // FRAME
        clickItem(R.id.rvEffectMenu, 3)
        AppStart.runUntil(2000)
        println("frames " + menu.getEffectAdapter().getMEffects().map { it.javaClass.simpleName + ":" + it.getIdentifier() } + " ratio " + com.fenrovex.typef.screen.editing.photoediting.PhotoEditingScreen.currentAspectRatioType)
        clickItem(R.id.rvEffectItems, 1)
        AppStart.runUntil(3000)
        println("frame " + menu.getCombineEffect().getAppliedFrame()?.getIdentifier() + " " + menu.getCombineEffect().getAppliedFrame()?.actualPath)
        dump(v(R.id.aspectRatioView))
        clickAdd(ControlEffectType.TICK)
        // ROTATE
        v<RecyclerView>(R.id.rvEffectMenu).scrollToPosition(4); AppStart.runUntil(300)
        clickItem(R.id.rvEffectMenu, 4)
        println("rotate items " + menu.getEffectAdapter().getMEffects().map { (it as? ControlEffect)?.type })
        clickItem(R.id.rvEffectItems, 1)
        clickAdd(ControlEffectType.TICK)
        println("flip " + presenter.javaClass.getDeclaredField("isFlipHorizontal").apply { isAccessible = true }.get(presenter))
        // SAVE
        org.robolectric.shadows.ShadowLog.stream = System.out
        val before = File(Constants.PATH_FOLDER_CANON).list()!!.toList()
        v<View>(R.id.ivSaveVideoEdit).performClick()
        AppStart.runUntil(15000) { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true }
        println("saved " + (File(Constants.PATH_FOLDER_CANON).list()!!.toList() - before) + " " + filt())
        val d = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        println("dialog " + d?.findViewById<android.widget.TextView>(android.R.id.message)?.text)
        fun field(o: Any, c: Class<*>, n: String) = c.getDeclaredField(n).apply { isAccessible = true }.get(o)
        val comp = field(presenter, presenter.javaClass, "viewGPUMp4Composer")!!
        val cf = field(comp, comp.javaClass, "filter")!!
        val members = field(cf, com.daasuu.gpuv.egl.filter.GlFilterGroup::class.java, "filters") as List<*>
        println("composer flipH " + field(comp, comp.javaClass, "flipHorizontal") + " size " + field(comp, comp.javaClass, "outputWidth") + "x" + field(comp, comp.javaClass, "outputHeight") + " src " + field(comp, comp.javaClass, "srcPath") + " dst " + field(comp, comp.javaClass, "destPath"))
        println("members " + members.map { it!!.javaClass.simpleName })
        val out = File(Constants.PATH_FOLDER_CANON).listFiles()!!.filter { it.name.startsWith("MOV") }
        println("out " + out.map { it.name + ":" + it.length() } + " src " + File(Constants.PATH_FOLDER_CANON, "MVI_0004.MP4").length())
        d.dismiss(); AppStart.runUntil(500)
        // SHARE
        v<View>(R.id.ivShareVideoEdit).performClick()
        AppStart.runUntil(15000) { org.robolectric.Shadows.shadowOf(home).peekNextStartedActivity() != null }
        val share = org.robolectric.Shadows.shadowOf(home).nextStartedActivity
        println("share " + share + " " + share?.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)?.let { it.toString() + " " + it.extras?.get(android.content.Intent.EXTRA_STREAM) })
    }
}
