/*
 * Supplies an ISettingRepository to Dagger: get() draws a CameraDevicesManager and a
 * SharedPreferences from its providers and passes them, in that order, to
 * RepositoriesModule.provideRealSettingRepository, whose result must be non-null.
 */
package com.fenrovex.typef.di.module;

import android.content.SharedPreferences;

import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager;
import com.fenrovex.typef.repositories.settings.ISettingRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RepositoriesModule_ProvideRealSettingRepositoryFactory implements Factory<ISettingRepository> {
  private final RepositoriesModule module;

  private final Provider<CameraDevicesManager> managerProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  // Only stores references; neither provider is called here.
  public RepositoriesModule_ProvideRealSettingRepositoryFactory(RepositoriesModule module, Provider<CameraDevicesManager> managerProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.managerProvider = managerProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public ISettingRepository get() {
    // Both providers are asked on every call, and this factory keeps no instance, so any reuse
    // comes from the providers.
    return provideRealSettingRepository(module, managerProvider.get(), sharedPreferencesProvider.get());
  }

  // Static counterpart of the constructor, taking the same arguments in the same order.
  public static RepositoriesModule_ProvideRealSettingRepositoryFactory create(RepositoriesModule module, Provider<CameraDevicesManager> managerProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
    return new RepositoriesModule_ProvideRealSettingRepositoryFactory(module, managerProvider, sharedPreferencesProvider);
  }

  public static ISettingRepository provideRealSettingRepository(RepositoriesModule instance, CameraDevicesManager manager, SharedPreferences sharedPreferences) {
    // A null from the module method ends in a NullPointerException here instead of reaching the
    // caller.
    return Preconditions.checkNotNullFromProvides(instance.provideRealSettingRepository(manager, sharedPreferences));
  }
}
