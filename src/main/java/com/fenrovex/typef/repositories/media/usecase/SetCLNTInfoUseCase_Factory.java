/*
 * Supplies SetCLNTInfoUseCase to Dagger: create keeps a CameraDevicesManager provider, get pulls a
 * manager from it on every call and passes it to newInstance, and newInstance runs the
 * constructor.
 */
package com.fenrovex.typef.repositories.media.usecase;

import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * A new use case on every get(), with the manager resolved per call.
 */
public final class SetCLNTInfoUseCase_Factory implements Factory<SetCLNTInfoUseCase> {
  /**
   * Asked on every get(), so whether use cases share one manager depends on that provider's scope.
   */
  private final Provider<CameraDevicesManager> managerProvider;

  public SetCLNTInfoUseCase_Factory(Provider<CameraDevicesManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  @Override
  public SetCLNTInfoUseCase get() {
    return newInstance(managerProvider.get());
  }

  public static SetCLNTInfoUseCase_Factory create(Provider<CameraDevicesManager> managerProvider) {
    return new SetCLNTInfoUseCase_Factory(managerProvider);
  }

  public static SetCLNTInfoUseCase newInstance(CameraDevicesManager manager) {
    return new SetCLNTInfoUseCase(manager);
  }
}
