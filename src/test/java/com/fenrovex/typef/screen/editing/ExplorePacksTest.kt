package com.fenrovex.typef.screen.editing

import com.fenrovex.typef.CanonApplication
import com.fenrovex.typef.common.file.manager.ILocalFileManager
import com.fenrovex.typef.journey.AppStart
import com.fenrovex.typef.journey.EditingStart
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ExplorePacksTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = EditingStart.startBackend()
        @AfterClass @JvmStatic fun stop() = AppStart.stopHosts()
    }

    @Test
    fun explore() {
        EditingStart.phoneWith()
        var seen = mutableListOf<String>()
        val home = AppStart.launchToHome()
        val app = CanonApplication.instance.appComponent
        val sync = app.provideSynchronizeEffectsManager()
        println("syncing " + sync.isSyncing)
        AppStart.runUntil(20000) { !sync.isSyncing }
        val dao = app.provideEffectDao()
        println("db " + dao.getAllEffectsByType(1).blockingGet().map { it.effectID to it.downloadUrl } + dao.getAllEffectsByType(4).blockingGet().map { it.effectID } + dao.getAllEffectsByType(2).blockingGet().map { it.effectID to it.categoryID })
        println("cats " + app.provideStickerCategoryDao().javaClass.methods.map { it.name }.filter { it.startsWith("get") })
        File(ILocalFileManager.localRootPath + "/Effect").walkTopDown().forEach { println("F " + it.relativeTo(File(ILocalFileManager.localRootPath))) }
    }
}
