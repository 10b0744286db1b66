/*
 * Supplies an IHardwareRepository by handing a CameraDevicesManager from the injected provider to
 * RepositoriesModule's provideHardwareRepository and rejecting a null result.
 */
package com.fenrovex.typef.di.module;

import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager;
import com.fenrovex.typef.repositories.hardware.IHardwareRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RepositoriesModule_ProvideHardwareRepositoryFactory implements Factory<IHardwareRepository> {
  private final RepositoriesModule module;

  private final Provider<CameraDevicesManager> managerProvider;

  public RepositoriesModule_ProvideHardwareRepositoryFactory(RepositoriesModule module,
      Provider<CameraDevicesManager> managerProvider) {
    this.module = module;
    // Only the provider is stored; no manager exists until get() is first called.
    this.managerProvider = managerProvider;
  }

  @Override
  public IHardwareRepository get() {
    // Resolves the manager anew each time, so repeated calls return whatever the module builds per
    // call unless scoping outside this class caches it.
    return provideHardwareRepository(module, managerProvider.get());
  }

  public static RepositoriesModule_ProvideHardwareRepositoryFactory create(
      RepositoriesModule module, Provider<CameraDevicesManager> managerProvider) {
    return new RepositoriesModule_ProvideHardwareRepositoryFactory(module, managerProvider);
  }

  public static IHardwareRepository provideHardwareRepository(RepositoriesModule instance,
      CameraDevicesManager manager) {
    // Null from the module throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideHardwareRepository(manager));
  }
}
