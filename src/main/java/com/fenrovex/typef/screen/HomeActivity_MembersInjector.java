/*
 * Fills the injectable members of an existing HomeActivity from three providers. A caller builds
 * it through create or the constructor, then calls injectMembers once per activity instance. Each
 * injectMembers call asks every provider for a value again, so nothing is cached in this class.
 */
package com.fenrovex.typef.screen;

import com.fenrovex.typef.base.CanonBaseActivity_MembersInjector;
import com.fenrovex.typef.common.utils.ICanonLocationHelper;
import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeActivity_MembersInjector implements MembersInjector<HomeActivity> {
  private final Provider<ICanonLocationHelper> locationHelperProvider;

  private final Provider<CameraDevicesManager> cameraDevicesManagerProvider;

  private final Provider<HomeContainerPresenter> presenterProvider;

  public HomeActivity_MembersInjector(Provider<ICanonLocationHelper> locationHelperProvider,
      Provider<CameraDevicesManager> cameraDevicesManagerProvider,
      Provider<HomeContainerPresenter> presenterProvider) {
    this.locationHelperProvider = locationHelperProvider;
    this.cameraDevicesManagerProvider = cameraDevicesManagerProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<HomeActivity> create(
      Provider<ICanonLocationHelper> locationHelperProvider,
      Provider<CameraDevicesManager> cameraDevicesManagerProvider,
      Provider<HomeContainerPresenter> presenterProvider) {
    return new HomeActivity_MembersInjector(
        locationHelperProvider, cameraDevicesManagerProvider, presenterProvider);
  }

  /**
   * The base-class location helper is set before the two HomeActivity setters, so it is already in
   * place when setCameraDevicesManager and setPresenter run.
   */
  @Override
  public void injectMembers(HomeActivity instance) {
    CanonBaseActivity_MembersInjector.injectLocationHelper(instance, locationHelperProvider.get());
    injectSetCameraDevicesManager(instance, cameraDevicesManagerProvider.get());
    injectSetPresenter(instance, presenterProvider.get());
  }

  /**
   * Sets the manager directly from a ready value without touching any provider; injectMembers
   * routes its provider value through here.
   */
  public static void injectSetCameraDevicesManager(
      HomeActivity instance, CameraDevicesManager cameraDevicesManager) {
    instance.setCameraDevicesManager(cameraDevicesManager);
  }

  public static void injectSetPresenter(HomeActivity instance, HomeContainerPresenter presenter) {
    instance.setPresenter(presenter);
  }
}
