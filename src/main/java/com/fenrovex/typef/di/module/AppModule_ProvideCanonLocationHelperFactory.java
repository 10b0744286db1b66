/*
 * Supplies the location helper straight from the module's provideCanonLocationHelper; it takes no
 * dependencies and keeps no cache.
 */
package com.fenrovex.typef.di.module;

import com.fenrovex.typef.common.utils.ICanonLocationHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideCanonLocationHelperFactory implements Factory<ICanonLocationHelper> {
  private final AppModule module;

  public AppModule_ProvideCanonLocationHelperFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ICanonLocationHelper get() {
    return provideCanonLocationHelper(module);
  }

  public static AppModule_ProvideCanonLocationHelperFactory create(AppModule module) {
    return new AppModule_ProvideCanonLocationHelperFactory(module);
  }

  public static ICanonLocationHelper provideCanonLocationHelper(AppModule instance) {
    // A null helper from the module raises a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideCanonLocationHelper());
  }
}
