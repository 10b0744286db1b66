/*
 * Creates DecodeImageUseCase objects for Dagger's object graph: create wraps a repository
 * provider, get asks that provider and hands the repository to newInstance, and newInstance calls
 * the constructor directly for callers that already hold a repository.
 */
package com.fenrovex.typef.repositories.decodeimage.usecase;

import com.fenrovex.typef.repositories.decodeimage.IDecodeImageRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * A new use case on every get(), with the repository resolved per call.
 */
public final class DecodeImageUseCase_Factory implements Factory<DecodeImageUseCase> {
  /**
   * Asked on every get(), so the provider's own scope decides whether use cases share one
   * repository.
   */
  private final Provider<IDecodeImageRepository> decodeImageRepositoryProvider;

  public DecodeImageUseCase_Factory(Provider<IDecodeImageRepository> decodeImageRepositoryProvider) {
    this.decodeImageRepositoryProvider = decodeImageRepositoryProvider;
  }

  @Override
  public DecodeImageUseCase get() {
    return newInstance(decodeImageRepositoryProvider.get());
  }

  public static DecodeImageUseCase_Factory create(Provider<IDecodeImageRepository> decodeImageRepositoryProvider) {
    return new DecodeImageUseCase_Factory(decodeImageRepositoryProvider);
  }

  public static DecodeImageUseCase newInstance(IDecodeImageRepository decodeImageRepository) {
    return new DecodeImageUseCase(decodeImageRepository);
  }
}
