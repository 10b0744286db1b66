/*
 * Sets the camera devices manager on a CanonApplication after the object exists, taking a value
 * from the provider each time injectMembers runs.
 */
package com.fenrovex.typef;

import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CanonApplication_MembersInjector implements MembersInjector<CanonApplication> {
  private final Provider<CameraDevicesManager> cameraDevicesManagerProvider;

  public CanonApplication_MembersInjector(
      Provider<CameraDevicesManager> cameraDevicesManagerProvider) {
    this.cameraDevicesManagerProvider = cameraDevicesManagerProvider;
  }

  public static MembersInjector<CanonApplication> create(
      Provider<CameraDevicesManager> cameraDevicesManagerProvider) {
    return new CanonApplication_MembersInjector(cameraDevicesManagerProvider);
  }

  @Override
  public void injectMembers(CanonApplication instance) {
    // The provider is read at injection time, not when the injector is built, so the application
    // holds whatever the binding resolves at that moment.
    injectCameraDevicesManager(instance, cameraDevicesManagerProvider.get());
  }

  public static void injectCameraDevicesManager(CanonApplication instance,
      CameraDevicesManager cameraDevicesManager) {
    // This writes the field directly, so the field must stay visible from this package.
    instance.cameraDevicesManager = cameraDevicesManager;
  }
}
