/*
 * Builds SettingLanguageActionSheetPresenter objects for Dagger from six collaborators:
 * region-support lookup, language setting, localization, a location helper, FCM notifications and
 * the camera device manager. The factory keeps one Provider per collaborator. get resolves all six
 * and passes them to newInstance, which calls the presenter constructor in one fixed order. create
 * does the same as the constructor, and newInstance lets a caller that already holds the
 * dependencies skip the providers.
 */
package com.fenrovex.typef.screen.settings.sheet.language;

import com.fenrovex.typef.common.utils.ICanonLocationHelper;
import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager;
import com.fenrovex.typef.repositories.localization.usecase.GetLanguagesRegionSupportUseCase;
import com.fenrovex.typef.repositories.localization.usecase.LocalizationUseCase;
import com.fenrovex.typef.repositories.notification.usecase.NotificationFCMUseCase;
import com.fenrovex.typef.repositories.settings.usecase.LanguageSettingUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("deprecation")
public final class SettingLanguageActionSheetPresenter_Factory implements Factory<SettingLanguageActionSheetPresenter> {
  /**
   * The providers are stored unresolved, so building the factory fetches nothing; every dependency
   * is obtained inside get.
   */
  private final Provider<GetLanguagesRegionSupportUseCase> getLanguagesRegionSupportUCProvider;

  private final Provider<LanguageSettingUseCase> languageSettingUCProvider;

  private final Provider<LocalizationUseCase> localizationUseCaseProvider;

  private final Provider<ICanonLocationHelper> canonLocationHelperProvider;

  private final Provider<NotificationFCMUseCase> notificationFCMUseCaseProvider;

  private final Provider<CameraDevicesManager> cameraDevicesManagerProvider;

  public SettingLanguageActionSheetPresenter_Factory(
      Provider<GetLanguagesRegionSupportUseCase> getLanguagesRegionSupportUCProvider,
      Provider<LanguageSettingUseCase> languageSettingUCProvider,
      Provider<LocalizationUseCase> localizationUseCaseProvider,
      Provider<ICanonLocationHelper> canonLocationHelperProvider,
      Provider<NotificationFCMUseCase> notificationFCMUseCaseProvider,
      Provider<CameraDevicesManager> cameraDevicesManagerProvider) {
    this.getLanguagesRegionSupportUCProvider = getLanguagesRegionSupportUCProvider;
    this.languageSettingUCProvider = languageSettingUCProvider;
    this.localizationUseCaseProvider = localizationUseCaseProvider;
    this.canonLocationHelperProvider = canonLocationHelperProvider;
    this.notificationFCMUseCaseProvider = notificationFCMUseCaseProvider;
    this.cameraDevicesManagerProvider = cameraDevicesManagerProvider;
  }

  @Override
  public SettingLanguageActionSheetPresenter get() {
    // Resolves the providers left to right in constructor-argument order; if one throws, the later
    // providers are not called and no presenter is built.
    return newInstance(getLanguagesRegionSupportUCProvider.get(), languageSettingUCProvider.get(), localizationUseCaseProvider.get(), canonLocationHelperProvider.get(), notificationFCMUseCaseProvider.get(), cameraDevicesManagerProvider.get());
  }

  public static SettingLanguageActionSheetPresenter_Factory create(
      Provider<GetLanguagesRegionSupportUseCase> getLanguagesRegionSupportUCProvider,
      Provider<LanguageSettingUseCase> languageSettingUCProvider,
      Provider<LocalizationUseCase> localizationUseCaseProvider,
      Provider<ICanonLocationHelper> canonLocationHelperProvider,
      Provider<NotificationFCMUseCase> notificationFCMUseCaseProvider,
      Provider<CameraDevicesManager> cameraDevicesManagerProvider) {
    // Not a singleton, unlike the power-off factory: each create call returns a new factory
    // wrapping the given providers.
    return new SettingLanguageActionSheetPresenter_Factory(getLanguagesRegionSupportUCProvider, languageSettingUCProvider, localizationUseCaseProvider, canonLocationHelperProvider, notificationFCMUseCaseProvider, cameraDevicesManagerProvider);
  }

  public static SettingLanguageActionSheetPresenter newInstance(
      GetLanguagesRegionSupportUseCase getLanguagesRegionSupportUC,
      LanguageSettingUseCase languageSettingUC, LocalizationUseCase localizationUseCase,
      ICanonLocationHelper canonLocationHelper, NotificationFCMUseCase notificationFCMUseCase,
      CameraDevicesManager cameraDevicesManager) {
    // Direct constructor call with no null checks, so any null argument reaches the presenter
    // unchanged.
    return new SettingLanguageActionSheetPresenter(getLanguagesRegionSupportUC, languageSettingUC, localizationUseCase, canonLocationHelper, notificationFCMUseCase, cameraDevicesManager);
  }
}
