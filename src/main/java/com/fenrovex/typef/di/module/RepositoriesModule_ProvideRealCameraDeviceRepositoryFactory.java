/*
 * Supplies ICameraDeviceMediaRepository by passing a CameraDevicesManager from its provider to
 * RepositoriesModule.provideRealCameraDeviceRepository. The same manager type also feeds the BLE
 * connector factory, so both repositories share one manager only if that provider is scoped.
 */
package com.fenrovex.typef.di.module;

import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager;
import com.fenrovex.typef.repositories.media.ICameraDeviceMediaRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RepositoriesModule_ProvideRealCameraDeviceRepositoryFactory implements Factory<ICameraDeviceMediaRepository> {
  private final RepositoriesModule module;

  private final Provider<CameraDevicesManager> managerProvider;

  public RepositoriesModule_ProvideRealCameraDeviceRepositoryFactory(RepositoriesModule module, Provider<CameraDevicesManager> managerProvider) {
    this.module = module;
    this.managerProvider = managerProvider;
  }

  @Override
  public ICameraDeviceMediaRepository get() {
    // The manager is fetched again on every get(), and the module is called again each time.
    return provideRealCameraDeviceRepository(module, managerProvider.get());
  }

  public static RepositoriesModule_ProvideRealCameraDeviceRepositoryFactory create(RepositoriesModule module, Provider<CameraDevicesManager> managerProvider) {
    return new RepositoriesModule_ProvideRealCameraDeviceRepositoryFactory(module, managerProvider);
  }

  public static ICameraDeviceMediaRepository provideRealCameraDeviceRepository(RepositoriesModule instance, CameraDevicesManager manager) {
    // A null from the module becomes an exception at this point.
    return Preconditions.checkNotNullFromProvides(instance.provideRealCameraDeviceRepository(manager));
  }
}
