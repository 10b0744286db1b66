/*
 * Sets the presenter of a UserGuideScreen through its setPresenter method. The provider is stored
 * at construction and queried only when injectMembers runs, once per call.
 */
package com.fenrovex.typef.screen.userguide;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Puts a presenter into a UserGuideScreen through setPresenter.
 */
public final class UserGuideScreen_MembersInjector implements MembersInjector<UserGuideScreen> {
  private final Provider<UserGuidePresenter> presenterProvider;

  public UserGuideScreen_MembersInjector(Provider<UserGuidePresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<UserGuideScreen> create(
      Provider<UserGuidePresenter> presenterProvider) {
    return new UserGuideScreen_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(UserGuideScreen instance) {
    injectSetPresenter(instance, presenterProvider.get());
  }

  /**
   * Usable on its own to set a given presenter, with no provider involved.
   */
  public static void injectSetPresenter(UserGuideScreen instance, UserGuidePresenter presenter) {
    instance.setPresenter(presenter);
  }
}
