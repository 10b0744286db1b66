/*
 * Injects a ConfigPresenter into a ConfigScreen through its setPresenter method; injectMembers
 * resolves the provider and delegates to the static injectSetPresenter, which also serves callers
 * that already hold a presenter.
 */
package com.fenrovex.typef.screen.config;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ConfigScreen_MembersInjector implements MembersInjector<ConfigScreen> {
  private final Provider<ConfigPresenter> presenterProvider;

  public ConfigScreen_MembersInjector(Provider<ConfigPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ConfigScreen> create(Provider<ConfigPresenter> presenterProvider) {
    return new ConfigScreen_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ConfigScreen instance) {
    // The presenter is resolved once per injected screen, at injection time.
    injectSetPresenter(instance, presenterProvider.get());
  }

  public static void injectSetPresenter(ConfigScreen instance, ConfigPresenter presenter) {
    instance.setPresenter(presenter);
  }
}
