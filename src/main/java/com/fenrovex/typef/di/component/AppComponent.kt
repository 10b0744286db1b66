/*
 * Declares the singleton root Dagger component, built from AppModule and NetworkModule, which
 * creates each @Singleton binding once per component instance. Its provision methods are the only
 * bindings that dependent components such as ScreenComponent can reach. Anything provided
 * internally but not listed here stays private to this graph, for example IConstant, Retrofit and
 * UpdateExpiredEffectsUseCase. To hand a singleton to screens, add a method here as well as its
 * @Provides.
 */
package com.fenrovex.typef.di.component

import android.content.Context
import android.content.SharedPreferences

import com.fenrovex.typef.CanonApplication
import com.fenrovex.typef.common.file.downloader.IFileDownloader
import com.fenrovex.typef.common.file.manager.ILocalFileManager
import com.fenrovex.typef.common.utils.ICanonLocationHelper
import com.fenrovex.typef.db.AppDataBase
import com.fenrovex.typef.db.dao.CameraDao
import com.fenrovex.typef.db.dao.EffectDAO
import com.fenrovex.typef.db.dao.NotificationDao
import com.fenrovex.typef.db.dao.StickerCategoryDAO
import com.fenrovex.typef.di.ApplicationContext
import com.fenrovex.typef.di.module.AppModule
import com.fenrovex.typef.di.module.NetworkModule
import com.fenrovex.typef.networking.NetworkingService
import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager
import com.fenrovex.typef.repositories.connector.ble.usecase.BLEScanManager
import com.fenrovex.typef.repositories.effect.usecase.SynchronizeEffectsManager
import com.galratec.mvpbase.di.component.BaseInjectorComponent

import dagger.Component

import javax.inject.Singleton

@Singleton
@Component(modules = [AppModule::class, NetworkModule::class])
interface AppComponent : BaseInjectorComponent {

    /**
     * Fills the application's @Inject fields; CanonApplication.onCreate calls it with itself.
     */
    fun inject(application: CanonApplication)

    /**
     * The qualifier must match AppModule's provider, because no unqualified Context binding exists
     * in either module, so Dagger would fail to build the graph without it.
     */
    @ApplicationContext
    fun provideApplicationContext(): Context

    fun provideSettingsSharedPreference(): SharedPreferences

    fun provideAppDataBase(): AppDataBase

    fun provideNetworkingService(): NetworkingService

    /**
     * All four DAOs come from the same AppDataBase singleton, so every consumer works on one
     * database instance.
     */
    fun provideCameraDao(): CameraDao
    fun provideNotificationDao(): NotificationDao
    fun provideEffectDao(): EffectDAO
    fun provideStickerCategoryDao(): StickerCategoryDAO

    fun provideCameraDeviceManager(): CameraDevicesManager

    fun provideCanonLocationHelper(): ICanonLocationHelper

    fun provideBLEScanner(): BLEScanManager

    fun provideFileDownloader(): IFileDownloader

    fun provideLocalFileManager(): ILocalFileManager

    fun provideSynchronizeEffectsManager(): SynchronizeEffectsManager

}
