/*
 * Creates GetMediaFilesCanonFolderUseCase objects for Dagger by feeding the local media repository
 * from its provider into the use case constructor.
 */
package com.fenrovex.typef.repositories.media.usecase;

import com.fenrovex.typef.repositories.media.ILocalMediaRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetMediaFilesCanonFolderUseCase_Factory implements Factory<GetMediaFilesCanonFolderUseCase> {
  private final Provider<ILocalMediaRepository> localMediaRepositoryProvider;

  public GetMediaFilesCanonFolderUseCase_Factory(
      Provider<ILocalMediaRepository> localMediaRepositoryProvider) {
    this.localMediaRepositoryProvider = localMediaRepositoryProvider;
  }

  @Override
  public GetMediaFilesCanonFolderUseCase get() {
    // The provider is read at call time, not in the constructor, so building the factory does not
    // touch the repository.
    return newInstance(localMediaRepositoryProvider.get());
  }

  public static GetMediaFilesCanonFolderUseCase_Factory create(
      Provider<ILocalMediaRepository> localMediaRepositoryProvider) {
    return new GetMediaFilesCanonFolderUseCase_Factory(localMediaRepositoryProvider);
  }

  /**
   * Static constructor wrapper for callers that hold a repository directly.
   */
  public static GetMediaFilesCanonFolderUseCase newInstance(
      final ILocalMediaRepository localMediaRepository) {
    return new GetMediaFilesCanonFolderUseCase(localMediaRepository);
  }
}
