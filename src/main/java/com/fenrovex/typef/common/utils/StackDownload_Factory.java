/*
 * Assembles StackDownload from five media and image use cases plus a context: caching remote
 * originals and thumbnails, resolving image resolution, decoding images and listing media files on
 * a camera device. The factory keeps only providers. Each get call resolves all six and passes
 * them to newInstance, which calls the StackDownload constructor in the same order.
 */
package com.fenrovex.typef.common.utils;

import android.content.Context;

import com.fenrovex.typef.repositories.decodeimage.usecase.DecodeImageUseCase;
import com.fenrovex.typef.repositories.media.usecase.CacheRemoteOriginFileUseCase;
import com.fenrovex.typef.repositories.media.usecase.CacheRemoteThumbFileUseCase;
import com.fenrovex.typef.repositories.media.usecase.GetMediaFilesInCameraDeviceUseCase;
import com.fenrovex.typef.repositories.media.usecase.GetResolutionImageUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StackDownload_Factory implements Factory<StackDownload> {
  /**
   * Despite the get prefix in its name, this provider yields the use case that caches remote
   * origin files, and it fills the constructor's first slot.
   */
  private final Provider<CacheRemoteOriginFileUseCase> getRemoteFileUseCaseProvider;

  /**
   * Likewise, this one supplies the thumbnail caching use case, which is second in the argument
   * order.
   */
  private final Provider<CacheRemoteThumbFileUseCase> getRemoteThumbFileUseCaseProvider;

  private final Provider<GetResolutionImageUseCase> getResolutionImageUseCaseProvider;

  private final Provider<DecodeImageUseCase> decodeImageUseCaseProvider;

  private final Provider<GetMediaFilesInCameraDeviceUseCase> getMediaFilesInCameraDeviceUseCaseProvider;

  /**
   * The context comes last in every argument list of this factory, after all the use cases.
   */
  private final Provider<Context> contextProvider;

  public StackDownload_Factory(Provider<CacheRemoteOriginFileUseCase> getRemoteFileUseCaseProvider,
      Provider<CacheRemoteThumbFileUseCase> getRemoteThumbFileUseCaseProvider,
      Provider<GetResolutionImageUseCase> getResolutionImageUseCaseProvider,
      Provider<DecodeImageUseCase> decodeImageUseCaseProvider,
      Provider<GetMediaFilesInCameraDeviceUseCase> getMediaFilesInCameraDeviceUseCaseProvider,
      Provider<Context> contextProvider) {
    this.getRemoteFileUseCaseProvider = getRemoteFileUseCaseProvider;
    this.getRemoteThumbFileUseCaseProvider = getRemoteThumbFileUseCaseProvider;
    this.getResolutionImageUseCaseProvider = getResolutionImageUseCaseProvider;
    this.decodeImageUseCaseProvider = decodeImageUseCaseProvider;
    this.getMediaFilesInCameraDeviceUseCaseProvider = getMediaFilesInCameraDeviceUseCaseProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public StackDownload get() {
    // All six providers are resolved on each call in constructor order, so one get yields one new
    // StackDownload with dependencies fetched at that moment.
    return newInstance(getRemoteFileUseCaseProvider.get(), getRemoteThumbFileUseCaseProvider.get(), getResolutionImageUseCaseProvider.get(), decodeImageUseCaseProvider.get(), getMediaFilesInCameraDeviceUseCaseProvider.get(), contextProvider.get());
  }

  public static StackDownload_Factory create(
      Provider<CacheRemoteOriginFileUseCase> getRemoteFileUseCaseProvider,
      Provider<CacheRemoteThumbFileUseCase> getRemoteThumbFileUseCaseProvider,
      Provider<GetResolutionImageUseCase> getResolutionImageUseCaseProvider,
      Provider<DecodeImageUseCase> decodeImageUseCaseProvider,
      Provider<GetMediaFilesInCameraDeviceUseCase> getMediaFilesInCameraDeviceUseCaseProvider,
      Provider<Context> contextProvider) {
    return new StackDownload_Factory(getRemoteFileUseCaseProvider, getRemoteThumbFileUseCaseProvider, getResolutionImageUseCaseProvider, decodeImageUseCaseProvider, getMediaFilesInCameraDeviceUseCaseProvider, contextProvider);
  }

  public static StackDownload newInstance(CacheRemoteOriginFileUseCase getRemoteFileUseCase,
      CacheRemoteThumbFileUseCase getRemoteThumbFileUseCase,
      GetResolutionImageUseCase getResolutionImageUseCase, DecodeImageUseCase decodeImageUseCase,
      GetMediaFilesInCameraDeviceUseCase getMediaFilesInCameraDeviceUseCase, Context context) {
    // Every parameter has a distinct type, so an order that does not match the constructor fails
    // to compile instead of silently swapping use cases.
    return new StackDownload(getRemoteFileUseCase, getRemoteThumbFileUseCase, getResolutionImageUseCase, decodeImageUseCase, getMediaFilesInCameraDeviceUseCase, context);
  }
}
