/*
 * Builds the application-wide singletons from the Application given to its constructor. The
 * Context feeds the settings preferences and the Room database, the database yields the DAOs, and
 * those DAOs plus NetworkingService from NetworkModule feed the camera, file-download and
 * effect-synchronisation managers. Dagger resolves each provider's parameters from other bindings
 * in AppComponent, so the order of methods here does not matter.
 */
package com.fenrovex.typef.di.module

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import androidx.room.Room

import com.fenrovex.typef.base.constant.GlobalConstant
import com.fenrovex.typef.base.constant.IConstant
import com.fenrovex.typef.common.file.downloader.FileDownloader
import com.fenrovex.typef.common.file.downloader.IFileDownloader
import com.fenrovex.typef.common.file.manager.ILocalFileManager
import com.fenrovex.typef.common.file.manager.LocalFileManager
import com.fenrovex.typef.common.utils.CanonLocationHelper
import com.fenrovex.typef.common.utils.ICanonLocationHelper
import com.fenrovex.typef.db.AppDataBase
import com.fenrovex.typef.db.dao.CameraDao
import com.fenrovex.typef.db.dao.EffectDAO
import com.fenrovex.typef.db.dao.NotificationDao
import com.fenrovex.typef.db.dao.StickerCategoryDAO
import com.fenrovex.typef.di.ApplicationContext
import com.fenrovex.typef.networking.NetworkingService
import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager
import com.fenrovex.typef.repositories.cameradevice.LocalCameraDeviceRepository
import com.fenrovex.typef.repositories.connector.ble.usecase.BLEScanManager
import com.fenrovex.typef.repositories.effect.EffectRepository
import com.fenrovex.typef.repositories.effect.usecase.SynchronizeEffectsManager
import com.fenrovex.typef.repositories.effect.usecase.UpdateExpiredEffectsUseCase
import com.fenrovex.typef.repositories.hardwaretracking.HardwareTrackingRepository
import com.fenrovex.typef.repositories.notification.NotificationRepository

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class AppModule(private val applicationContext: Application) {
    @Provides
    @Singleton
    @ApplicationContext
    fun provideContext(): Context {
        return this.applicationContext
    }

    @Provides
    @Singleton
    fun provideApplicationConstant(): IConstant {
        return GlobalConstant()
    }

    /**
     * MODE_PRIVATE makes the file readable only by this app. Changing the file name would silently
     * open a new empty file and lose the saved settings.
     */
    @Provides
    @Singleton
    fun provideAppSettingsSharedPreference(@ApplicationContext context: Context): SharedPreferences =
        context.getSharedPreferences("com.fenrovex.cebm.minicam.android.us_PREFS_SETTINGS", Context.MODE_PRIVATE)

    /**
     * The two added migrations are used where they cover a version step. Any step they do not
     * cover makes Room drop and recreate all tables, losing stored rows. allowMainThreadQueries
     * lets DAO calls run on the UI thread instead of throwing.
     */
    @Provides
    @Singleton
    fun provideAppDatabase(@ApplicationContext context: Context): AppDataBase{
        return Room.databaseBuilder(context, AppDataBase::class.java, "type-f-database")
            .fallbackToDestructiveMigration()
            .addMigrations(AppDataBase.MIGRATION_1_2, AppDataBase.MIGRATION_2_3)
            .allowMainThreadQueries()
            .build()
    }

    @Provides
    @Singleton
    fun provideCameraDao(db: AppDataBase): CameraDao = db.cameraDao()

    @Provides
    @Singleton
    fun provideNotificationDao(db: AppDataBase): NotificationDao = db.notificationDao()

    @Provides
    @Singleton
    fun provideEffectDao(db: AppDataBase): EffectDAO = db.effectDAO()

    @Provides
    @Singleton
    fun provideStickerCategoryDao(db: AppDataBase): StickerCategoryDAO = db.stickerCategoryDAO()


    /**
     * The three repositories are constructed here rather than injected, so they exist only inside
     * this manager. The Notification and HardwareTracking repositories share the same
     * NetworkingService and location helper singletons.
     */
    @Provides
    @Singleton
    fun provideCameraDeviceManager(
        @ApplicationContext context: Context,
        cameraDao: CameraDao,
        sharedPreferences: SharedPreferences,
        networkingService: NetworkingService,
        locationHelper: ICanonLocationHelper
    ): CameraDevicesManager {
        return CameraDevicesManager(
            context,
            LocalCameraDeviceRepository(cameraDao),
            HardwareTrackingRepository(networkingService, locationHelper),
            NotificationRepository(networkingService, locationHelper, context),
            sharedPreferences
        )
    }

    @Provides
    @Singleton
    fun provideCanonLocationHelper(): ICanonLocationHelper {
        return CanonLocationHelper.getInstances(applicationContext)
    }

    /**
     * The scanner receives the Application from the constructor field, not an activity Context.
     */
    @Provides
    @Singleton
    fun provideBLEScanner(): BLEScanManager {
        return BLEScanManager(applicationContext)
    }

    /**
     * Needs UpdateExpiredEffectsUseCase, so Dagger builds that binding first; since AppComponent
     * does not expose it, only providers inside this graph can obtain it.
     */
    @Provides
    @Singleton
    fun provideFileDownloader(
        networkingService: NetworkingService,
        updateExpiredEffectsUseCase: UpdateExpiredEffectsUseCase
    ): IFileDownloader {
        return FileDownloader(networkingService, updateExpiredEffectsUseCase)
    }

    @Provides
    @Singleton
    fun provideUpdateExpiredEffectsUseCase(
        networkingService: NetworkingService,
        effectRepository: EffectRepository
    ): UpdateExpiredEffectsUseCase {
        return UpdateExpiredEffectsUseCase(networkingService, effectRepository)
    }

    /**
     * Dagger does not construct this object; it is taken from LocalFileManager's static
     * getInstance.
     */
    @Provides
    @Singleton
    fun provideLocalFileManager(): ILocalFileManager {
        return LocalFileManager.getInstance()
    }

    /**
     * The manager receives the same file manager, downloader and DAO instances as every other
     * binding, so its database work goes through the shared AppDataBase.
     */
    @Provides
    @Singleton
    fun provideSynchronizeEffectsManager(
        networkingService: NetworkingService,
        localFileManager: ILocalFileManager,
        fileDownloader: IFileDownloader,
        effectDAO: EffectDAO,
        stickerCategoryDAO: StickerCategoryDAO
    ): SynchronizeEffectsManager {
        return SynchronizeEffectsManager(networkingService, localFileManager, fileDownloader, effectDAO, stickerCategoryDAO)
    }

}
