/*
 * Supplies IConstant by calling the module's provideApplicationConstant; it takes no dependencies,
 * so it can be built before anything else.
 */
package com.fenrovex.typef.di.module;

import com.fenrovex.typef.base.constant.IConstant;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideApplicationConstantFactory implements Factory<IConstant> {
  private final AppModule module;

  public AppModule_ProvideApplicationConstantFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public IConstant get() {
    return provideApplicationConstant(module);
  }

  public static AppModule_ProvideApplicationConstantFactory create(AppModule module) {
    return new AppModule_ProvideApplicationConstantFactory(module);
  }

  public static IConstant provideApplicationConstant(AppModule instance) {
    // A null result from the module raises a NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(instance.provideApplicationConstant());
  }
}
