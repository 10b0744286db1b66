/*
 * Builds CacheRemoteOriginFileUseCase objects for Dagger from five dependencies: the camera
 * devices manager, a SetCLNTInfoUseCase, a CacheRemoteThumbFileUseCase, SharedPreferences and an
 * Android Context. The factory keeps only providers. get() resolves each one and forwards the
 * results to newInstance, which calls the use case constructor.
 */
package com.fenrovex.typef.repositories.media.usecase;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CacheRemoteOriginFileUseCase_Factory implements Factory<CacheRemoteOriginFileUseCase> {
  private final Provider<CameraDevicesManager> managerProvider;

  private final Provider<SetCLNTInfoUseCase> setClientInfoUCProvider;

  private final Provider<CacheRemoteThumbFileUseCase> getRemoteThumbFileUCProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<Context> contextProvider;

  public CacheRemoteOriginFileUseCase_Factory(Provider<CameraDevicesManager> managerProvider,
      Provider<SetCLNTInfoUseCase> setClientInfoUCProvider,
      Provider<CacheRemoteThumbFileUseCase> getRemoteThumbFileUCProvider,
      Provider<SharedPreferences> sharedPreferencesProvider, Provider<Context> contextProvider) {
    this.managerProvider = managerProvider;
    this.setClientInfoUCProvider = setClientInfoUCProvider;
    this.getRemoteThumbFileUCProvider = getRemoteThumbFileUCProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public CacheRemoteOriginFileUseCase get() {
    // Java evaluates arguments left to right, so the providers are queried in constructor order:
    // manager, client info, thumb use case, preferences, context. A provider that throws stops
    // construction before the later ones run.
    return newInstance(managerProvider.get(), setClientInfoUCProvider.get(), getRemoteThumbFileUCProvider.get(), sharedPreferencesProvider.get(), contextProvider.get());
  }

  public static CacheRemoteOriginFileUseCase_Factory create(
      Provider<CameraDevicesManager> managerProvider,
      Provider<SetCLNTInfoUseCase> setClientInfoUCProvider,
      Provider<CacheRemoteThumbFileUseCase> getRemoteThumbFileUCProvider,
      Provider<SharedPreferences> sharedPreferencesProvider, Provider<Context> contextProvider) {
    return new CacheRemoteOriginFileUseCase_Factory(managerProvider, setClientInfoUCProvider, getRemoteThumbFileUCProvider, sharedPreferencesProvider, contextProvider);
  }

  /**
   * Static entry point that skips providers entirely, for callers that already hold the five
   * objects. The argument order must match the use case constructor exactly.
   */
  public static CacheRemoteOriginFileUseCase newInstance(final CameraDevicesManager manager,
      final SetCLNTInfoUseCase setClientInfoUC,
      final CacheRemoteThumbFileUseCase getRemoteThumbFileUC,
      final SharedPreferences sharedPreferences, final Context context) {
    return new CacheRemoteOriginFileUseCase(manager, setClientInfoUC, getRemoteThumbFileUC, sharedPreferences, context);
  }
}
