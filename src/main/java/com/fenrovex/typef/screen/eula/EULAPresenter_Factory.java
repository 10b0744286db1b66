/*
 * Builds EULAPresenter objects for Dagger. The constructor only stores the two providers. Each
 * get() call pulls one CheckEULAUseCase and one CheckNetworkConnectorUseCase from them and hands
 * both to newInstance, which runs the presenter's constructor.
 */
package com.fenrovex.typef.screen.eula;

import com.fenrovex.typef.repositories.connector.network.usecase.CheckNetworkConnectorUseCase;
import com.fenrovex.typef.repositories.data.usecase.CheckEULAUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EULAPresenter_Factory implements Factory<EULAPresenter> {
  private final Provider<CheckEULAUseCase> checkEULAUseCaseProvider;

  private final Provider<CheckNetworkConnectorUseCase> checkNetworkConnectorUseCaseProvider;

  public EULAPresenter_Factory(Provider<CheckEULAUseCase> checkEULAUseCaseProvider,
      Provider<CheckNetworkConnectorUseCase> checkNetworkConnectorUseCaseProvider) {
    this.checkEULAUseCaseProvider = checkEULAUseCaseProvider;
    this.checkNetworkConnectorUseCaseProvider = checkNetworkConnectorUseCaseProvider;
  }

  @Override
  public EULAPresenter get() {
    // Both providers are queried on every call, left to right, so a provider that throws stops the
    // call before the next is queried. Whether two presenters share a use case depends on how each
    // provider is bound.
    return newInstance(checkEULAUseCaseProvider.get(), checkNetworkConnectorUseCaseProvider.get());
  }

  public static EULAPresenter_Factory create(Provider<CheckEULAUseCase> checkEULAUseCaseProvider,
      Provider<CheckNetworkConnectorUseCase> checkNetworkConnectorUseCaseProvider) {
    return new EULAPresenter_Factory(checkEULAUseCaseProvider, checkNetworkConnectorUseCaseProvider);
  }

  /**
   * Static path for callers that already hold both use cases; it skips the providers.
   */
  public static EULAPresenter newInstance(CheckEULAUseCase checkEULAUseCase,
      CheckNetworkConnectorUseCase checkNetworkConnectorUseCase) {
    return new EULAPresenter(checkEULAUseCase, checkNetworkConnectorUseCase);
  }
}
