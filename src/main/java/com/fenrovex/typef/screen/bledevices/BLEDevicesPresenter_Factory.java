/*
 * Produces BLEDevicesPresenter objects for Dagger by combining a BLE scan manager, a BLE connect
 * use case and the camera-devices manager. Providers are stored at construction. get() resolves
 * all three and forwards them to newInstance, which runs the presenter constructor. create is the
 * static entry point that generated components use to build the factory.
 */
package com.fenrovex.typef.screen.bledevices;

import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager;
import com.fenrovex.typef.repositories.connector.ble.usecase.BLEScanManager;
import com.fenrovex.typef.repositories.connector.ble.usecase.ConnectBLECameraDeviceUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BLEDevicesPresenter_Factory implements Factory<BLEDevicesPresenter> {
  private final Provider<BLEScanManager> bleScannerUCProvider;

  private final Provider<ConnectBLECameraDeviceUseCase> connectBLEUseCaseProvider;

  private final Provider<CameraDevicesManager> cameraDevicesManagerProvider;

  public BLEDevicesPresenter_Factory(Provider<BLEScanManager> bleScannerUCProvider,
      Provider<ConnectBLECameraDeviceUseCase> connectBLEUseCaseProvider,
      Provider<CameraDevicesManager> cameraDevicesManagerProvider) {
    this.bleScannerUCProvider = bleScannerUCProvider;
    this.connectBLEUseCaseProvider = connectBLEUseCaseProvider;
    this.cameraDevicesManagerProvider = cameraDevicesManagerProvider;
  }

  @Override
  public BLEDevicesPresenter get() {
    // Every provider is resolved on each get(), in constructor order. If any provider throws,
    // get() fails before the presenter is built.
    return newInstance(bleScannerUCProvider.get(), connectBLEUseCaseProvider.get(), cameraDevicesManagerProvider.get());
  }

  public static BLEDevicesPresenter_Factory create(
      Provider<BLEScanManager> bleScannerUCProvider,
      Provider<ConnectBLECameraDeviceUseCase> connectBLEUseCaseProvider,
      Provider<CameraDevicesManager> cameraDevicesManagerProvider) {
    return new BLEDevicesPresenter_Factory(bleScannerUCProvider, connectBLEUseCaseProvider, cameraDevicesManagerProvider);
  }

  public static BLEDevicesPresenter newInstance(BLEScanManager bleScannerUC,
      ConnectBLECameraDeviceUseCase connectBLEUseCase, CameraDevicesManager cameraDevicesManager) {
    return new BLEDevicesPresenter(bleScannerUC, connectBLEUseCase, cameraDevicesManager);
  }
}
