/*
 * Process-wide application class: on start it publishes itself as the static instance, builds and
 * injects the dependency graph, installs an RxJava error handler, makes sure the media folder
 * exists and loads the native player library; on terminate it disconnects the camera manager and
 * releases that library.
 */
package com.fenrovex.typef

import android.app.Application

import com.fenrovex.typef.di.component.AppComponent
import com.fenrovex.typef.di.component.DaggerAppComponent
import com.fenrovex.typef.di.module.AppModule
import com.fenrovex.typef.di.module.NetworkModule
import com.fenrovex.typef.fa.AnalyticsManager
import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager
import com.fenrovex.typef.videoplayer.ijkplayer.IJKLibraryLoader

import io.reactivex.internal.functions.Functions
import io.reactivex.plugins.RxJavaPlugins

import java.io.File

import javax.inject.Inject

class CanonApplication : Application() {

    var scale: Float = 1.0f

    var region = ""

    override fun onCreate() {
        super.onCreate()
        // Assigned first, because anything reading the static instance, such as the localization
        // paths in Constants, throws until it is set.
        instance = this
        appComponent = buildAppComponent()
        appComponent.inject(this)
        // Undeliverable RxJava errors are dropped here instead of reaching the thread's
        // uncaught-exception handler.
        RxJavaPlugins.setErrorHandler(Functions.emptyConsumer())
        createFolderCanon()
        IJKLibraryLoader.loadNativeLib()
        AnalyticsManager.initAnalytics(this)
    }

    /**
     * Create Folder "/Canon FV100" at startup time
     */
    private fun createFolderCanon() {
        val canonFolder = File(Constants.PATH_FOLDER_CANON)
        if (!canonFolder.exists()) {
            canonFolder.mkdirs()
        }
    }

    /**
     * Null until appComponent.inject runs in onCreate, which is why onTerminate uses a safe call.
     */
    @Inject
    @JvmField
    var cameraDevicesManager: CameraDevicesManager? = null

    override fun onTerminate() {
        cameraDevicesManager?.disconnect()
        IJKLibraryLoader.releaseNativeLib()
        super.onTerminate()
    }

    private fun buildAppComponent(): AppComponent = DaggerAppComponent
        .builder().appModule(AppModule(this)).networkModule(NetworkModule())
        .build()

    lateinit var appComponent: AppComponent
        private set

    companion object {
        lateinit var instance: CanonApplication
            private set
    }

    fun isUSCanadaRegionOrCanadaRegion() : Boolean {
        return region == Constants.Region.CANADA || region == Constants.Region.US_CANADA
    }
}
