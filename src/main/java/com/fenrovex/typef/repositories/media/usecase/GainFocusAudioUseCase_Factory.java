/*
 * Supplies GainFocusAudioUseCase objects to Dagger, each built from the Android Context returned
 * by the held provider.
 */
package com.fenrovex.typef.repositories.media.usecase;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GainFocusAudioUseCase_Factory implements Factory<GainFocusAudioUseCase> {
  private final Provider<Context> contextProvider;

  public GainFocusAudioUseCase_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public GainFocusAudioUseCase get() {
    // The Context is taken from the provider on every call, so whichever Context the binding
    // yields is what the use case constructor receives.
    return newInstance(contextProvider.get());
  }

  public static GainFocusAudioUseCase_Factory create(Provider<Context> contextProvider) {
    return new GainFocusAudioUseCase_Factory(contextProvider);
  }

  public static GainFocusAudioUseCase newInstance(final Context context) {
    return new GainFocusAudioUseCase(context);
  }
}
