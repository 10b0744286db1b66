/*
 * Supplies an ICameraActionRepository by resolving a CameraDevicesManager and passing it to
 * RepositoriesModule's provideCameraActionRepository. The returned repository is checked for null
 * before use.
 */
package com.fenrovex.typef.di.module;

import com.fenrovex.typef.repositories.cameraaction.ICameraActionRepository;
import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RepositoriesModule_ProvideCameraActionRepositoryFactory implements Factory<ICameraActionRepository> {
  private final RepositoriesModule module;

  // Kept as a provider rather than a manager so the manager is not obtained until get() is called.
  private final Provider<CameraDevicesManager> cameraDevicesManagerProvider;

  public RepositoriesModule_ProvideCameraActionRepositoryFactory(RepositoriesModule module,
      Provider<CameraDevicesManager> cameraDevicesManagerProvider) {
    this.module = module;
    this.cameraDevicesManagerProvider = cameraDevicesManagerProvider;
  }

  @Override
  public ICameraActionRepository get() {
    // Every call re-resolves the manager and re-runs the module method; sharing of the manager
    // with other repositories comes from the provider's scoping.
    return provideCameraActionRepository(module, cameraDevicesManagerProvider.get());
  }

  public static RepositoriesModule_ProvideCameraActionRepositoryFactory create(
      RepositoriesModule module, Provider<CameraDevicesManager> cameraDevicesManagerProvider) {
    return new RepositoriesModule_ProvideCameraActionRepositoryFactory(module, cameraDevicesManagerProvider);
  }

  public static ICameraActionRepository provideCameraActionRepository(RepositoriesModule instance,
      CameraDevicesManager cameraDevicesManager) {
    // Turns a null module result into NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideCameraActionRepository(cameraDevicesManager));
  }
}
