/*
 * Supplies an IWifiConnectorRepository to Dagger by passing one CameraDevicesManager from its
 * provider to RepositoriesModule.provideRealWifiConnectorRepository. The static methods let the
 * component create the factory, or call the module without one.
 */
package com.fenrovex.typef.di.module;

import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager;
import com.fenrovex.typef.repositories.connector.wifi.IWifiConnectorRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RepositoriesModule_ProvideRealWifiConnectorRepositoryFactory implements Factory<IWifiConnectorRepository> {
  private final RepositoriesModule module;

  // Queried on every get(), never at construction.
  private final Provider<CameraDevicesManager> managerProvider;

  // Keeps both arguments as given; nothing is checked or created yet.
  public RepositoriesModule_ProvideRealWifiConnectorRepositoryFactory(RepositoriesModule module, Provider<CameraDevicesManager> managerProvider) {
    this.module = module;
    this.managerProvider = managerProvider;
  }

  @Override
  public IWifiConnectorRepository get() {
    // Nothing is cached: two get() calls make two module calls, each with whatever managerProvider
    // returns.
    return provideRealWifiConnectorRepository(module, managerProvider.get());
  }

  public static RepositoriesModule_ProvideRealWifiConnectorRepositoryFactory create(RepositoriesModule module, Provider<CameraDevicesManager> managerProvider) {
    return new RepositoriesModule_ProvideRealWifiConnectorRepositoryFactory(module, managerProvider);
  }

  public static IWifiConnectorRepository provideRealWifiConnectorRepository(RepositoriesModule instance, CameraDevicesManager manager) {
    // Throws NullPointerException when the module yields null.
    return Preconditions.checkNotNullFromProvides(instance.provideRealWifiConnectorRepository(manager));
  }
}
