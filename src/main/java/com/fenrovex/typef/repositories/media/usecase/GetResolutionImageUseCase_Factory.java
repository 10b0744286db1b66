/*
 * Builds GetResolutionImageUseCase objects, which need no dependencies. Having no state, one
 * shared factory serves every caller.
 */
package com.fenrovex.typef.repositories.media.usecase;

import dagger.internal.Factory;

public final class GetResolutionImageUseCase_Factory implements Factory<GetResolutionImageUseCase> {
  @Override
  public GetResolutionImageUseCase get() {
    return newInstance();
  }

  public static GetResolutionImageUseCase_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GetResolutionImageUseCase newInstance() {
    return new GetResolutionImageUseCase();
  }

  /**
   * This holder class defers creating the shared factory until create() first runs, and JVM class
   * initialization makes that creation thread-safe.
   */
  private static final class InstanceHolder {
    private static final GetResolutionImageUseCase_Factory INSTANCE = new GetResolutionImageUseCase_Factory();
  }
}
