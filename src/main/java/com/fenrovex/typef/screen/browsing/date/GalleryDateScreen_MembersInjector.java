/*
 * Gives a GalleryDateScreen its GalleryDatePresenter by calling setPresenter on the screen.
 * injectMembers takes the presenter from the stored provider, while the static injectSetPresenter
 * makes the same call when the caller supplies the presenter directly.
 */
package com.fenrovex.typef.screen.browsing.date;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GalleryDateScreen_MembersInjector implements MembersInjector<GalleryDateScreen> {
  private final Provider<GalleryDatePresenter> presenterProvider;

  public GalleryDateScreen_MembersInjector(Provider<GalleryDatePresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<GalleryDateScreen> create(
      Provider<GalleryDatePresenter> presenterProvider) {
    return new GalleryDateScreen_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(GalleryDateScreen instance) {
    // Each injection asks the provider again, so injecting a screen a second time sets whatever
    // presenter the provider returns at that moment.
    injectSetPresenter(instance, presenterProvider.get());
  }

  public static void injectSetPresenter(GalleryDateScreen instance, GalleryDatePresenter presenter) {
    instance.setPresenter(presenter);
  }
}
