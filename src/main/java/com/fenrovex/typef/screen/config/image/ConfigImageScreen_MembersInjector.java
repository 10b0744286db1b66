/*
 * Sets a ConfigImageScreen's presenter after the screen is created: injectMembers takes a
 * ConfigImagePresenter from the provider and injectSetPresenter passes it to setPresenter.
 */
package com.fenrovex.typef.screen.config.image;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ConfigImageScreen_MembersInjector implements MembersInjector<ConfigImageScreen> {
  private final Provider<ConfigImagePresenter> presenterProvider;

  public ConfigImageScreen_MembersInjector(Provider<ConfigImagePresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ConfigImageScreen> create(
      Provider<ConfigImagePresenter> presenterProvider) {
    return new ConfigImageScreen_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ConfigImageScreen instance) {
    // Each call makes a new get(), so injecting the same screen twice calls setPresenter again
    // with whatever the provider returns.
    injectSetPresenter(instance, presenterProvider.get());
  }

  public static void injectSetPresenter(ConfigImageScreen instance, ConfigImagePresenter presenter) {
    instance.setPresenter(presenter);
  }
}
