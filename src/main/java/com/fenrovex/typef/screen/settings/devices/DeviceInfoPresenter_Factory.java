/*
 * Builds DeviceInfoPresenter objects for Dagger from thirteen javax.inject Providers, one per
 * constructor parameter. create wraps the providers in a factory. get() resolves all thirteen and
 * hands them to newInstance, which calls the presenter constructor in the same positional order.
 * The factory keeps no state beyond the providers, so any sharing of dependencies between
 * presenters comes only from how those providers are scoped.
 */
package com.fenrovex.typef.screen.settings.devices;

import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager;
import com.fenrovex.typef.repositories.connector.ble.usecase.BLEHandoverRequestUseCase;
import com.fenrovex.typef.repositories.connector.ble.usecase.ProcessAPModeUseCase;
import com.fenrovex.typef.repositories.firmware.usecase.CancelPutFileUseCase;
import com.fenrovex.typef.repositories.firmware.usecase.CheckUpdatableUseCase;
import com.fenrovex.typef.repositories.firmware.usecase.DownloadFirmwareUseCase;
import com.fenrovex.typef.repositories.firmware.usecase.FirmwareSharedPrefManageUseCase;
import com.fenrovex.typef.repositories.firmware.usecase.FirmwareUpdateUseCase;
import com.fenrovex.typef.repositories.firmware.usecase.SendFirmwareFileUseCase;
import com.fenrovex.typef.repositories.media.usecase.CacheRemoteOriginFileUseCase;
import com.fenrovex.typef.repositories.media.usecase.DeleteFileCameraDeviceUseCase;
import com.fenrovex.typef.repositories.settings.usecase.FormatSDCardUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceInfoPresenter_Factory implements Factory<DeviceInfoPresenter> {
  private final Provider<FormatSDCardUseCase> formatSDCardUseCaseProvider;

  /**
   * This field and cameraManagerProvider both supply CameraDevicesManager, because the presenter
   * constructor takes that type in two positions, second and ninth. The types are identical, so
   * swapping the two providers still compiles; only the position tells them apart.
   */
  private final Provider<CameraDevicesManager> devicesManagerProvider;

  private final Provider<CheckUpdatableUseCase> checkUpdatableUseCaseProvider;

  private final Provider<FirmwareUpdateUseCase> firmwareUpdateUseCaseProvider;

  private final Provider<SendFirmwareFileUseCase> sendFirmwareFileUseCaseProvider;

  private final Provider<BLEHandoverRequestUseCase> bleHandoverRequestUCProvider;

  private final Provider<DownloadFirmwareUseCase> downloadFirmwareUseCaseProvider;

  private final Provider<FirmwareSharedPrefManageUseCase> firmwareSharedPrefManageUseCaseProvider;

  /**
   * Feeds the ninth constructor argument. Whether it gives the same object as
   * devicesManagerProvider depends on the scope of the providers passed in, and this class does
   * not check.
   */
  private final Provider<CameraDevicesManager> cameraManagerProvider;

  private final Provider<ProcessAPModeUseCase> checkAPModeUCProvider;

  private final Provider<CancelPutFileUseCase> cancelPutFileUseCaseProvider;

  private final Provider<DeleteFileCameraDeviceUseCase> deleteFileCameraDeviceUseCaseProvider;

  private final Provider<CacheRemoteOriginFileUseCase> cacheRemoteUseCaseProvider;

  /**
   * Parameters are matched by position, not by type, so the two CameraDevicesManager providers
   * must arrive in this order. The constructor only stores references and validates nothing.
   */
  public DeviceInfoPresenter_Factory(
      Provider<FormatSDCardUseCase> formatSDCardUseCaseProvider,
      Provider<CameraDevicesManager> devicesManagerProvider,
      Provider<CheckUpdatableUseCase> checkUpdatableUseCaseProvider,
      Provider<FirmwareUpdateUseCase> firmwareUpdateUseCaseProvider,
      Provider<SendFirmwareFileUseCase> sendFirmwareFileUseCaseProvider,
      Provider<BLEHandoverRequestUseCase> bleHandoverRequestUCProvider,
      Provider<DownloadFirmwareUseCase> downloadFirmwareUseCaseProvider,
      Provider<FirmwareSharedPrefManageUseCase> firmwareSharedPrefManageUseCaseProvider,
      Provider<CameraDevicesManager> cameraManagerProvider,
      Provider<ProcessAPModeUseCase> checkAPModeUCProvider,
      Provider<CancelPutFileUseCase> cancelPutFileUseCaseProvider,
      Provider<DeleteFileCameraDeviceUseCase> deleteFileCameraDeviceUseCaseProvider,
      Provider<CacheRemoteOriginFileUseCase> cacheRemoteUseCaseProvider) {
    this.formatSDCardUseCaseProvider = formatSDCardUseCaseProvider;
    this.devicesManagerProvider = devicesManagerProvider;
    this.checkUpdatableUseCaseProvider = checkUpdatableUseCaseProvider;
    this.firmwareUpdateUseCaseProvider = firmwareUpdateUseCaseProvider;
    this.sendFirmwareFileUseCaseProvider = sendFirmwareFileUseCaseProvider;
    this.bleHandoverRequestUCProvider = bleHandoverRequestUCProvider;
    this.downloadFirmwareUseCaseProvider = downloadFirmwareUseCaseProvider;
    this.firmwareSharedPrefManageUseCaseProvider = firmwareSharedPrefManageUseCaseProvider;
    this.cameraManagerProvider = cameraManagerProvider;
    this.checkAPModeUCProvider = checkAPModeUCProvider;
    this.cancelPutFileUseCaseProvider = cancelPutFileUseCaseProvider;
    this.deleteFileCameraDeviceUseCaseProvider = deleteFileCameraDeviceUseCaseProvider;
    this.cacheRemoteUseCaseProvider = cacheRemoteUseCaseProvider;
  }

  @Override
  public DeviceInfoPresenter get() {
    // Each of the thirteen providers is called exactly once per get(), in declared order, so every
    // presenter gets its own resolution pass. For example, with an unscoped manager binding, the
    // second and ninth arguments may be two distinct CameraDevicesManager instances. An exception
    // from any provider aborts construction.
    return newInstance(formatSDCardUseCaseProvider.get(), devicesManagerProvider.get(), checkUpdatableUseCaseProvider.get(), firmwareUpdateUseCaseProvider.get(), sendFirmwareFileUseCaseProvider.get(), bleHandoverRequestUCProvider.get(), downloadFirmwareUseCaseProvider.get(), firmwareSharedPrefManageUseCaseProvider.get(), cameraManagerProvider.get(), checkAPModeUCProvider.get(), cancelPutFileUseCaseProvider.get(), deleteFileCameraDeviceUseCaseProvider.get(), cacheRemoteUseCaseProvider.get());
  }

  /**
   * Static entry point mirroring the constructor's parameter list and order.
   */
  public static DeviceInfoPresenter_Factory create(
      Provider<FormatSDCardUseCase> formatSDCardUseCaseProvider,
      Provider<CameraDevicesManager> devicesManagerProvider,
      Provider<CheckUpdatableUseCase> checkUpdatableUseCaseProvider,
      Provider<FirmwareUpdateUseCase> firmwareUpdateUseCaseProvider,
      Provider<SendFirmwareFileUseCase> sendFirmwareFileUseCaseProvider,
      Provider<BLEHandoverRequestUseCase> bleHandoverRequestUCProvider,
      Provider<DownloadFirmwareUseCase> downloadFirmwareUseCaseProvider,
      Provider<FirmwareSharedPrefManageUseCase> firmwareSharedPrefManageUseCaseProvider,
      Provider<CameraDevicesManager> cameraManagerProvider,
      Provider<ProcessAPModeUseCase> checkAPModeUCProvider,
      Provider<CancelPutFileUseCase> cancelPutFileUseCaseProvider,
      Provider<DeleteFileCameraDeviceUseCase> deleteFileCameraDeviceUseCaseProvider,
      Provider<CacheRemoteOriginFileUseCase> cacheRemoteUseCaseProvider) {
    return new DeviceInfoPresenter_Factory(formatSDCardUseCaseProvider, devicesManagerProvider, checkUpdatableUseCaseProvider, firmwareUpdateUseCaseProvider, sendFirmwareFileUseCaseProvider, bleHandoverRequestUCProvider, downloadFirmwareUseCaseProvider, firmwareSharedPrefManageUseCaseProvider, cameraManagerProvider, checkAPModeUCProvider, cancelPutFileUseCaseProvider, deleteFileCameraDeviceUseCaseProvider, cacheRemoteUseCaseProvider);
  }

  /**
   * Direct construction path for callers that already hold the dependencies. To give the presenter
   * one shared manager, pass the same CameraDevicesManager for both devicesManager and
   * cameraManager.
   */
  public static DeviceInfoPresenter newInstance(FormatSDCardUseCase formatSDCardUseCase,
      CameraDevicesManager devicesManager, CheckUpdatableUseCase checkUpdatableUseCase,
      FirmwareUpdateUseCase firmwareUpdateUseCase,
      SendFirmwareFileUseCase sendFirmwareFileUseCase,
      BLEHandoverRequestUseCase bleHandoverRequestUC,
      DownloadFirmwareUseCase downloadFirmwareUseCase,
      FirmwareSharedPrefManageUseCase firmwareSharedPrefManageUseCase,
      CameraDevicesManager cameraManager, ProcessAPModeUseCase checkAPModeUC,
      CancelPutFileUseCase cancelPutFileUseCase,
      DeleteFileCameraDeviceUseCase deleteFileCameraDeviceUseCase,
      CacheRemoteOriginFileUseCase cacheRemoteUseCase) {
    // Forwards arguments unchanged and in the same order as the DeviceInfoPresenter constructor
    // signature.
    return new DeviceInfoPresenter(formatSDCardUseCase, devicesManager, checkUpdatableUseCase, firmwareUpdateUseCase, sendFirmwareFileUseCase, bleHandoverRequestUC, downloadFirmwareUseCase, firmwareSharedPrefManageUseCase, cameraManager, checkAPModeUC, cancelPutFileUseCase, deleteFileCameraDeviceUseCase, cacheRemoteUseCase);
  }
}
