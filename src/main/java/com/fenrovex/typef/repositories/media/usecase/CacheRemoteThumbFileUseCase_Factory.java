/*
 * Creates CacheRemoteThumbFileUseCase instances for Dagger from a camera devices manager, a
 * SetCLNTInfoUseCase and an Android Context, each obtained through a held provider. This same use
 * case type is one of the inputs that CacheRemoteOriginFileUseCase_Factory asks for.
 */
package com.fenrovex.typef.repositories.media.usecase;

import android.content.Context;

import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CacheRemoteThumbFileUseCase_Factory implements Factory<CacheRemoteThumbFileUseCase> {
  private final Provider<CameraDevicesManager> managerProvider;

  private final Provider<SetCLNTInfoUseCase> setClientInfoUCProvider;

  private final Provider<Context> contextProvider;

  public CacheRemoteThumbFileUseCase_Factory(Provider<CameraDevicesManager> managerProvider,
      Provider<SetCLNTInfoUseCase> setClientInfoUCProvider, Provider<Context> contextProvider) {
    this.managerProvider = managerProvider;
    this.setClientInfoUCProvider = setClientInfoUCProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public CacheRemoteThumbFileUseCase get() {
    // Each call resolves all three providers anew, in manager, client info, context order, and
    // returns a fresh use case.
    return newInstance(managerProvider.get(), setClientInfoUCProvider.get(), contextProvider.get());
  }

  public static CacheRemoteThumbFileUseCase_Factory create(
      Provider<CameraDevicesManager> managerProvider,
      Provider<SetCLNTInfoUseCase> setClientInfoUCProvider, Provider<Context> contextProvider) {
    return new CacheRemoteThumbFileUseCase_Factory(managerProvider, setClientInfoUCProvider, contextProvider);
  }

  /**
   * Direct construction path for callers holding the dependencies; it adds no checks, so nulls
   * pass straight to the constructor.
   */
  public static CacheRemoteThumbFileUseCase newInstance(final CameraDevicesManager manager,
      final SetCLNTInfoUseCase setClientInfoUC, final Context context) {
    return new CacheRemoteThumbFileUseCase(manager, setClientInfoUC, context);
  }
}
