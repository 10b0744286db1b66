/*
 * Builds BasicEffectPresenter instances from five injected providers: a context and four use cases
 * covering effects, sticker categories, file downloads and expired-effect updates. The providers
 * are captured once at construction. Every get call resolves each of them again and hands the
 * results to newInstance, which calls the presenter constructor. newInstance can also be called
 * directly with ready dependencies, which skips the providers entirely.
 */
package com.fenrovex.typef.common.effect;

import android.content.Context;

import com.fenrovex.typef.repositories.download.FileDownloadUseCase;
import com.fenrovex.typef.repositories.effect.usecase.EffectUseCase;
import com.fenrovex.typef.repositories.effect.usecase.StickerCategoryUseCase;
import com.fenrovex.typef.repositories.effect.usecase.UpdateExpiredEffectsUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BasicEffectPresenter_Factory implements Factory<BasicEffectPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<EffectUseCase> effectUseCaseProvider;

  private final Provider<StickerCategoryUseCase> stickerCategoryUseCaseProvider;

  private final Provider<FileDownloadUseCase> fileDownloadUseCaseProvider;

  private final Provider<UpdateExpiredEffectsUseCase> updateExpiredEffectsUseCaseProvider;

  public BasicEffectPresenter_Factory(Provider<Context> contextProvider,
      Provider<EffectUseCase> effectUseCaseProvider,
      Provider<StickerCategoryUseCase> stickerCategoryUseCaseProvider,
      Provider<FileDownloadUseCase> fileDownloadUseCaseProvider,
      Provider<UpdateExpiredEffectsUseCase> updateExpiredEffectsUseCaseProvider) {
    this.contextProvider = contextProvider;
    this.effectUseCaseProvider = effectUseCaseProvider;
    this.stickerCategoryUseCaseProvider = stickerCategoryUseCaseProvider;
    this.fileDownloadUseCaseProvider = fileDownloadUseCaseProvider;
    this.updateExpiredEffectsUseCaseProvider = updateExpiredEffectsUseCaseProvider;
  }

  @Override
  public BasicEffectPresenter get() {
    // Providers are resolved in the constructor's parameter order, context first, and each call
    // yields a new presenter even if the providers return shared dependencies.
    return newInstance(contextProvider.get(), effectUseCaseProvider.get(), stickerCategoryUseCaseProvider.get(), fileDownloadUseCaseProvider.get(), updateExpiredEffectsUseCaseProvider.get());
  }

  /**
   * This only wraps the constructor and caches nothing, so two create calls give two independent
   * factories.
   */
  public static BasicEffectPresenter_Factory create(Provider<Context> contextProvider,
      Provider<EffectUseCase> effectUseCaseProvider,
      Provider<StickerCategoryUseCase> stickerCategoryUseCaseProvider,
      Provider<FileDownloadUseCase> fileDownloadUseCaseProvider,
      Provider<UpdateExpiredEffectsUseCase> updateExpiredEffectsUseCaseProvider) {
    return new BasicEffectPresenter_Factory(contextProvider, effectUseCaseProvider, stickerCategoryUseCaseProvider, fileDownloadUseCaseProvider, updateExpiredEffectsUseCaseProvider);
  }

  public static BasicEffectPresenter newInstance(Context context, EffectUseCase effectUseCase,
      StickerCategoryUseCase stickerCategoryUseCase, FileDownloadUseCase fileDownloadUseCase,
      UpdateExpiredEffectsUseCase updateExpiredEffectsUseCase) {
    // The argument order must match the presenter constructor; all five types differ, so a swap
    // fails to compile rather than mixing dependencies.
    return new BasicEffectPresenter(context, effectUseCase, stickerCategoryUseCase, fileDownloadUseCase, updateExpiredEffectsUseCase);
  }
}
