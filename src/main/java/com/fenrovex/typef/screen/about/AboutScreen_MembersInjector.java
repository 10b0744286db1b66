/*
 * Injects an AboutPresenter into an existing AboutScreen by calling the screen's setPresenter
 * method with a value taken from the stored provider, so the screen can be created elsewhere and
 * filled in afterwards.
 */
package com.fenrovex.typef.screen.about;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AboutScreen_MembersInjector implements MembersInjector<AboutScreen> {
  private final Provider<AboutPresenter> presenterProvider;

  public AboutScreen_MembersInjector(Provider<AboutPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<AboutScreen> create(
      Provider<AboutPresenter> presenterProvider) {
    return new AboutScreen_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(AboutScreen instance) {
    // A new value is fetched from the provider on every injection.
    injectSetPresenter(instance, presenterProvider.get());
  }

  public static void injectSetPresenter(AboutScreen instance, AboutPresenter presenter) {
    instance.setPresenter(presenter);
  }
}
