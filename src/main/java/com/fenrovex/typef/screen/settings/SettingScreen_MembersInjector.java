/*
 * Injects a SettingPresenter into a SettingScreen through its setPresenter method. injectMembers
 * asks the provider for a presenter on every call, so injecting the same screen twice replaces its
 * presenter with whatever the provider returns next.
 */
package com.fenrovex.typef.screen.settings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingScreen_MembersInjector implements MembersInjector<SettingScreen> {
  private final Provider<SettingPresenter> presenterProvider;

  public SettingScreen_MembersInjector(Provider<SettingPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SettingScreen> create(Provider<SettingPresenter> presenterProvider) {
    return new SettingScreen_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SettingScreen instance) {
    injectSetPresenter(instance, presenterProvider.get());
  }

  public static void injectSetPresenter(SettingScreen instance, SettingPresenter presenter) {
    instance.setPresenter(presenter);
  }
}
