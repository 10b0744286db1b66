/*
 * Constructs HomePresenter objects for Dagger from twelve providers, one for each HomePresenter
 * constructor parameter. The providers are fixed when the factory is built, through the
 * constructor or the static create. Each get() resolves all twelve and passes them by position to
 * newInstance, which forwards them unchanged to the HomePresenter constructor. newInstance is also
 * the path for callers that hold concrete dependencies and need no providers. The factory keeps no
 * other state, so one instance can serve any number of get() calls.
 */
package com.fenrovex.typef.screen.home;

import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager;
import com.fenrovex.typef.repositories.connector.ble.usecase.BLEHandoverRequestUseCase;
import com.fenrovex.typef.repositories.connector.ble.usecase.ProcessAPModeUseCase;
import com.fenrovex.typef.repositories.data.usecase.CheckTutorialUseCase;
import com.fenrovex.typef.repositories.firmware.usecase.CancelPutFileUseCase;
import com.fenrovex.typef.repositories.firmware.usecase.CheckUpdatableUseCase;
import com.fenrovex.typef.repositories.firmware.usecase.DownloadFirmwareUseCase;
import com.fenrovex.typef.repositories.firmware.usecase.FirmwareSharedPrefManageUseCase;
import com.fenrovex.typef.repositories.firmware.usecase.FirmwareUpdateUseCase;
import com.fenrovex.typef.repositories.firmware.usecase.SendFirmwareFileUseCase;
import com.fenrovex.typef.repositories.hardware.usecase.GetOperationModeUseCase;
import com.fenrovex.typef.repositories.media.usecase.DeleteFileCameraDeviceUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomePresenter_Factory implements Factory<HomePresenter> {
  /**
   * Each field holds one provider and is read only in get(). The field order matches the parameter
   * order of the constructor, create and newInstance, which keeps the long argument lists easy to
   * check against each other.
   */
  private final Provider<GetOperationModeUseCase> getOperationModeUCProvider;

  private final Provider<CheckTutorialUseCase> checkTutorialUseCaseProvider;

  private final Provider<CheckUpdatableUseCase> checkUpdatableUseCaseProvider;

  private final Provider<FirmwareUpdateUseCase> firmwareUpdateUseCaseProvider;

  private final Provider<SendFirmwareFileUseCase> sendFirmwareFileUseCaseProvider;

  private final Provider<BLEHandoverRequestUseCase> bleHandoverRequestUCProvider;

  private final Provider<DownloadFirmwareUseCase> downloadFirmwareUseCaseProvider;

  private final Provider<FirmwareSharedPrefManageUseCase> firmwareSharedPrefManageUseCaseProvider;

  private final Provider<CameraDevicesManager> cameraManagerProvider;

  private final Provider<ProcessAPModeUseCase> checkAPModeUCProvider;

  private final Provider<CancelPutFileUseCase> cancelPutFileUseCaseProvider;

  private final Provider<DeleteFileCameraDeviceUseCase> deleteFileCameraDeviceUseCaseProvider;

  /**
   * Only stores the providers. Nothing is resolved here, so a dependency that fails to build shows
   * up at the first get() call rather than when the factory is created.
   */
  public HomePresenter_Factory(Provider<GetOperationModeUseCase> getOperationModeUCProvider,
      Provider<CheckTutorialUseCase> checkTutorialUseCaseProvider,
      Provider<CheckUpdatableUseCase> checkUpdatableUseCaseProvider,
      Provider<FirmwareUpdateUseCase> firmwareUpdateUseCaseProvider,
      Provider<SendFirmwareFileUseCase> sendFirmwareFileUseCaseProvider,
      Provider<BLEHandoverRequestUseCase> bleHandoverRequestUCProvider,
      Provider<DownloadFirmwareUseCase> downloadFirmwareUseCaseProvider,
      Provider<FirmwareSharedPrefManageUseCase> firmwareSharedPrefManageUseCaseProvider,
      Provider<CameraDevicesManager> cameraManagerProvider,
      Provider<ProcessAPModeUseCase> checkAPModeUCProvider,
      Provider<CancelPutFileUseCase> cancelPutFileUseCaseProvider,
      Provider<DeleteFileCameraDeviceUseCase> deleteFileCameraDeviceUseCaseProvider) {
    // Every field is final, so the set of providers cannot change after construction, and every
    // get() call draws from the same twelve.
    this.getOperationModeUCProvider = getOperationModeUCProvider;
    this.checkTutorialUseCaseProvider = checkTutorialUseCaseProvider;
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
  }

  @Override
  public HomePresenter get() {
    // All twelve providers are called on every invocation, left to right in Java's argument
    // evaluation order. For example, if the sixth provider throws, the first five have already
    // been queried and the last six never are. Each presenter gets whatever each provider returns
    // at that moment, which may be a shared instance if the binding is scoped. Every parameter
    // type is distinct, so passing the values in the wrong order would fail to compile rather than
    // build a miswired presenter.
    return newInstance(getOperationModeUCProvider.get(), checkTutorialUseCaseProvider.get(), checkUpdatableUseCaseProvider.get(), firmwareUpdateUseCaseProvider.get(), sendFirmwareFileUseCaseProvider.get(), bleHandoverRequestUCProvider.get(), downloadFirmwareUseCaseProvider.get(), firmwareSharedPrefManageUseCaseProvider.get(), cameraManagerProvider.get(), checkAPModeUCProvider.get(), cancelPutFileUseCaseProvider.get(), deleteFileCameraDeviceUseCaseProvider.get());
  }

  /**
   * Static equivalent of the constructor: it takes the same twelve providers in the same order and
   * returns a new factory on each call.
   */
  public static HomePresenter_Factory create(
      Provider<GetOperationModeUseCase> getOperationModeUCProvider,
      Provider<CheckTutorialUseCase> checkTutorialUseCaseProvider,
      Provider<CheckUpdatableUseCase> checkUpdatableUseCaseProvider,
      Provider<FirmwareUpdateUseCase> firmwareUpdateUseCaseProvider,
      Provider<SendFirmwareFileUseCase> sendFirmwareFileUseCaseProvider,
      Provider<BLEHandoverRequestUseCase> bleHandoverRequestUCProvider,
      Provider<DownloadFirmwareUseCase> downloadFirmwareUseCaseProvider,
      Provider<FirmwareSharedPrefManageUseCase> firmwareSharedPrefManageUseCaseProvider,
      Provider<CameraDevicesManager> cameraManagerProvider,
      Provider<ProcessAPModeUseCase> checkAPModeUCProvider,
      Provider<CancelPutFileUseCase> cancelPutFileUseCaseProvider,
      Provider<DeleteFileCameraDeviceUseCase> deleteFileCameraDeviceUseCaseProvider) {
    return new HomePresenter_Factory(getOperationModeUCProvider, checkTutorialUseCaseProvider, checkUpdatableUseCaseProvider, firmwareUpdateUseCaseProvider, sendFirmwareFileUseCaseProvider, bleHandoverRequestUCProvider, downloadFirmwareUseCaseProvider, firmwareSharedPrefManageUseCaseProvider, cameraManagerProvider, checkAPModeUCProvider, cancelPutFileUseCaseProvider, deleteFileCameraDeviceUseCaseProvider);
  }

  /**
   * Bypasses the providers entirely. The arguments go to the HomePresenter constructor in exactly
   * the order received, so code holding concrete use cases and a CameraDevicesManager can build a
   * presenter directly.
   */
  public static HomePresenter newInstance(GetOperationModeUseCase getOperationModeUC,
      CheckTutorialUseCase checkTutorialUseCase, CheckUpdatableUseCase checkUpdatableUseCase,
      FirmwareUpdateUseCase firmwareUpdateUseCase,
      SendFirmwareFileUseCase sendFirmwareFileUseCase,
      BLEHandoverRequestUseCase bleHandoverRequestUC, DownloadFirmwareUseCase downloadFirmwareUseCase,
      FirmwareSharedPrefManageUseCase firmwareSharedPrefManageUseCase,
      CameraDevicesManager cameraManager, ProcessAPModeUseCase checkAPModeUC,
      CancelPutFileUseCase cancelPutFileUseCase,
      DeleteFileCameraDeviceUseCase deleteFileCameraDeviceUseCase) {
    return new HomePresenter(getOperationModeUC, checkTutorialUseCase, checkUpdatableUseCase, firmwareUpdateUseCase, sendFirmwareFileUseCase, bleHandoverRequestUC, downloadFirmwareUseCase, firmwareSharedPrefManageUseCase, cameraManager, checkAPModeUC, cancelPutFileUseCase, deleteFileCameraDeviceUseCase);
  }
}
