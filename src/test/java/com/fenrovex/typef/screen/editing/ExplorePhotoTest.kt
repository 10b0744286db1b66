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
        EditingStart.openEditor(home, "IMG_0001.JPG")
        AppStart.runUntil(3000)
        val menu = v<BasicEffectView>(R.id.basicEffectsMenu)
        println("FILTER0 " + filters())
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
        clickItem(R.id.rvEffectMenu, 3)
        AppStart.runUntil(2000)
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
    }
}
