/*
 * Creates AddDeviceManualPresenter objects for Dagger from five providers covering device
 * management, BLE and Wi-Fi connection, and BLE scanning. Providers are captured once, through the
 * constructor or create. Each get() resolves them all in turn and passes the results by position
 * to newInstance, which calls the presenter constructor.
 */
package com.fenrovex.typef.screen.adddevicemanual;

import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager;
import com.fenrovex.typef.repositories.connector.ble.usecase.BLEScanManager;
import com.fenrovex.typef.repositories.connector.ble.usecase.ConnectBLECameraDeviceUseCase;
import com.fenrovex.typef.repositories.connector.wifi.usecase.ConnectWIFICameraDeviceUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AddDeviceManualPresenter_Factory implements Factory<AddDeviceManualPresenter> {
  private final Provider<CameraDevicesManager> managerProvider;

  private final Provider<ConnectBLECameraDeviceUseCase> connectBLECameraDeviceUCProvider;

  private final Provider<ConnectWIFICameraDeviceUseCase> connectWIFICameraDeviceUCProvider;

  private final Provider<BLEScanManager> bleScannerUCProvider;

  /**
   * A second provider of the same CameraDevicesManager type as managerProvider. The two are kept
   * apart and feed different constructor positions, so they may yield the same instance or
   * different ones depending on how the component binds them.
   */
  private final Provider<CameraDevicesManager> cameraDevicesManagerProvider;

  public AddDeviceManualPresenter_Factory(Provider<CameraDevicesManager> managerProvider,
      Provider<ConnectBLECameraDeviceUseCase> connectBLECameraDeviceUCProvider,
      Provider<ConnectWIFICameraDeviceUseCase> connectWIFICameraDeviceUCProvider,
      Provider<BLEScanManager> bleScannerUCProvider,
      Provider<CameraDevicesManager> cameraDevicesManagerProvider) {
    this.managerProvider = managerProvider;
    this.connectBLECameraDeviceUCProvider = connectBLECameraDeviceUCProvider;
    this.connectWIFICameraDeviceUCProvider = connectWIFICameraDeviceUCProvider;
    this.bleScannerUCProvider = bleScannerUCProvider;
    this.cameraDevicesManagerProvider = cameraDevicesManagerProvider;
  }

  @Override
  public AddDeviceManualPresenter get() {
    // Argument order must match the presenter constructor exactly. The two CameraDevicesManager
    // values share a type, so swapping managerProvider and cameraDevicesManagerProvider would
    // still compile but would fill the wrong slots.
    return newInstance(managerProvider.get(), connectBLECameraDeviceUCProvider.get(), connectWIFICameraDeviceUCProvider.get(), bleScannerUCProvider.get(), cameraDevicesManagerProvider.get());
  }

  public static AddDeviceManualPresenter_Factory create(
      Provider<CameraDevicesManager> managerProvider,
      Provider<ConnectBLECameraDeviceUseCase> connectBLECameraDeviceUCProvider,
      Provider<ConnectWIFICameraDeviceUseCase> connectWIFICameraDeviceUCProvider,
      Provider<BLEScanManager> bleScannerUCProvider,
      Provider<CameraDevicesManager> cameraDevicesManagerProvider) {
    return new AddDeviceManualPresenter_Factory(managerProvider, connectBLECameraDeviceUCProvider, connectWIFICameraDeviceUCProvider, bleScannerUCProvider, cameraDevicesManagerProvider);
  }

  /**
   * A plain constructor call with no provider lookup, used by get() and open to callers that
   * already hold the dependencies.
   */
  public static AddDeviceManualPresenter newInstance(CameraDevicesManager manager,
      ConnectBLECameraDeviceUseCase connectBLECameraDeviceUC,
      ConnectWIFICameraDeviceUseCase connectWIFICameraDeviceUC, BLEScanManager bleScannerUC,
      CameraDevicesManager cameraDevicesManager) {
    return new AddDeviceManualPresenter(manager, connectBLECameraDeviceUC, connectWIFICameraDeviceUC, bleScannerUC, cameraDevicesManager);
  }
}
