/*
 * Gives a SettingPowerOffActionSheet its PowerOffActionSheetPresenter by calling the sheet's
 * setPresenter method, so the sheet gets its presenter after it is built rather than through a
 * constructor.
 */
package com.fenrovex.typef.screen.settings.sheet.autooff;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("deprecation")
public final class SettingPowerOffActionSheet_MembersInjector implements MembersInjector<SettingPowerOffActionSheet> {
  private final Provider<PowerOffActionSheetPresenter> presenterProvider;

  public SettingPowerOffActionSheet_MembersInjector(
      Provider<PowerOffActionSheetPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SettingPowerOffActionSheet> create(
      Provider<PowerOffActionSheetPresenter> presenterProvider) {
    return new SettingPowerOffActionSheet_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SettingPowerOffActionSheet instance) {
    // The presenter is fetched only here, so each injectMembers call asks the provider again;
    // whether that yields a new or a shared presenter depends on how the provider is scoped.
    injectSetPresenter(instance, presenterProvider.get());
  }

  public static void injectSetPresenter(SettingPowerOffActionSheet instance,
      PowerOffActionSheetPresenter presenter) {
    instance.setPresenter(presenter);
  }
}
