/*
 * Supplies ILocalFileManager straight from the module's provideLocalFileManager; it takes no
 * dependencies and keeps no cache.
 */
package com.fenrovex.typef.di.module;

import com.fenrovex.typef.common.file.manager.ILocalFileManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideLocalFileManagerFactory implements Factory<ILocalFileManager> {
  private final AppModule module;

  public AppModule_ProvideLocalFileManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ILocalFileManager get() {
    return provideLocalFileManager(module);
  }

  public static AppModule_ProvideLocalFileManagerFactory create(AppModule module) {
    return new AppModule_ProvideLocalFileManagerFactory(module);
  }

  public static ILocalFileManager provideLocalFileManager(AppModule instance) {
    // A null from the module raises a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideLocalFileManager());
  }
}
