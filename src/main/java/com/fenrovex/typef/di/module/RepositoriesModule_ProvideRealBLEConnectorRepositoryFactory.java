/*
 * Supplies the IBLEConnectorRepository binding of RepositoriesModule, built from a
 * CameraDevicesManager and SharedPreferences. Each get() pulls both values from their providers
 * and calls provideRealBLEConnectorRepository, so whether the manager and preferences are shared
 * depends on how those providers are scoped. A null from the module is rejected before it reaches
 * any consumer.
 */
package com.fenrovex.typef.di.module;

import android.content.SharedPreferences;

import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager;
import com.fenrovex.typef.repositories.connector.ble.IBLEConnectorRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RepositoriesModule_ProvideRealBLEConnectorRepositoryFactory implements Factory<IBLEConnectorRepository> {
  private final RepositoriesModule module;

  // Resolved only inside get(), so the manager is not created until the repository is first
  // requested.
  private final Provider<CameraDevicesManager> managerProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public RepositoriesModule_ProvideRealBLEConnectorRepositoryFactory(RepositoriesModule module, Provider<CameraDevicesManager> managerProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.managerProvider = managerProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public IBLEConnectorRepository get() {
    // The manager is resolved before the preferences; this order only matters if one provider
    // depends on the other.
    return provideRealBLEConnectorRepository(module, managerProvider.get(), sharedPreferencesProvider.get());
  }

  public static RepositoriesModule_ProvideRealBLEConnectorRepositoryFactory create(RepositoriesModule module, Provider<CameraDevicesManager> managerProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
    return new RepositoriesModule_ProvideRealBLEConnectorRepositoryFactory(module, managerProvider, sharedPreferencesProvider);
  }

  public static IBLEConnectorRepository provideRealBLEConnectorRepository(RepositoriesModule instance, CameraDevicesManager manager, SharedPreferences sharedPreferences) {
    // Throws if the module returns null, so consumers of the interface never receive null.
    return Preconditions.checkNotNullFromProvides(instance.provideRealBLEConnectorRepository(manager, sharedPreferences));
  }
}
