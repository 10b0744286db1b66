/*
 * Gives an AlbumScreen its AlbumPresenter by calling setPresenter with a value taken from the
 * provider, so the screen receives its presenter after it is constructed instead of through its
 * constructor.
 */
package com.fenrovex.typef.screen.browsing.album;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AlbumScreen_MembersInjector implements MembersInjector<AlbumScreen> {
  private final Provider<AlbumPresenter> presenterProvider;

  public AlbumScreen_MembersInjector(Provider<AlbumPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<AlbumScreen> create(Provider<AlbumPresenter> presenterProvider) {
    return new AlbumScreen_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(AlbumScreen instance) {
    injectSetPresenter(instance, presenterProvider.get());
  }

  /**
   * This is static so a presenter can be set without an injector instance.
   */
  public static void injectSetPresenter(AlbumScreen instance, AlbumPresenter presenter) {
    instance.setPresenter(presenter);
  }
}
