/*
 * Builds SelectDevicePresenter objects for Dagger from seven providers, one for each constructor
 * argument, including SharedPreferences. The providers are only stored when the factory is
 * created, and they are read when get() runs. get() reads one value from each provider in field
 * order and hands the values to newInstance, which builds a new presenter on every call.
 */
package com.fenrovex.typef.screen.selectdevice;

import android.content.SharedPreferences;

import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager;
import com.fenrovex.typef.repositories.cameradevice.usecase.GetAllCameraDeviceUseCase;
import com.fenrovex.typef.repositories.cameradevice.usecase.RemoveCameraDeviceUseCase;
import com.fenrovex.typef.repositories.cameradevice.usecase.UpdateCameraDeviceUseCase;
import com.fenrovex.typef.repositories.connector.ble.usecase.BLEScanManager;
import com.fenrovex.typef.repositories.connector.ble.usecase.ConnectBLECameraDeviceUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SelectDevicePresenter_Factory implements Factory<SelectDevicePresenter> {
  /**
   * The provider fields are kept exactly as passed in, without null checks. A null provider only
   * shows up as a NullPointerException when get() is called.
   */
  private final Provider<CameraDevicesManager> managerProvider;

  private final Provider<ConnectBLECameraDeviceUseCase> connectBLECameraDeviceUCProvider;

  private final Provider<GetAllCameraDeviceUseCase> getAllCameraDeviceUCProvider;

  private final Provider<RemoveCameraDeviceUseCase> removeCameraDeviceUCProvider;

  private final Provider<UpdateCameraDeviceUseCase> updateCameraDeviceUCProvider;

  private final Provider<BLEScanManager> bleScannerUCProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  /**
   * Stores the seven providers without calling them. The parameter order is the same as in create
   * and in newInstance.
   */
  public SelectDevicePresenter_Factory(Provider<CameraDevicesManager> managerProvider,
      Provider<ConnectBLECameraDeviceUseCase> connectBLECameraDeviceUCProvider,
      Provider<GetAllCameraDeviceUseCase> getAllCameraDeviceUCProvider,
      Provider<RemoveCameraDeviceUseCase> removeCameraDeviceUCProvider,
      Provider<UpdateCameraDeviceUseCase> updateCameraDeviceUCProvider,
      Provider<BLEScanManager> bleScannerUCProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.managerProvider = managerProvider;
    this.connectBLECameraDeviceUCProvider = connectBLECameraDeviceUCProvider;
    this.getAllCameraDeviceUCProvider = getAllCameraDeviceUCProvider;
    this.removeCameraDeviceUCProvider = removeCameraDeviceUCProvider;
    this.updateCameraDeviceUCProvider = updateCameraDeviceUCProvider;
    this.bleScannerUCProvider = bleScannerUCProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public SelectDevicePresenter get() {
    // The seven get() calls run left to right. If an earlier provider throws, the later providers,
    // including the SharedPreferences provider, are never read and no presenter is returned.
    return newInstance(managerProvider.get(), connectBLECameraDeviceUCProvider.get(), getAllCameraDeviceUCProvider.get(), removeCameraDeviceUCProvider.get(), updateCameraDeviceUCProvider.get(), bleScannerUCProvider.get(), sharedPreferencesProvider.get());
  }

  /**
   * Static counterpart of the constructor. It returns a new factory over the given providers and
   * adds no checks and no caching.
   */
  public static SelectDevicePresenter_Factory create(Provider<CameraDevicesManager> managerProvider,
      Provider<ConnectBLECameraDeviceUseCase> connectBLECameraDeviceUCProvider,
      Provider<GetAllCameraDeviceUseCase> getAllCameraDeviceUCProvider,
      Provider<RemoveCameraDeviceUseCase> removeCameraDeviceUCProvider,
      Provider<UpdateCameraDeviceUseCase> updateCameraDeviceUCProvider,
      Provider<BLEScanManager> bleScannerUCProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new SelectDevicePresenter_Factory(managerProvider, connectBLECameraDeviceUCProvider, getAllCameraDeviceUCProvider, removeCameraDeviceUCProvider, updateCameraDeviceUCProvider, bleScannerUCProvider, sharedPreferencesProvider);
  }

  /**
   * Builds a presenter directly from dependencies that are already resolved. get() delegates here,
   * so this signature must follow any change to the presenter's constructor.
   */
  public static SelectDevicePresenter newInstance(CameraDevicesManager manager,
      ConnectBLECameraDeviceUseCase connectBLECameraDeviceUC,
      GetAllCameraDeviceUseCase getAllCameraDeviceUC,
      RemoveCameraDeviceUseCase removeCameraDeviceUC,
      UpdateCameraDeviceUseCase updateCameraDeviceUC, BLEScanManager bleScannerUC,
      SharedPreferences sharedPreferences) {
    // Because of the new expression, every call returns a distinct SelectDevicePresenter, even
    // when the same manager and SharedPreferences objects are passed in again.
    return new SelectDevicePresenter(manager, connectBLECameraDeviceUC, getAllCameraDeviceUC, removeCameraDeviceUC, updateCameraDeviceUC, bleScannerUC, sharedPreferences);
  }
}
