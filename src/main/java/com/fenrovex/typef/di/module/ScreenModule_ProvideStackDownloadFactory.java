/*
 * Supplies a StackDownload to Dagger from five use cases: CacheRemoteOriginFileUseCase,
 * CacheRemoteThumbFileUseCase, GetResolutionImageUseCase, DecodeImageUseCase and
 * GetMediaFilesInCameraDeviceUseCase. get() pulls one of each from its provider and passes them to
 * ScreenModule.provideStackDownload in that order, and a null result throws. The static create and
 * provideStackDownload let the component skip the factory instance.
 */
package com.fenrovex.typef.di.module;

import com.fenrovex.typef.common.utils.StackDownload;
import com.fenrovex.typef.repositories.decodeimage.usecase.DecodeImageUseCase;
import com.fenrovex.typef.repositories.media.usecase.CacheRemoteOriginFileUseCase;
import com.fenrovex.typef.repositories.media.usecase.CacheRemoteThumbFileUseCase;
import com.fenrovex.typef.repositories.media.usecase.GetMediaFilesInCameraDeviceUseCase;
import com.fenrovex.typef.repositories.media.usecase.GetResolutionImageUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ScreenModule_ProvideStackDownloadFactory implements Factory<StackDownload> {
  private final ScreenModule module;

  // Supplies the CacheRemoteOriginFileUseCase, which is the first argument to the module.
  private final Provider<CacheRemoteOriginFileUseCase> getRemoteFileUseCaseProvider;

  // Supplies the CacheRemoteThumbFileUseCase, the second argument.
  private final Provider<CacheRemoteThumbFileUseCase> getRemoteThumbFileUseCaseProvider;

  // Supplies the GetResolutionImageUseCase, the third argument.
  private final Provider<GetResolutionImageUseCase> getResolutionImageUseCaseProvider;

  // Supplies the DecodeImageUseCase, the fourth argument.
  private final Provider<DecodeImageUseCase> decodeImageUseCaseProvider;

  // Supplies the GetMediaFilesInCameraDeviceUseCase, the last argument.
  private final Provider<GetMediaFilesInCameraDeviceUseCase> getMediaFilesInCameraDeviceUseCaseProvider;

  // Stores references only; no use case is built until get().
  public ScreenModule_ProvideStackDownloadFactory(ScreenModule module, Provider<CacheRemoteOriginFileUseCase> getRemoteFileUseCaseProvider, Provider<CacheRemoteThumbFileUseCase> getRemoteThumbFileUseCaseProvider, Provider<GetResolutionImageUseCase> getResolutionImageUseCaseProvider, Provider<DecodeImageUseCase> decodeImageUseCaseProvider, Provider<GetMediaFilesInCameraDeviceUseCase> getMediaFilesInCameraDeviceUseCaseProvider) {
    this.module = module;
    this.getRemoteFileUseCaseProvider = getRemoteFileUseCaseProvider;
    this.getRemoteThumbFileUseCaseProvider = getRemoteThumbFileUseCaseProvider;
    this.getResolutionImageUseCaseProvider = getResolutionImageUseCaseProvider;
    this.decodeImageUseCaseProvider = decodeImageUseCaseProvider;
    this.getMediaFilesInCameraDeviceUseCaseProvider = getMediaFilesInCameraDeviceUseCaseProvider;
  }

  @Override
  public StackDownload get() {
    // All five providers run on every get(), left to right. This factory caches nothing, so any
    // reuse of use case instances comes from the providers.
    return provideStackDownload(module, getRemoteFileUseCaseProvider.get(), getRemoteThumbFileUseCaseProvider.get(), getResolutionImageUseCaseProvider.get(), decodeImageUseCaseProvider.get(), getMediaFilesInCameraDeviceUseCaseProvider.get());
  }

  public static ScreenModule_ProvideStackDownloadFactory create(ScreenModule module, Provider<CacheRemoteOriginFileUseCase> getRemoteFileUseCaseProvider, Provider<CacheRemoteThumbFileUseCase> getRemoteThumbFileUseCaseProvider, Provider<GetResolutionImageUseCase> getResolutionImageUseCaseProvider, Provider<DecodeImageUseCase> decodeImageUseCaseProvider, Provider<GetMediaFilesInCameraDeviceUseCase> getMediaFilesInCameraDeviceUseCaseProvider) {
    // Equivalent to the constructor, with the same argument order.
    return new ScreenModule_ProvideStackDownloadFactory(module, getRemoteFileUseCaseProvider, getRemoteThumbFileUseCaseProvider, getResolutionImageUseCaseProvider, decodeImageUseCaseProvider, getMediaFilesInCameraDeviceUseCaseProvider);
  }

  public static StackDownload provideStackDownload(ScreenModule instance, CacheRemoteOriginFileUseCase getRemoteFileUseCase, CacheRemoteThumbFileUseCase getRemoteThumbFileUseCase, GetResolutionImageUseCase getResolutionImageUseCase, DecodeImageUseCase decodeImageUseCase, GetMediaFilesInCameraDeviceUseCase getMediaFilesInCameraDeviceUseCase) {
    // The module's StackDownload must be non-null; otherwise checkNotNullFromProvides throws
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideStackDownload(getRemoteFileUseCase, getRemoteThumbFileUseCase, getResolutionImageUseCase, decodeImageUseCase, getMediaFilesInCameraDeviceUseCase));
  }
}
