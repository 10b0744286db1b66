/*
 * Supplies a Context to Dagger from ScreenModule.provideContext and needs no other dependency.
 * Each get() repeats the module call, and a null result throws NullPointerException.
 */
package com.fenrovex.typef.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * The activity of the screen component, as its context.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ScreenModule_ProvideContextFactory implements Factory<Context> {
  private final ScreenModule module;

  public ScreenModule_ProvideContextFactory(ScreenModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext(module);
  }

  public static ScreenModule_ProvideContextFactory create(ScreenModule module) {
    return new ScreenModule_ProvideContextFactory(module);
  }

  public static Context provideContext(ScreenModule instance) {
    // Static entry that calls the module and rejects null, usable without a factory instance.
    return Preconditions.checkNotNullFromProvides(instance.provideContext());
  }
}
