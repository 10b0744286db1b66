/*
 * Builds SplashPresenter objects for Dagger from fourteen collaborators covering FCM
 * notifications, localization and region, language setting, splash-launch state, firmware info and
 * update checks, EULA and tutorial checks, local and synchronized effects, notification settings
 * and remote file caching. The factory stores one Provider per collaborator. get resolves every
 * provider and passes the results to newInstance, which calls the SplashPresenter constructor with
 * them in one fixed order. create is a static equivalent of the constructor, and newInstance can
 * be used on its own when the dependencies are already at hand.
 */
package com.fenrovex.typef.screen.splash;

import com.fenrovex.typef.repositories.data.usecase.CheckEULAUseCase;
import com.fenrovex.typef.repositories.data.usecase.CheckTutorialUseCase;
import com.fenrovex.typef.repositories.data.usecase.SetLaunchedSplashUseCase;
import com.fenrovex.typef.repositories.effect.usecase.LocalEffectsUseCase;
import com.fenrovex.typef.repositories.effect.usecase.SynchronizeEffectsManager;
import com.fenrovex.typef.repositories.firmware.usecase.CheckUpdatableUseCase;
import com.fenrovex.typef.repositories.firmware.usecase.FirmwareSharedPrefManageUseCase;
import com.fenrovex.typef.repositories.firmware.usecase.GetFirmwareInfoServerUseCase;
import com.fenrovex.typef.repositories.localization.usecase.GetCurrentRegionUseCase;
import com.fenrovex.typef.repositories.localization.usecase.LocalizationUseCase;
import com.fenrovex.typef.repositories.media.usecase.CacheRemoteOriginFileUseCase;
import com.fenrovex.typef.repositories.notification.usecase.NotificationFCMUseCase;
import com.fenrovex.typef.repositories.settings.usecase.LanguageSettingUseCase;
import com.fenrovex.typef.repositories.settings.usecase.NotificationSettingsUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SplashPresenter_Factory implements Factory<SplashPresenter> {
  /**
   * Fourteen providers, one for each SplashPresenter constructor parameter and declared in that
   * parameter order; none is resolved until get runs.
   */
  private final Provider<NotificationFCMUseCase> notificationFCMUseCaseProvider;

  private final Provider<LocalizationUseCase> localizationUCProvider;

  private final Provider<GetCurrentRegionUseCase> getCurrentRegionUseCaseProvider;

  /**
   * Holds the LanguageSettingUseCase provider, which is the fourth presenter argument; arguments
   * are matched by position, not by field name.
   */
  private final Provider<LanguageSettingUseCase> settingLanguageUCProvider;

  private final Provider<SetLaunchedSplashUseCase> setLaunchedSplashUseCaseProvider;

  /**
   * Firmware-related providers for server info, shared-preference management and the updatable
   * check, passed together as arguments six to eight.
   */
  private final Provider<GetFirmwareInfoServerUseCase> getFirmwareInfoServerUseCaseProvider;

  private final Provider<FirmwareSharedPrefManageUseCase> firmwareSharedPrefManageUseCaseProvider;

  private final Provider<CheckUpdatableUseCase> checkUpdatableUseCaseProvider;

  /**
   * The EULA and tutorial checks are the ninth and tenth arguments, ahead of the two effect
   * collaborators.
   */
  private final Provider<CheckEULAUseCase> checkEULAUseCaseProvider;

  private final Provider<CheckTutorialUseCase> checkTutorialUseCaseProvider;

  private final Provider<LocalEffectsUseCase> localEffectUseCaseProvider;

  private final Provider<SynchronizeEffectsManager> synchronizeEffectsManagerProvider;

  private final Provider<NotificationSettingsUseCase> notificationSettingsUseCaseProvider;

  /**
   * Last argument in every chain here: the constructor, get, create and newInstance all end with
   * this provider or its value.
   */
  private final Provider<CacheRemoteOriginFileUseCase> cacheRemoteUseCaseProvider;

  public SplashPresenter_Factory(
      Provider<NotificationFCMUseCase> notificationFCMUseCaseProvider,
      Provider<LocalizationUseCase> localizationUCProvider,
      Provider<GetCurrentRegionUseCase> getCurrentRegionUseCaseProvider,
      Provider<LanguageSettingUseCase> settingLanguageUCProvider,
      Provider<SetLaunchedSplashUseCase> setLaunchedSplashUseCaseProvider,
      Provider<GetFirmwareInfoServerUseCase> getFirmwareInfoServerUseCaseProvider,
      Provider<FirmwareSharedPrefManageUseCase> firmwareSharedPrefManageUseCaseProvider,
      Provider<CheckUpdatableUseCase> checkUpdatableUseCaseProvider,
      Provider<CheckEULAUseCase> checkEULAUseCaseProvider,
      Provider<CheckTutorialUseCase> checkTutorialUseCaseProvider,
      Provider<LocalEffectsUseCase> localEffectUseCaseProvider,
      Provider<SynchronizeEffectsManager> synchronizeEffectsManagerProvider,
      Provider<NotificationSettingsUseCase> notificationSettingsUseCaseProvider,
      Provider<CacheRemoteOriginFileUseCase> cacheRemoteUseCaseProvider) {
    // Only stores references and calls no provider, so building the factory cannot fail because of
    // a dependency.
    this.notificationFCMUseCaseProvider = notificationFCMUseCaseProvider;
    this.localizationUCProvider = localizationUCProvider;
    this.getCurrentRegionUseCaseProvider = getCurrentRegionUseCaseProvider;
    this.settingLanguageUCProvider = settingLanguageUCProvider;
    this.setLaunchedSplashUseCaseProvider = setLaunchedSplashUseCaseProvider;
    this.getFirmwareInfoServerUseCaseProvider = getFirmwareInfoServerUseCaseProvider;
    this.firmwareSharedPrefManageUseCaseProvider = firmwareSharedPrefManageUseCaseProvider;
    this.checkUpdatableUseCaseProvider = checkUpdatableUseCaseProvider;
    this.checkEULAUseCaseProvider = checkEULAUseCaseProvider;
    this.checkTutorialUseCaseProvider = checkTutorialUseCaseProvider;
    this.localEffectUseCaseProvider = localEffectUseCaseProvider;
    this.synchronizeEffectsManagerProvider = synchronizeEffectsManagerProvider;
    this.notificationSettingsUseCaseProvider = notificationSettingsUseCaseProvider;
    this.cacheRemoteUseCaseProvider = cacheRemoteUseCaseProvider;
  }

  @Override
  public SplashPresenter get() {
    // Resolves all fourteen providers left to right, in parameter order, on every call, so each
    // presenter gets what each provider returns at that moment; if one throws, the later ones are
    // not called and no presenter is built.
    return newInstance(notificationFCMUseCaseProvider.get(), localizationUCProvider.get(), getCurrentRegionUseCaseProvider.get(), settingLanguageUCProvider.get(), setLaunchedSplashUseCaseProvider.get(), getFirmwareInfoServerUseCaseProvider.get(), firmwareSharedPrefManageUseCaseProvider.get(), checkUpdatableUseCaseProvider.get(), checkEULAUseCaseProvider.get(), checkTutorialUseCaseProvider.get(), localEffectUseCaseProvider.get(), synchronizeEffectsManagerProvider.get(), notificationSettingsUseCaseProvider.get(), cacheRemoteUseCaseProvider.get());
  }

  public static SplashPresenter_Factory create(
      Provider<NotificationFCMUseCase> notificationFCMUseCaseProvider,
      Provider<LocalizationUseCase> localizationUCProvider,
      Provider<GetCurrentRegionUseCase> getCurrentRegionUseCaseProvider,
      Provider<LanguageSettingUseCase> settingLanguageUCProvider,
      Provider<SetLaunchedSplashUseCase> setLaunchedSplashUseCaseProvider,
      Provider<GetFirmwareInfoServerUseCase> getFirmwareInfoServerUseCaseProvider,
      Provider<FirmwareSharedPrefManageUseCase> firmwareSharedPrefManageUseCaseProvider,
      Provider<CheckUpdatableUseCase> checkUpdatableUseCaseProvider,
      Provider<CheckEULAUseCase> checkEULAUseCaseProvider,
      Provider<CheckTutorialUseCase> checkTutorialUseCaseProvider,
      Provider<LocalEffectsUseCase> localEffectUseCaseProvider,
      Provider<SynchronizeEffectsManager> synchronizeEffectsManagerProvider,
      Provider<NotificationSettingsUseCase> notificationSettingsUseCaseProvider,
      Provider<CacheRemoteOriginFileUseCase> cacheRemoteUseCaseProvider) {
    // Each call builds a separate factory; there is no shared instance like the one in the
    // parameterless power-off factory.
    return new SplashPresenter_Factory(notificationFCMUseCaseProvider, localizationUCProvider, getCurrentRegionUseCaseProvider, settingLanguageUCProvider, setLaunchedSplashUseCaseProvider, getFirmwareInfoServerUseCaseProvider, firmwareSharedPrefManageUseCaseProvider, checkUpdatableUseCaseProvider, checkEULAUseCaseProvider, checkTutorialUseCaseProvider, localEffectUseCaseProvider, synchronizeEffectsManagerProvider, notificationSettingsUseCaseProvider, cacheRemoteUseCaseProvider);
  }

  /**
   * Static entry point for callers that already hold all fourteen dependencies, bypassing the
   * providers entirely.
   */
  public static SplashPresenter newInstance(NotificationFCMUseCase notificationFCMUseCase,
      LocalizationUseCase localizationUC, GetCurrentRegionUseCase getCurrentRegionUseCase,
      LanguageSettingUseCase settingLanguageUC, SetLaunchedSplashUseCase setLaunchedSplashUseCase,
      GetFirmwareInfoServerUseCase getFirmwareInfoServerUseCase,
      FirmwareSharedPrefManageUseCase firmwareSharedPrefManageUseCase,
      CheckUpdatableUseCase checkUpdatableUseCase, CheckEULAUseCase checkEULAUseCase,
      CheckTutorialUseCase checkTutorialUseCase, LocalEffectsUseCase localEffectUseCase,
      SynchronizeEffectsManager synchronizeEffectsManager,
      NotificationSettingsUseCase notificationSettingsUseCase,
      CacheRemoteOriginFileUseCase cacheRemoteUseCase) {
    // Passes the arguments straight through with no null checks; their order must follow the
    // presenter's constructor signature.
    return new SplashPresenter(notificationFCMUseCase, localizationUC, getCurrentRegionUseCase, settingLanguageUC, setLaunchedSplashUseCase, getFirmwareInfoServerUseCase, firmwareSharedPrefManageUseCase, checkUpdatableUseCase, checkEULAUseCase, checkTutorialUseCase, localEffectUseCase, synchronizeEffectsManager, notificationSettingsUseCase, cacheRemoteUseCase);
  }
}
