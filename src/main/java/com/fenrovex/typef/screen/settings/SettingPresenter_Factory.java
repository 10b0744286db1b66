/*
 * Builds SettingPresenter objects for Dagger from five javax.inject Providers, one per constructor
 * parameter. The static create method wraps the providers in a factory. The static newInstance
 * takes dependencies that are already resolved and calls the presenter constructor directly. get()
 * ties the two together by pulling a fresh value from every provider and passing them to
 * newInstance. The factory holds nothing but the providers, so whether two presenters share a
 * CameraDevicesManager or use case depends only on how those providers are scoped.
 */
package com.fenrovex.typef.screen.settings;

import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager;
import com.fenrovex.typef.repositories.localization.usecase.GetLanguagesRegionSupportUseCase;
import com.fenrovex.typef.repositories.settings.usecase.AutoPowerOffUseCase;
import com.fenrovex.typef.repositories.settings.usecase.GPSSettingUseCase;
import com.fenrovex.typef.repositories.settings.usecase.NotificationSettingsUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingPresenter_Factory implements Factory<SettingPresenter> {
  private final Provider<CameraDevicesManager> managerProvider;

  private final Provider<NotificationSettingsUseCase> notificationSettingsUseCaseProvider;

  private final Provider<GPSSettingUseCase> gpsSettingUseCaseProvider;

  private final Provider<AutoPowerOffUseCase> autoPowerOffUseCaseProvider;

  private final Provider<GetLanguagesRegionSupportUseCase> getLanguagesRegionSupportUCProvider;

  /**
   * Only stores the references and checks nothing, so a null provider goes unnoticed here and
   * fails the first time get() runs.
   */
  public SettingPresenter_Factory(
      Provider<CameraDevicesManager> managerProvider,
      Provider<NotificationSettingsUseCase> notificationSettingsUseCaseProvider,
      Provider<GPSSettingUseCase> gpsSettingUseCaseProvider,
      Provider<AutoPowerOffUseCase> autoPowerOffUseCaseProvider,
      Provider<GetLanguagesRegionSupportUseCase> getLanguagesRegionSupportUCProvider) {
    this.managerProvider = managerProvider;
    this.notificationSettingsUseCaseProvider = notificationSettingsUseCaseProvider;
    this.gpsSettingUseCaseProvider = gpsSettingUseCaseProvider;
    this.autoPowerOffUseCaseProvider = autoPowerOffUseCaseProvider;
    this.getLanguagesRegionSupportUCProvider = getLanguagesRegionSupportUCProvider;
  }

  @Override
  public SettingPresenter get() {
    // Providers are queried left to right in constructor-parameter order, and every call builds a
    // new SettingPresenter. If any provider throws, the exception propagates and no presenter is
    // created.
    return newInstance(managerProvider.get(), notificationSettingsUseCaseProvider.get(), gpsSettingUseCaseProvider.get(), autoPowerOffUseCaseProvider.get(), getLanguagesRegionSupportUCProvider.get());
  }

  /**
   * Static twin of the constructor, with the same parameter order, so callers never reference the
   * constructor directly.
   */
  public static SettingPresenter_Factory create(
      Provider<CameraDevicesManager> managerProvider,
      Provider<NotificationSettingsUseCase> notificationSettingsUseCaseProvider,
      Provider<GPSSettingUseCase> gpsSettingUseCaseProvider,
      Provider<AutoPowerOffUseCase> autoPowerOffUseCaseProvider,
      Provider<GetLanguagesRegionSupportUseCase> getLanguagesRegionSupportUCProvider) {
    return new SettingPresenter_Factory(managerProvider, notificationSettingsUseCaseProvider, gpsSettingUseCaseProvider, autoPowerOffUseCaseProvider, getLanguagesRegionSupportUCProvider);
  }

  /**
   * Lets a caller that already holds the five dependencies build a presenter without wrapping them
   * in providers. The argument order must match the SettingPresenter constructor exactly.
   */
  public static SettingPresenter newInstance(CameraDevicesManager manager,
      NotificationSettingsUseCase notificationSettingsUseCase, GPSSettingUseCase gpsSettingUseCase,
      AutoPowerOffUseCase autoPowerOffUseCase,
      GetLanguagesRegionSupportUseCase getLanguagesRegionSupportUC) {
    return new SettingPresenter(manager, notificationSettingsUseCase, gpsSettingUseCase, autoPowerOffUseCase, getLanguagesRegionSupportUC);
  }
}
