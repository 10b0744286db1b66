/*
 * Gives a ConfigVideoScreen its ConfigVideoPresenter by calling the screen's setPresenter;
 * injectMembers resolves the presenter from the provider, while the static injectSetPresenter lets
 * a caller supply one directly.
 */
package com.fenrovex.typef.screen.config.video;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ConfigVideoScreen_MembersInjector implements MembersInjector<ConfigVideoScreen> {
  private final Provider<ConfigVideoPresenter> presenterProvider;

  public ConfigVideoScreen_MembersInjector(Provider<ConfigVideoPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ConfigVideoScreen> create(
      Provider<ConfigVideoPresenter> presenterProvider) {
    return new ConfigVideoScreen_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ConfigVideoScreen instance) {
    // The screen must already be constructed; this only sets a member on an existing object.
    injectSetPresenter(instance, presenterProvider.get());
  }

  public static void injectSetPresenter(ConfigVideoScreen instance, ConfigVideoPresenter presenter) {
    instance.setPresenter(presenter);
  }
}
