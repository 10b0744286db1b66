/*
 * Fills in GalleryScreen's presenter after the screen is built: injectMembers gets a
 * GalleryPresenter from the provider and hands it to the screen through its setPresenter method.
 */
package com.fenrovex.typef.screen.browsing;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GalleryScreen_MembersInjector implements MembersInjector<GalleryScreen> {
  private final Provider<GalleryPresenter> presenterProvider;

  public GalleryScreen_MembersInjector(Provider<GalleryPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<GalleryScreen> create(
      Provider<GalleryPresenter> presenterProvider) {
    return new GalleryScreen_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(GalleryScreen instance) {
    // The provider is asked on every call, so whether several screens share one presenter depends
    // on how the provider is scoped.
    injectSetPresenter(instance, presenterProvider.get());
  }

  public static void injectSetPresenter(GalleryScreen instance, GalleryPresenter presenter) {
    instance.setPresenter(presenter);
  }
}
