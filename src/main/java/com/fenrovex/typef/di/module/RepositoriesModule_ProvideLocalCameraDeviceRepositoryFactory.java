/*
 * Supplies an ILocalCameraDeviceRepository built by RepositoriesModule's
 * provideLocalCameraDeviceRepository from a CameraDao taken from the injected provider, with the
 * result checked for null.
 */
package com.fenrovex.typef.di.module;

import com.fenrovex.typef.db.dao.CameraDao;
import com.fenrovex.typef.repositories.cameradevice.ILocalCameraDeviceRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RepositoriesModule_ProvideLocalCameraDeviceRepositoryFactory implements Factory<ILocalCameraDeviceRepository> {
  private final RepositoriesModule module;

  private final Provider<CameraDao> cameraDaoProvider;

  public RepositoriesModule_ProvideLocalCameraDeviceRepositoryFactory(RepositoriesModule module,
      Provider<CameraDao> cameraDaoProvider) {
    this.module = module;
    this.cameraDaoProvider = cameraDaoProvider;
  }

  @Override
  public ILocalCameraDeviceRepository get() {
    // Each call fetches the DAO again and asks the module for a repository again; no instance is
    // kept in this factory.
    return provideLocalCameraDeviceRepository(module, cameraDaoProvider.get());
  }

  public static RepositoriesModule_ProvideLocalCameraDeviceRepositoryFactory create(
      RepositoriesModule module, Provider<CameraDao> cameraDaoProvider) {
    // Equivalent to calling the constructor; nothing is resolved until get().
    return new RepositoriesModule_ProvideLocalCameraDeviceRepositoryFactory(module, cameraDaoProvider);
  }

  public static ILocalCameraDeviceRepository provideLocalCameraDeviceRepository(
      RepositoriesModule instance, CameraDao cameraDao) {
    // A null repository from the module throws NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(instance.provideLocalCameraDeviceRepository(cameraDao));
  }
}
