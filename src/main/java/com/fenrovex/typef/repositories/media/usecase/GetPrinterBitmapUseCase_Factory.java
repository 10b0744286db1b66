/*
 * Supplies GetPrinterBitmapUseCase objects, each constructed with the ILocalMediaRepository
 * obtained from the held provider.
 */
package com.fenrovex.typef.repositories.media.usecase;

import com.fenrovex.typef.repositories.media.ILocalMediaRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetPrinterBitmapUseCase_Factory implements Factory<GetPrinterBitmapUseCase> {
  private final Provider<ILocalMediaRepository> repoProvider;

  public GetPrinterBitmapUseCase_Factory(Provider<ILocalMediaRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public GetPrinterBitmapUseCase get() {
    // Builds through newInstance so the provider path and direct construction stay identical. An
    // exception from the provider propagates out of this call.
    return newInstance(repoProvider.get());
  }

  public static GetPrinterBitmapUseCase_Factory create(
      Provider<ILocalMediaRepository> repoProvider) {
    return new GetPrinterBitmapUseCase_Factory(repoProvider);
  }

  public static GetPrinterBitmapUseCase newInstance(final ILocalMediaRepository repo) {
    return new GetPrinterBitmapUseCase(repo);
  }
}
