/*
 * Binds each repository interface that the use cases depend on to a concrete implementation, built
 * from contexts, SharedPreferences, DAOs, CameraDevicesManager, NetworkingService or the location
 * helper. Dagger calls these provider methods when a dependent object is built, and no provider
 * calls another one directly. Location, network connector and camera action each have a @RealRepo
 * and a @StubRepo provider. Both providers in each pair return the same type, so the annotation at
 * the injection site picks one. The firmware and sticker-category bindings carry neither
 * annotation, so they are requested without one.
 */
package com.fenrovex.typef.di.module

import android.content.Context
import android.content.SharedPreferences

import com.fenrovex.typef.common.utils.ICanonLocationHelper
import com.fenrovex.typef.db.dao.CameraDao
import com.fenrovex.typef.db.dao.EffectDAO
import com.fenrovex.typef.db.dao.NotificationDao
import com.fenrovex.typef.db.dao.StickerCategoryDAO
import com.fenrovex.typef.di.ActivityContext
import com.fenrovex.typef.di.ApplicationContext
import com.fenrovex.typef.di.ContainerScreenScope
import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.di.StubRepo
import com.fenrovex.typef.networking.NetworkingService
import com.fenrovex.typef.repositories.about.AboutInfoRepository
import com.fenrovex.typef.repositories.about.IAboutInfoRepository
import com.fenrovex.typef.repositories.cameraaction.CameraActionRepository
import com.fenrovex.typef.repositories.cameraaction.ICameraActionRepository
import com.fenrovex.typef.repositories.cameraaction.StubCameraActionRepository
import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager
import com.fenrovex.typef.repositories.cameradevice.ILocalCameraDeviceRepository
import com.fenrovex.typef.repositories.cameradevice.LocalCameraDeviceRepository
import com.fenrovex.typef.repositories.connector.ConnectorRepository
import com.fenrovex.typef.repositories.connector.IConnectorRepository
import com.fenrovex.typef.repositories.connector.ble.BLEConnectorRepository
import com.fenrovex.typef.repositories.connector.ble.IBLEConnectorRepository
import com.fenrovex.typef.repositories.connector.network.INetworkConnectorRepository
import com.fenrovex.typef.repositories.connector.network.NetworkConnectorRepository
import com.fenrovex.typef.repositories.connector.network.StubNetworkConnectorRepository
import com.fenrovex.typef.repositories.connector.wifi.IWifiConnectorRepository
import com.fenrovex.typef.repositories.connector.wifi.WifiConnectorRepository
import com.fenrovex.typef.repositories.data.DataLocalRepository
import com.fenrovex.typef.repositories.data.IDataLocalRepository
import com.fenrovex.typef.repositories.decodeimage.DecodeImageRepository
import com.fenrovex.typef.repositories.decodeimage.IDecodeImageRepository
import com.fenrovex.typef.repositories.effect.EffectRepository
import com.fenrovex.typef.repositories.effect.IEffectRepository
import com.fenrovex.typef.repositories.effect.IStickerCategoryRepository
import com.fenrovex.typef.repositories.effect.StickerCategoryRepository
import com.fenrovex.typef.repositories.firmware.FirmwareRepository
import com.fenrovex.typef.repositories.firmware.IFirmwareRepository
import com.fenrovex.typef.repositories.guide.IUserGuideRepository
import com.fenrovex.typef.repositories.guide.UserGuideRepository
import com.fenrovex.typef.repositories.hardware.HardwareRepository
import com.fenrovex.typef.repositories.hardware.IHardwareRepository
import com.fenrovex.typef.repositories.hardwaretracking.HardwareTrackingRepository
import com.fenrovex.typef.repositories.hardwaretracking.IHardwareTrackingRepository
import com.fenrovex.typef.repositories.localization.ILocalizationRepository
import com.fenrovex.typef.repositories.localization.LocalizationRepository
import com.fenrovex.typef.repositories.location.ILocationRepository
import com.fenrovex.typef.repositories.location.LocationRepository
import com.fenrovex.typef.repositories.location.StubLocationRepository
import com.fenrovex.typef.repositories.media.CameraDeviceMediaRepository
import com.fenrovex.typef.repositories.media.ICameraDeviceMediaRepository
import com.fenrovex.typef.repositories.media.ILocalMediaRepository
import com.fenrovex.typef.repositories.media.LocalMediaRepository
import com.fenrovex.typef.repositories.media.usecase.SetCLNTInfoUseCase
import com.fenrovex.typef.repositories.notification.ILocalNotificationRepository
import com.fenrovex.typef.repositories.notification.INotificationRepository
import com.fenrovex.typef.repositories.notification.LocalNotificationRepository
import com.fenrovex.typef.repositories.notification.NotificationRepository
import com.fenrovex.typef.repositories.printer.IMiniPrinterRepository
import com.fenrovex.typef.repositories.printer.MiniPrinterRepository
import com.fenrovex.typef.repositories.settings.ISettingRepository
import com.fenrovex.typef.repositories.settings.SettingsRepository
import com.fenrovex.typef.repositories.settings.usecase.LanguageSettingUseCase

import dagger.Module
import dagger.Provides

/**
 * Repositories dependency injection
 * class introduce repositories objects to UseCases objects
 *
 * @constructor Create empty Repositories module
 */
@Module
class RepositoriesModule {
  @ContainerScreenScope
  @RealRepo
  @Provides
  fun provideRealLocalMediaRepository(@ActivityContext context: Context): ILocalMediaRepository =
    LocalMediaRepository(
      context
    )

  /**
   * Builds the camera-side media repository around CameraDevicesManager, the same type that the
   * wifi, BLE, settings, firmware, hardware and camera-action providers receive.
   */
  @ContainerScreenScope
  @RealRepo
  @Provides
  fun provideRealCameraDeviceRepository(manager: CameraDevicesManager): ICameraDeviceMediaRepository {
    return CameraDeviceMediaRepository(manager)
  }

  /**
   * Wifi connection handling is given only the camera manager and no context or preferences.
   */
  @ContainerScreenScope
  @RealRepo
  @Provides
  fun provideRealWifiConnectorRepository(manager: CameraDevicesManager): IWifiConnectorRepository {
    return WifiConnectorRepository(manager)
  }

  /**
   * BLE is the connector that also takes SharedPreferences; the manager goes first and the
   * preferences second, as the constructor call expects.
   */
  @ContainerScreenScope
  @RealRepo
  @Provides
  fun provideRealBLEConnectorRepository(
    manager: CameraDevicesManager,
    sharedPreferences: SharedPreferences
  ): IBLEConnectorRepository = BLEConnectorRepository(
    manager,
    sharedPreferences
  )

  /**
   * Local data storage is built from the Activity context alone, like the media, printer,
   * location, network and decode-image repositories.
   */
  @ContainerScreenScope
  @RealRepo
  @Provides
  fun provideRealDataLocalRepository(@ActivityContext context: Context): IDataLocalRepository =
    DataLocalRepository(
      context
    )

  /**
   * The printer repository also gets the screen's Activity as its Context.
   */
  @ContainerScreenScope
  @RealRepo
  @Provides
  fun provideRealMiniPrinterRepository(@ActivityContext context: Context): IMiniPrinterRepository =
    MiniPrinterRepository(
      context
    )

  /**
   * Needs no dependencies, so Dagger builds it with an empty constructor call.
   */
  @ContainerScreenScope
  @RealRepo
  @Provides
  fun provideRealConnectorRepository(): IConnectorRepository = ConnectorRepository()

  /**
   * The notification repository combines the network service, the location helper and the Activity
   * context, passed in that order.
   */
  @ContainerScreenScope
  @RealRepo
  @Provides
  fun provideRealNotificationRepository(
    networkingService: NetworkingService,
    canonLocationHelper: ICanonLocationHelper,
    @ActivityContext context: Context
  ): INotificationRepository =
    NotificationRepository(networkingService, canonLocationHelper, context)

  /**
   * Settings get both the camera manager and SharedPreferences, the same pair the BLE connector
   * receives.
   */
  @ContainerScreenScope
  @RealRepo
  @Provides
  fun provideRealSettingRepository(
    manager: CameraDevicesManager,
    sharedPreferences: SharedPreferences
  ): ISettingRepository = SettingsRepository(manager, sharedPreferences)

  @ContainerScreenScope
  @Provides
  fun provideFirmwareRepository(
    manager: CameraDevicesManager,
    setCLNTInfoUseCase: SetCLNTInfoUseCase,
    networkingService: NetworkingService,
    sharedPreferences: SharedPreferences
  ): IFirmwareRepository =
    FirmwareRepository(manager, setCLNTInfoUseCase, networkingService, sharedPreferences)

  /**
   * The hardware repository is built on the camera manager alone.
   */
  @ContainerScreenScope
  @RealRepo
  @Provides
  fun provideHardwareRepository(manager: CameraDevicesManager): IHardwareRepository =
    HardwareRepository(manager)

  /**
   * The about-info repository needs only the location helper.
   */
  @ContainerScreenScope
  @RealRepo
  @Provides
  fun provideAboutInfoRepository(locationHelper: ICanonLocationHelper): IAboutInfoRepository =
    AboutInfoRepository(locationHelper)

  /**
   * The user guide repository takes LanguageSettingUseCase in addition to context, network and
   * location, so the guide can depend on the chosen language setting.
   */
  @ContainerScreenScope
  @RealRepo
  @Provides
  fun provideUserGuideRepository(
    @ActivityContext context: Context,
    networkingService: NetworkingService,
    locationHelper: ICanonLocationHelper,
    settingUseCase: LanguageSettingUseCase
  ):
      IUserGuideRepository = UserGuideRepository(
    context,
    networkingService,
    locationHelper,
    settingUseCase
  )

  @ContainerScreenScope
  @StubRepo
  @Provides
  fun provideStubLocationRepository(): ILocationRepository = StubLocationRepository()

  @ContainerScreenScope
  @RealRepo
  @Provides
  fun provideLocationRepository(@ActivityContext context: Context): ILocationRepository =
    LocationRepository(context)

  @ContainerScreenScope
  @StubRepo
  @Provides
  fun provideStubNetworkConnectorRepository() : INetworkConnectorRepository =
    StubNetworkConnectorRepository()

  /**
   * The real network connector needs the Activity context.
   */
  @ContainerScreenScope
  @RealRepo
  @Provides
  fun provideNetworkConnectorRepository(@ActivityContext context: Context) : INetworkConnectorRepository =
    NetworkConnectorRepository(context)

  /**
   * Reads and writes stored cameras through CameraDao.
   */
  @ContainerScreenScope
  @RealRepo
  @Provides
  fun provideLocalCameraDeviceRepository(cameraDao: CameraDao): ILocalCameraDeviceRepository {
    return LocalCameraDeviceRepository(cameraDao)
  }

  /**
   * Stored notifications go through NotificationDao, separate from the network-backed
   * INotificationRepository.
   */
  @ContainerScreenScope
  @RealRepo
  @Provides
  fun provideLocalNotificationRepository(notificationDao: NotificationDao): ILocalNotificationRepository {
    return LocalNotificationRepository(notificationDao)
  }

  /**
   * The real camera-action repository sends its actions through the camera manager.
   */
  @ContainerScreenScope
  @RealRepo
  @Provides
  fun provideCameraActionRepository(cameraDevicesManager: CameraDevicesManager): ICameraActionRepository {
    return CameraActionRepository(cameraDevicesManager)
  }

  @ContainerScreenScope
  @StubRepo
  @Provides
  fun provideStubCameraActionRepository(): ICameraActionRepository {
    return StubCameraActionRepository()
  }

  /**
   * Image decoding gets the Activity context.
   */
  @ContainerScreenScope
  @RealRepo
  @Provides
  fun provideRealDecodeImageRepository(@ActivityContext context: Context) : IDecodeImageRepository =
    DecodeImageRepository(context)

  @ContainerScreenScope
  @RealRepo
  @Provides
  fun provideLocalizeRepository(
    networkingService: NetworkingService,
    @ApplicationContext context: Context,
    locationHelper: ICanonLocationHelper
  ): ILocalizationRepository =
    LocalizationRepository(networkingService, context, locationHelper)

  /**
   * Hardware tracking uses the network service and location helper, but no context.
   */
  @ContainerScreenScope
  @RealRepo
  @Provides
  fun provideRealHardwareTrackingRepository(
    networkingService: NetworkingService,
    canonLocationHelper: ICanonLocationHelper
  ): IHardwareTrackingRepository =
    HardwareTrackingRepository(networkingService, canonLocationHelper)

  /**
   * Effects are backed by EffectDAO.
   */
  @ContainerScreenScope
  @RealRepo
  @Provides
  fun provideRealEffectsRepository(effectDAO: EffectDAO): IEffectRepository =
    EffectRepository(effectDAO)

  @ContainerScreenScope
  @Provides
  fun provideStickerCategoryRepository(stickerCategoryDAO: StickerCategoryDAO): IStickerCategoryRepository =
    StickerCategoryRepository(stickerCategoryDAO)
}
