/*
 * Supplies screen-level objects from the Activity given to the module's constructor. It binds that
 * Activity as the @ActivityContext Context used by repository providers. It also builds a
 * StackDownload from five media and image use cases plus the same Activity.
 */
package com.fenrovex.typef.di.module

import android.app.Activity
import android.content.Context

import com.fenrovex.typef.common.utils.StackDownload
import com.fenrovex.typef.di.ActivityContext
import com.fenrovex.typef.di.ContainerScreenScope
import com.fenrovex.typef.repositories.decodeimage.usecase.DecodeImageUseCase
import com.fenrovex.typef.repositories.media.usecase.CacheRemoteOriginFileUseCase
import com.fenrovex.typef.repositories.media.usecase.CacheRemoteThumbFileUseCase
import com.fenrovex.typef.repositories.media.usecase.GetMediaFilesInCameraDeviceUseCase
import com.fenrovex.typef.repositories.media.usecase.GetResolutionImageUseCase

import dagger.Module
import dagger.Provides

/**
 * Screen module provide activity objects and functionality
 *
 * @property activity activity used as the screen context
 */
@Module
class ScreenModule(private val activity: Activity) {

  @ContainerScreenScope
  @ActivityContext
  @Provides
  fun provideContext(): Context = activity

  /**
   * Dagger supplies the five use cases, while the Activity comes from the module's own field
   * instead of a parameter.
   */
  @ContainerScreenScope
  @Provides
  fun provideStackDownload(
    getRemoteFileUseCase: CacheRemoteOriginFileUseCase,
    getRemoteThumbFileUseCase: CacheRemoteThumbFileUseCase,
    getResolutionImageUseCase: GetResolutionImageUseCase,
    decodeImageUseCase: DecodeImageUseCase,
    getMediaFilesInCameraDeviceUseCase: GetMediaFilesInCameraDeviceUseCase
  ): StackDownload {
    // Arguments follow the StackDownload constructor order, with the Activity passed last.
    return StackDownload(
      getRemoteFileUseCase,
      getRemoteThumbFileUseCase,
      getResolutionImageUseCase,
      decodeImageUseCase,
      getMediaFilesInCameraDeviceUseCase,
      activity)
  }
}
