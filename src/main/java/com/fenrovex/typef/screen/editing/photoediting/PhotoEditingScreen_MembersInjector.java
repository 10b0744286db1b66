/*
 * Gives a PhotoEditingScreen its presenter for Dagger. injectMembers takes one presenter from the
 * provider on each call and passes it to the screen's setPresenter method. The static
 * injectSetPresenter does the same with a presenter the caller already has.
 */
package com.fenrovex.typef.screen.editing.photoediting;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PhotoEditingScreen_MembersInjector implements MembersInjector<PhotoEditingScreen> {
  private final Provider<PhotoEditingPresenter> presenterProvider;

  public PhotoEditingScreen_MembersInjector(Provider<PhotoEditingPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<PhotoEditingScreen> create(
      Provider<PhotoEditingPresenter> presenterProvider) {
    return new PhotoEditingScreen_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(PhotoEditingScreen instance) {
    injectSetPresenter(instance, presenterProvider.get());
  }

  public static void injectSetPresenter(PhotoEditingScreen instance,
      PhotoEditingPresenter presenter) {
    instance.setPresenter(presenter);
  }
}
