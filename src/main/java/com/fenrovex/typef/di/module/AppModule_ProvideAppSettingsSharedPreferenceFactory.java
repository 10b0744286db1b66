/*
 * Supplies the settings SharedPreferences by taking a Context from its provider and passing it to
 * the module's provideAppSettingsSharedPreference on each get().
 */
package com.fenrovex.typef.di.module;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideAppSettingsSharedPreferenceFactory implements Factory<SharedPreferences> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideAppSettingsSharedPreferenceFactory(AppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    // Pulls the Context on every call and creates no cache itself; in the component a DoubleCheck
    // wrapper makes this run once.
    return provideAppSettingsSharedPreference(module, contextProvider.get());
  }

  public static AppModule_ProvideAppSettingsSharedPreferenceFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_ProvideAppSettingsSharedPreferenceFactory(module, contextProvider);
  }

  public static SharedPreferences provideAppSettingsSharedPreference(AppModule instance,
      Context context) {
    // A null from the module is turned into a NullPointerException here instead of reaching
    // callers.
    return Preconditions.checkNotNullFromProvides(instance.provideAppSettingsSharedPreference(context));
  }
}
