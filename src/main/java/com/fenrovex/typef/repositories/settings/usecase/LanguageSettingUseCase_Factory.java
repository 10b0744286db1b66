/*
 * Builds LanguageSettingUseCase for Dagger: create stores a settings repository provider, get asks
 * it for a repository each time and passes it on, and newInstance calls the constructor.
 */
package com.fenrovex.typef.repositories.settings.usecase;

import com.fenrovex.typef.repositories.settings.ISettingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * A new use case on every get(), with the repository resolved per call.
 */
public final class LanguageSettingUseCase_Factory implements Factory<LanguageSettingUseCase> {
  /**
   * Read on every get(), so the provider's own scope decides whether use cases share one
   * repository.
   */
  private final Provider<ISettingRepository> reposProvider;

  public LanguageSettingUseCase_Factory(Provider<ISettingRepository> reposProvider) {
    this.reposProvider = reposProvider;
  }

  @Override
  public LanguageSettingUseCase get() {
    return newInstance(reposProvider.get());
  }

  public static LanguageSettingUseCase_Factory create(Provider<ISettingRepository> reposProvider) {
    return new LanguageSettingUseCase_Factory(reposProvider);
  }

  public static LanguageSettingUseCase newInstance(ISettingRepository repos) {
    return new LanguageSettingUseCase(repos);
  }
}
