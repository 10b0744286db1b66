/*
 * Dagger members injector for CameraStreamScreen. Each injectMembers call fetches a
 * CameraStreamPresenter from the stored provider and passes it to the screen through setPresenter.
 * The static helper performs the same setter call with a presenter the caller already holds.
 */
package com.fenrovex.typef.screen.camera;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CameraStreamScreen_MembersInjector implements MembersInjector<CameraStreamScreen> {
  private final Provider<CameraStreamPresenter> presenterProvider;

  public CameraStreamScreen_MembersInjector(
      Provider<CameraStreamPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<CameraStreamScreen> create(
      Provider<CameraStreamPresenter> presenterProvider) {
    return new CameraStreamScreen_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(CameraStreamScreen instance) {
    // The presenter is resolved anew on each injection, so sharing across screens depends on the
    // provider's scope.
    injectSetPresenter(instance, presenterProvider.get());
  }

  public static void injectSetPresenter(CameraStreamScreen instance,
      CameraStreamPresenter presenter) {
    instance.setPresenter(presenter);
  }
}
