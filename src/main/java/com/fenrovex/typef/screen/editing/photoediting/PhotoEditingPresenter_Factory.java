/*
 * Builds PhotoEditingPresenter instances for Dagger from five dependency providers. The
 * constructor stores the providers once. Each call to get resolves every provider again and hands
 * the results to newInstance, which calls the presenter constructor with the arguments in a fixed
 * order. The static create method gives component code a factory wired to those providers, and
 * newInstance lets callers pass dependencies they already hold and skip the providers entirely.
 */
package com.fenrovex.typef.screen.editing.photoediting;

import com.fenrovex.typef.repositories.connector.wifi.usecase.CheckWifiConnectedUseCase;
import com.fenrovex.typef.repositories.effect.usecase.LocalEffectsUseCase;
import com.fenrovex.typef.repositories.effect.usecase.SynchronizeEffectsManager;
import com.fenrovex.typef.repositories.localization.usecase.GetCurrentRegionUseCase;
import com.fenrovex.typef.screen.editing.utils.StackApplyEffectToThumbImage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PhotoEditingPresenter_Factory implements Factory<PhotoEditingPresenter> {
  /**
   * Each provider field is final and set only in the constructor, so one factory always resolves
   * from the same five sources. Whether get sees fresh or shared dependency objects depends on how
   * each provider is bound, not on this class.
   */
  private final Provider<CheckWifiConnectedUseCase> checkWifiConnectedUseCaseProvider;

  private final Provider<SynchronizeEffectsManager> synchronizeEffectsManagerProvider;

  private final Provider<GetCurrentRegionUseCase> getCurrentRegionUseCaseProvider;

  private final Provider<LocalEffectsUseCase> localEffectsUseCaseProvider;

  private final Provider<StackApplyEffectToThumbImage> stackApplyEffectToThumbImageProvider;

  /**
   * Only stores the providers and calls none of them, so no dependency is built until get is first
   * called.
   */
  public PhotoEditingPresenter_Factory(
      Provider<CheckWifiConnectedUseCase> checkWifiConnectedUseCaseProvider,
      Provider<SynchronizeEffectsManager> synchronizeEffectsManagerProvider,
      Provider<GetCurrentRegionUseCase> getCurrentRegionUseCaseProvider,
      Provider<LocalEffectsUseCase> localEffectsUseCaseProvider,
      Provider<StackApplyEffectToThumbImage> stackApplyEffectToThumbImageProvider) {
    this.checkWifiConnectedUseCaseProvider = checkWifiConnectedUseCaseProvider;
    this.synchronizeEffectsManagerProvider = synchronizeEffectsManagerProvider;
    this.getCurrentRegionUseCaseProvider = getCurrentRegionUseCaseProvider;
    this.localEffectsUseCaseProvider = localEffectsUseCaseProvider;
    this.stackApplyEffectToThumbImageProvider = stackApplyEffectToThumbImageProvider;
  }

  @Override
  public PhotoEditingPresenter get() {
    // Every call resolves all five providers before the constructor runs. If any provider throws,
    // get throws too and no presenter is created.
    return newInstance(checkWifiConnectedUseCaseProvider.get(), synchronizeEffectsManagerProvider.get(), getCurrentRegionUseCaseProvider.get(), localEffectsUseCaseProvider.get(), stackApplyEffectToThumbImageProvider.get());
  }

  public static PhotoEditingPresenter_Factory create(
      Provider<CheckWifiConnectedUseCase> checkWifiConnectedUseCaseProvider,
      Provider<SynchronizeEffectsManager> synchronizeEffectsManagerProvider,
      Provider<GetCurrentRegionUseCase> getCurrentRegionUseCaseProvider,
      Provider<LocalEffectsUseCase> localEffectsUseCaseProvider,
      Provider<StackApplyEffectToThumbImage> stackApplyEffectToThumbImageProvider) {
    return new PhotoEditingPresenter_Factory(checkWifiConnectedUseCaseProvider, synchronizeEffectsManagerProvider, getCurrentRegionUseCaseProvider, localEffectsUseCaseProvider, stackApplyEffectToThumbImageProvider);
  }

  /**
   * Takes concrete dependencies instead of providers, so a presenter can be built from hand-made
   * objects without a component. No null checks are made here, so a null goes straight into the
   * presenter constructor.
   */
  public static PhotoEditingPresenter newInstance(
      CheckWifiConnectedUseCase checkWifiConnectedUseCase,
      SynchronizeEffectsManager synchronizeEffectsManager,
      GetCurrentRegionUseCase getCurrentRegionUseCase, LocalEffectsUseCase localEffectsUseCase,
      StackApplyEffectToThumbImage stackApplyEffectToThumbImage) {
    return new PhotoEditingPresenter(checkWifiConnectedUseCase, synchronizeEffectsManager, getCurrentRegionUseCase, localEffectsUseCase, stackApplyEffectToThumbImage);
  }
}
