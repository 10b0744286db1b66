/*
 * Builds PreSendImagePresenter instances for Dagger from seven use-case dependencies that cover
 * mini-printer checks, image sharing, rotation, edit-cache clearing, image capture and Wi-Fi
 * status. The constructor and create only store the providers, so nothing is resolved until get is
 * called. Each get call asks every provider for a value, in the order the presenter constructor
 * expects, and passes them to newInstance. newInstance builds a new presenter from ready-made
 * instances without going through any provider.
 */
package com.fenrovex.typef.screen.browsing.presendimage;

import com.fenrovex.typef.repositories.connector.wifi.usecase.CheckWifiConnectedUseCase;
import com.fenrovex.typef.repositories.media.usecase.CaptureImageUseCase;
import com.fenrovex.typef.repositories.media.usecase.ClearEditImageCache;
import com.fenrovex.typef.repositories.media.usecase.GetImageRotationUseCase;
import com.fenrovex.typef.repositories.media.usecase.ShareImageMiniPrinterUseCase;
import com.fenrovex.typef.repositories.printer.usecase.CheckMiniPrinterInstalledUseCase;
import com.fenrovex.typef.repositories.printer.usecase.CheckMiniPrinterSupportedUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Raw and unchecked warnings are suppressed because the Provider and Factory types are used across
 * the injection graph without further type checks here.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PreSendImagePresenter_Factory implements Factory<PreSendImagePresenter> {
  // One provider per presenter dependency; each is held for the factory's lifetime and queried
  // again on every get call.
  private final Provider<CheckMiniPrinterInstalledUseCase> checkMiniPrinterInstalledUCProvider;

  private final Provider<CheckMiniPrinterSupportedUseCase> checkMiniPrinterSupportedUseCaseProvider;

  private final Provider<ShareImageMiniPrinterUseCase> shareImageMiniPrinterUseCaseProvider;

  private final Provider<GetImageRotationUseCase> getImageRotationUseCaseProvider;

  private final Provider<ClearEditImageCache> clearEditImageCacheProvider;

  private final Provider<CaptureImageUseCase> captureImageUseCaseProvider;

  private final Provider<CheckWifiConnectedUseCase> checkWifiConnectedUseCaseProvider;

  // Only keeps references and calls no provider, so building the factory never creates a
  // dependency early; no null checks are done on the providers.
  public PreSendImagePresenter_Factory(
      Provider<CheckMiniPrinterInstalledUseCase> checkMiniPrinterInstalledUCProvider,
      Provider<CheckMiniPrinterSupportedUseCase> checkMiniPrinterSupportedUseCaseProvider,
      Provider<ShareImageMiniPrinterUseCase> shareImageMiniPrinterUseCaseProvider,
      Provider<GetImageRotationUseCase> getImageRotationUseCaseProvider,
      Provider<ClearEditImageCache> clearEditImageCacheProvider,
      Provider<CaptureImageUseCase> captureImageUseCaseProvider,
      Provider<CheckWifiConnectedUseCase> checkWifiConnectedUseCaseProvider) {
    this.checkMiniPrinterInstalledUCProvider = checkMiniPrinterInstalledUCProvider;
    this.checkMiniPrinterSupportedUseCaseProvider = checkMiniPrinterSupportedUseCaseProvider;
    this.shareImageMiniPrinterUseCaseProvider = shareImageMiniPrinterUseCaseProvider;
    this.getImageRotationUseCaseProvider = getImageRotationUseCaseProvider;
    this.clearEditImageCacheProvider = clearEditImageCacheProvider;
    this.captureImageUseCaseProvider = captureImageUseCaseProvider;
    this.checkWifiConnectedUseCaseProvider = checkWifiConnectedUseCaseProvider;
  }

  @Override
  public PreSendImagePresenter get() {
    // A new PreSendImagePresenter is built on every call; whether the use cases inside it are
    // shared or new depends only on how each provider is bound.
    return newInstance(checkMiniPrinterInstalledUCProvider.get(), checkMiniPrinterSupportedUseCaseProvider.get(), shareImageMiniPrinterUseCaseProvider.get(), getImageRotationUseCaseProvider.get(), clearEditImageCacheProvider.get(), captureImageUseCaseProvider.get(), checkWifiConnectedUseCaseProvider.get());
  }

  // Static entry point equivalent to the constructor, taking the providers in the same order as
  // the fields.
  public static PreSendImagePresenter_Factory create(
      Provider<CheckMiniPrinterInstalledUseCase> checkMiniPrinterInstalledUCProvider,
      Provider<CheckMiniPrinterSupportedUseCase> checkMiniPrinterSupportedUseCaseProvider,
      Provider<ShareImageMiniPrinterUseCase> shareImageMiniPrinterUseCaseProvider,
      Provider<GetImageRotationUseCase> getImageRotationUseCaseProvider,
      Provider<ClearEditImageCache> clearEditImageCacheProvider,
      Provider<CaptureImageUseCase> captureImageUseCaseProvider,
      Provider<CheckWifiConnectedUseCase> checkWifiConnectedUseCaseProvider) {
    return new PreSendImagePresenter_Factory(checkMiniPrinterInstalledUCProvider, checkMiniPrinterSupportedUseCaseProvider, shareImageMiniPrinterUseCaseProvider, getImageRotationUseCaseProvider, clearEditImageCacheProvider, captureImageUseCaseProvider, checkWifiConnectedUseCaseProvider);
  }

  // Lets callers that already hold the seven use cases build the presenter directly; the argument
  // order must match PreSendImagePresenter's constructor, because the values are passed straight
  // through.
  public static PreSendImagePresenter newInstance(
      CheckMiniPrinterInstalledUseCase checkMiniPrinterInstalledUC,
      CheckMiniPrinterSupportedUseCase checkMiniPrinterSupportedUseCase,
      ShareImageMiniPrinterUseCase shareImageMiniPrinterUseCase,
      GetImageRotationUseCase getImageRotationUseCase, ClearEditImageCache clearEditImageCache,
      CaptureImageUseCase captureImageUseCase, CheckWifiConnectedUseCase checkWifiConnectedUseCase) {
    return new PreSendImagePresenter(checkMiniPrinterInstalledUC, checkMiniPrinterSupportedUseCase, shareImageMiniPrinterUseCase, getImageRotationUseCase, clearEditImageCache, captureImageUseCase, checkWifiConnectedUseCase);
  }
}
