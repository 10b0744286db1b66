/*
 * Builds StackApplyEffectToThumbImage for Dagger, and its only dependency is a
 * CreateBitmapApplyEffectUseCase. get resolves that provider on every call and passes the result
 * to newInstance, which calls the constructor. create wraps a provider into a factory, and
 * newInstance can be called directly when the use case is already at hand.
 */
package com.fenrovex.typef.screen.editing.utils;

import com.fenrovex.typef.repositories.effect.usecase.CreateBitmapApplyEffectUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StackApplyEffectToThumbImage_Factory implements Factory<StackApplyEffectToThumbImage> {
  private final Provider<CreateBitmapApplyEffectUseCase> createBitmapApplyEffectUseCaseProvider;

  public StackApplyEffectToThumbImage_Factory(
      Provider<CreateBitmapApplyEffectUseCase> createBitmapApplyEffectUseCaseProvider) {
    this.createBitmapApplyEffectUseCaseProvider = createBitmapApplyEffectUseCaseProvider;
  }

  @Override
  public StackApplyEffectToThumbImage get() {
    return newInstance(createBitmapApplyEffectUseCaseProvider.get());
  }

  public static StackApplyEffectToThumbImage_Factory create(
      Provider<CreateBitmapApplyEffectUseCase> createBitmapApplyEffectUseCaseProvider) {
    return new StackApplyEffectToThumbImage_Factory(createBitmapApplyEffectUseCaseProvider);
  }

  public static StackApplyEffectToThumbImage newInstance(
      CreateBitmapApplyEffectUseCase createBitmapApplyEffectUseCase) {
    return new StackApplyEffectToThumbImage(createBitmapApplyEffectUseCase);
  }
}
