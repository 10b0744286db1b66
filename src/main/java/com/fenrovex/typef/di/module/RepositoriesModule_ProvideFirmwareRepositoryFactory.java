/*
 * Assembles an IFirmwareRepository from four inputs: the CameraDevicesManager, the
 * SetCLNTInfoUseCase, the NetworkingService and Android SharedPreferences. The constructor and
 * create only store the four providers; get() resolves them in that order and passes the values to
 * RepositoriesModule's provideFirmwareRepository. The static provide method performs the same
 * delegation for callers holding concrete values and rejects a null result.
 */
package com.fenrovex.typef.di.module;

import android.content.SharedPreferences;

import com.fenrovex.typef.networking.NetworkingService;
import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager;
import com.fenrovex.typef.repositories.firmware.IFirmwareRepository;
import com.fenrovex.typef.repositories.media.usecase.SetCLNTInfoUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RepositoriesModule_ProvideFirmwareRepositoryFactory implements Factory<IFirmwareRepository> {
  private final RepositoriesModule module;

  private final Provider<CameraDevicesManager> managerProvider;

  private final Provider<SetCLNTInfoUseCase> setCLNTInfoUseCaseProvider;

  private final Provider<NetworkingService> networkingServiceProvider;

  // Provider of the Android SharedPreferences handed to the repository; which preferences file it
  // yields is decided by whoever binds it.
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public RepositoriesModule_ProvideFirmwareRepositoryFactory(RepositoriesModule module,
      Provider<CameraDevicesManager> managerProvider,
      Provider<SetCLNTInfoUseCase> setCLNTInfoUseCaseProvider,
      Provider<NetworkingService> networkingServiceProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.managerProvider = managerProvider;
    this.setCLNTInfoUseCaseProvider = setCLNTInfoUseCaseProvider;
    this.networkingServiceProvider = networkingServiceProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public IFirmwareRepository get() {
    // Resolution order is manager, use case, networking service, preferences, matching the module
    // method's parameters; each get() repeats all four lookups.
    return provideFirmwareRepository(module, managerProvider.get(), setCLNTInfoUseCaseProvider.get(), networkingServiceProvider.get(), sharedPreferencesProvider.get());
  }

  public static RepositoriesModule_ProvideFirmwareRepositoryFactory create(
      RepositoriesModule module, Provider<CameraDevicesManager> managerProvider,
      Provider<SetCLNTInfoUseCase> setCLNTInfoUseCaseProvider,
      Provider<NetworkingService> networkingServiceProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new RepositoriesModule_ProvideFirmwareRepositoryFactory(module, managerProvider, setCLNTInfoUseCaseProvider, networkingServiceProvider, sharedPreferencesProvider);
  }

  public static IFirmwareRepository provideFirmwareRepository(RepositoriesModule instance,
      CameraDevicesManager manager, SetCLNTInfoUseCase setCLNTInfoUseCase,
      NetworkingService networkingService, SharedPreferences sharedPreferences) {
    // NullPointerException follows if the module returns null, so injected code never sees a null
    // repository.
    return Preconditions.checkNotNullFromProvides(instance.provideFirmwareRepository(manager, setCLNTInfoUseCase, networkingService, sharedPreferences));
  }
}
