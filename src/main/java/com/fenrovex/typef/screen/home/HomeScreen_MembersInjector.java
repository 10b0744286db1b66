/*
 * Injects a HomePresenter into a HomeScreen by calling its setPresenter, pulling a presenter from
 * the stored provider on each injectMembers call.
 */
package com.fenrovex.typef.screen.home;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeScreen_MembersInjector implements MembersInjector<HomeScreen> {
  private final Provider<HomePresenter> presenterProvider;

  public HomeScreen_MembersInjector(Provider<HomePresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<HomeScreen> create(
      Provider<HomePresenter> presenterProvider) {
    return new HomeScreen_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(HomeScreen instance) {
    injectSetPresenter(instance, presenterProvider.get());
  }

  /**
   * Static form lets a caller that already holds a presenter inject it without going through a
   * provider.
   */
  public static void injectSetPresenter(HomeScreen instance, HomePresenter presenter) {
    instance.setPresenter(presenter);
  }
}
