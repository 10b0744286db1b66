/*
 * Builds HomeContainerPresenter objects by taking one value from each of nineteen providers and
 * passing them, in a fixed order, to the presenter's constructor. The providers are supplied once,
 * through create or the public constructor, and kept in final fields. Every get call then queries
 * all of them again and builds a new presenter through newInstance. newInstance is the single
 * place that calls the presenter constructor, so code that already holds the nineteen dependencies
 * can build a presenter without any providers. The constructor, create, get and newInstance all
 * use the same parameter order and must change together.
 */
package com.fenrovex.typef.screen;

import android.content.SharedPreferences;

import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager;
import com.fenrovex.typef.repositories.cameradevice.usecase.GetAllCameraDeviceUseCase;
import com.fenrovex.typef.repositories.cameradevice.usecase.RemoveInsertSDCardListenerUseCase;
import com.fenrovex.typef.repositories.connector.ble.usecase.BLEScanManager;
import com.fenrovex.typef.repositories.connector.ble.usecase.ConnectBLECameraDeviceUseCase;
import com.fenrovex.typef.repositories.connector.network.usecase.CheckNetworkConnectorUseCase;
import com.fenrovex.typef.repositories.connector.wifi.usecase.ConnectWIFICameraDeviceUseCase;
import com.fenrovex.typef.repositories.data.usecase.CheckEULAUseCase;
import com.fenrovex.typef.repositories.data.usecase.CheckTutorialUseCase;
import com.fenrovex.typef.repositories.firmware.usecase.CancelPutFileUseCase;
import com.fenrovex.typef.repositories.firmware.usecase.CheckUpdatableUseCase;
import com.fenrovex.typef.repositories.localization.usecase.LocalizationUseCase;
import com.fenrovex.typef.repositories.media.usecase.CacheRemoteOriginFileUseCase;
import com.fenrovex.typef.repositories.media.usecase.CancelDownloadRemoteFileUseCase;
import com.fenrovex.typef.repositories.media.usecase.DeleteFileCameraDeviceUseCase;
import com.fenrovex.typef.repositories.notification.usecase.GetNotificationsUseCase;
import com.fenrovex.typef.repositories.notification.usecase.SynchronizeNotificationLocalUseCase;
import com.fenrovex.typef.repositories.notification.usecase.UpdateStatusNotificationLocalUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Implements Dagger's Factory, so it can be used wherever a Provider of HomeContainerPresenter is
 * expected. It holds no presenter of its own, and the providers are its only state.
 */
public final class HomeContainerPresenter_Factory implements Factory<HomeContainerPresenter> {
  /**
   * The fields are declared in the same order as the arguments in get and newInstance. They are
   * final and only read, so a factory keeps the providers it was built with for its whole life.
   */
  private final Provider<CheckEULAUseCase> checkEULAUseCaseProvider;

  private final Provider<GetAllCameraDeviceUseCase> getAllCameraDeviceUCProvider;

  private final Provider<CheckTutorialUseCase> checkTutorialUseCaseProvider;

  private final Provider<UpdateStatusNotificationLocalUseCase>
      updateStatusNotificationLocalUseCaseProvider;

  private final Provider<CheckNetworkConnectorUseCase> checkNetworkConnectorUseCaseProvider;

  private final Provider<GetNotificationsUseCase> getNotificationsUseCaseProvider;

  private final Provider<SynchronizeNotificationLocalUseCase>
      synchronizeNotificationLocalUseCaseProvider;

  private final Provider<ConnectWIFICameraDeviceUseCase> connectWIFICameraDeviceUseCaseProvider;

  private final Provider<ConnectBLECameraDeviceUseCase> connectBLECameraDeviceUseCaseProvider;

  /**
   * Supplies the CameraDevicesManager passed tenth. HomeActivity_MembersInjector also takes a
   * provider of this type; whether the activity and the presenter get the same manager depends on
   * what the two providers return, not on anything in this class.
   */
  private final Provider<CameraDevicesManager> cameraDevicesManagerProvider;

  private final Provider<LocalizationUseCase> localizeUCProvider;

  private final Provider<BLEScanManager> bleScannerUCProvider;

  /**
   * The only platform type among the nineteen dependencies; its value is passed thirteenth,
   * between the BLEScanManager and the CancelPutFileUseCase.
   */
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<CancelPutFileUseCase> cancelPutFileUseCaseProvider;

  private final Provider<DeleteFileCameraDeviceUseCase> deleteFileCameraDeviceUseCaseProvider;

  private final Provider<CheckUpdatableUseCase> checkUpdatableUseCaseProvider;

  private final Provider<CancelDownloadRemoteFileUseCase>
      cancelDownloadRemoteFileUseCaseProvider;

  private final Provider<CacheRemoteOriginFileUseCase> cacheRemoteUseCaseProvider;

  private final Provider<RemoveInsertSDCardListenerUseCase>
      removeInsertSDCardListenerUseCaseProvider;

  /**
   * Only stores each provider and does not call get, so building the factory creates no
   * dependencies. Nothing is checked for null here; a null provider only shows up as a
   * NullPointerException once get runs.
   */
  public HomeContainerPresenter_Factory(Provider<CheckEULAUseCase> checkEULAUseCaseProvider,
      Provider<GetAllCameraDeviceUseCase> getAllCameraDeviceUCProvider,
      Provider<CheckTutorialUseCase> checkTutorialUseCaseProvider,
      Provider<UpdateStatusNotificationLocalUseCase>
          updateStatusNotificationLocalUseCaseProvider,
      Provider<CheckNetworkConnectorUseCase> checkNetworkConnectorUseCaseProvider,
      Provider<GetNotificationsUseCase> getNotificationsUseCaseProvider,
      Provider<SynchronizeNotificationLocalUseCase>
          synchronizeNotificationLocalUseCaseProvider,
      Provider<ConnectWIFICameraDeviceUseCase> connectWIFICameraDeviceUseCaseProvider,
      Provider<ConnectBLECameraDeviceUseCase> connectBLECameraDeviceUseCaseProvider,
      Provider<CameraDevicesManager> cameraDevicesManagerProvider,
      Provider<LocalizationUseCase> localizeUCProvider,
      Provider<BLEScanManager> bleScannerUCProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<CancelPutFileUseCase> cancelPutFileUseCaseProvider,
      Provider<DeleteFileCameraDeviceUseCase> deleteFileCameraDeviceUseCaseProvider,
      Provider<CheckUpdatableUseCase> checkUpdatableUseCaseProvider,
      Provider<CancelDownloadRemoteFileUseCase>
          cancelDownloadRemoteFileUseCaseProvider,
      Provider<CacheRemoteOriginFileUseCase> cacheRemoteUseCaseProvider,
      Provider<RemoveInsertSDCardListenerUseCase>
          removeInsertSDCardListenerUseCaseProvider) {
    // Plain assignments that read no other field, so their order here has no effect.
    this.checkEULAUseCaseProvider = checkEULAUseCaseProvider;
    this.getAllCameraDeviceUCProvider = getAllCameraDeviceUCProvider;
    this.checkTutorialUseCaseProvider = checkTutorialUseCaseProvider;
    this.updateStatusNotificationLocalUseCaseProvider =
        updateStatusNotificationLocalUseCaseProvider;
    this.checkNetworkConnectorUseCaseProvider = checkNetworkConnectorUseCaseProvider;
    this.getNotificationsUseCaseProvider = getNotificationsUseCaseProvider;
    this.synchronizeNotificationLocalUseCaseProvider =
        synchronizeNotificationLocalUseCaseProvider;
    this.connectWIFICameraDeviceUseCaseProvider = connectWIFICameraDeviceUseCaseProvider;
    this.connectBLECameraDeviceUseCaseProvider = connectBLECameraDeviceUseCaseProvider;
    this.cameraDevicesManagerProvider = cameraDevicesManagerProvider;
    this.localizeUCProvider = localizeUCProvider;
    this.bleScannerUCProvider = bleScannerUCProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.cancelPutFileUseCaseProvider = cancelPutFileUseCaseProvider;
    this.deleteFileCameraDeviceUseCaseProvider = deleteFileCameraDeviceUseCaseProvider;
    this.checkUpdatableUseCaseProvider = checkUpdatableUseCaseProvider;
    this.cancelDownloadRemoteFileUseCaseProvider = cancelDownloadRemoteFileUseCaseProvider;
    this.cacheRemoteUseCaseProvider = cacheRemoteUseCaseProvider;
    this.removeInsertSDCardListenerUseCaseProvider = removeInsertSDCardListenerUseCaseProvider;
  }

  /**
   * Each call builds a new presenter through newInstance; nothing from an earlier call is reused
   * by this class.
   */
  @Override
  public HomeContainerPresenter get() {
    // Java evaluates these arguments left to right, so the providers are queried from
    // checkEULAUseCaseProvider through removeInsertSDCardListenerUseCaseProvider. If, say, the
    // tenth provider throws, the first nine have already been asked, the last nine never are, and
    // no presenter is built. Every call repeats all nineteen lookups.
    return newInstance(checkEULAUseCaseProvider.get(), getAllCameraDeviceUCProvider.get(),
        checkTutorialUseCaseProvider.get(), updateStatusNotificationLocalUseCaseProvider.get(),
        checkNetworkConnectorUseCaseProvider.get(), getNotificationsUseCaseProvider.get(),
        synchronizeNotificationLocalUseCaseProvider.get(),
        connectWIFICameraDeviceUseCaseProvider.get(), connectBLECameraDeviceUseCaseProvider.get(),
        cameraDevicesManagerProvider.get(), localizeUCProvider.get(), bleScannerUCProvider.get(),
        sharedPreferencesProvider.get(), cancelPutFileUseCaseProvider.get(),
        deleteFileCameraDeviceUseCaseProvider.get(), checkUpdatableUseCaseProvider.get(),
        cancelDownloadRemoteFileUseCaseProvider.get(), cacheRemoteUseCaseProvider.get(),
        removeInsertSDCardListenerUseCaseProvider.get());
  }

  /**
   * Static entry point equal to the public constructor; it takes the same nineteen providers in
   * the same order and only forwards them.
   */
  public static HomeContainerPresenter_Factory create(
      Provider<CheckEULAUseCase> checkEULAUseCaseProvider,
      Provider<GetAllCameraDeviceUseCase> getAllCameraDeviceUCProvider,
      Provider<CheckTutorialUseCase> checkTutorialUseCaseProvider,
      Provider<UpdateStatusNotificationLocalUseCase>
          updateStatusNotificationLocalUseCaseProvider,
      Provider<CheckNetworkConnectorUseCase> checkNetworkConnectorUseCaseProvider,
      Provider<GetNotificationsUseCase> getNotificationsUseCaseProvider,
      Provider<SynchronizeNotificationLocalUseCase>
          synchronizeNotificationLocalUseCaseProvider,
      Provider<ConnectWIFICameraDeviceUseCase> connectWIFICameraDeviceUseCaseProvider,
      Provider<ConnectBLECameraDeviceUseCase> connectBLECameraDeviceUseCaseProvider,
      Provider<CameraDevicesManager> cameraDevicesManagerProvider,
      Provider<LocalizationUseCase> localizeUCProvider,
      Provider<BLEScanManager> bleScannerUCProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<CancelPutFileUseCase> cancelPutFileUseCaseProvider,
      Provider<DeleteFileCameraDeviceUseCase> deleteFileCameraDeviceUseCaseProvider,
      Provider<CheckUpdatableUseCase> checkUpdatableUseCaseProvider,
      Provider<CancelDownloadRemoteFileUseCase>
          cancelDownloadRemoteFileUseCaseProvider,
      Provider<CacheRemoteOriginFileUseCase> cacheRemoteUseCaseProvider,
      Provider<RemoveInsertSDCardListenerUseCase> removeInsertSDCardListenerUseCaseProvider) {
    // The arguments must keep the constructor's order. All nineteen provider types differ, so a
    // swapped pair fails to compile rather than wiring the wrong dependency.
    return new HomeContainerPresenter_Factory(checkEULAUseCaseProvider, getAllCameraDeviceUCProvider,
        checkTutorialUseCaseProvider, updateStatusNotificationLocalUseCaseProvider,
        checkNetworkConnectorUseCaseProvider, getNotificationsUseCaseProvider,
        synchronizeNotificationLocalUseCaseProvider, connectWIFICameraDeviceUseCaseProvider,
        connectBLECameraDeviceUseCaseProvider, cameraDevicesManagerProvider,
        localizeUCProvider, bleScannerUCProvider, sharedPreferencesProvider,
        cancelPutFileUseCaseProvider, deleteFileCameraDeviceUseCaseProvider, checkUpdatableUseCaseProvider,
        cancelDownloadRemoteFileUseCaseProvider, cacheRemoteUseCaseProvider,
        removeInsertSDCardListenerUseCaseProvider);
  }

  /**
   * Builds a presenter directly from ready dependencies, with no providers involved, and is what
   * get delegates to. Any checking of the arguments is left to the presenter constructor.
   */
  public static HomeContainerPresenter newInstance(CheckEULAUseCase checkEULAUseCase,
      GetAllCameraDeviceUseCase getAllCameraDeviceUC,
      CheckTutorialUseCase checkTutorialUseCase,
      UpdateStatusNotificationLocalUseCase updateStatusNotificationLocalUseCase,
      CheckNetworkConnectorUseCase checkNetworkConnectorUseCase,
      GetNotificationsUseCase getNotificationsUseCase,
      SynchronizeNotificationLocalUseCase synchronizeNotificationLocalUseCase,
      ConnectWIFICameraDeviceUseCase connectWIFICameraDeviceUseCase,
      ConnectBLECameraDeviceUseCase connectBLECameraDeviceUseCase,
      CameraDevicesManager cameraDevicesManager, LocalizationUseCase localizeUC,
      BLEScanManager bleScannerUC, SharedPreferences sharedPreferences,
      CancelPutFileUseCase cancelPutFileUseCase,
      DeleteFileCameraDeviceUseCase deleteFileCameraDeviceUseCase,
      CheckUpdatableUseCase checkUpdatableUseCase,
      CancelDownloadRemoteFileUseCase cancelDownloadRemoteFileUseCase,
      CacheRemoteOriginFileUseCase cacheRemoteUseCase,
      RemoveInsertSDCardListenerUseCase removeInsertSDCardListenerUseCase) {
    // Each parameter passes straight through in declaration order. For example, the
    // SharedPreferences given thirteenth becomes the presenter's thirteenth constructor argument,
    // and the RemoveInsertSDCardListenerUseCase given nineteenth becomes the last.
    return new HomeContainerPresenter(checkEULAUseCase, getAllCameraDeviceUC, checkTutorialUseCase,
        updateStatusNotificationLocalUseCase, checkNetworkConnectorUseCase,
        getNotificationsUseCase, synchronizeNotificationLocalUseCase,
        connectWIFICameraDeviceUseCase, connectBLECameraDeviceUseCase, cameraDevicesManager,
        localizeUC, bleScannerUC, sharedPreferences, cancelPutFileUseCase,
        deleteFileCameraDeviceUseCase, checkUpdatableUseCase, cancelDownloadRemoteFileUseCase,
        cacheRemoteUseCase, removeInsertSDCardListenerUseCase);
  }
}
