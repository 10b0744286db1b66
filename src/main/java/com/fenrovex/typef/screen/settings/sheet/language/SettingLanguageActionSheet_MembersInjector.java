/*
 * Gives a SettingLanguageActionSheet its SettingLanguageActionSheetPresenter by calling
 * setPresenter, so the sheet receives its presenter after construction rather than through a
 * constructor.
 */
package com.fenrovex.typef.screen.settings.sheet.language;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("deprecation")
public final class SettingLanguageActionSheet_MembersInjector implements MembersInjector<SettingLanguageActionSheet> {
  private final Provider<SettingLanguageActionSheetPresenter> presenterProvider;

  public SettingLanguageActionSheet_MembersInjector(
      Provider<SettingLanguageActionSheetPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SettingLanguageActionSheet> create(
      Provider<SettingLanguageActionSheetPresenter> presenterProvider) {
    return new SettingLanguageActionSheet_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SettingLanguageActionSheet instance) {
    injectSetPresenter(instance, presenterProvider.get());
  }

  public static void injectSetPresenter(SettingLanguageActionSheet instance,
      SettingLanguageActionSheetPresenter presenter) {
    // Static, so a caller can set a presenter directly without building this injector or a
    // Provider.
    instance.setPresenter(presenter);
  }
}
