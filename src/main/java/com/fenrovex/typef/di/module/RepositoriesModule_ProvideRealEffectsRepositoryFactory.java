/*
 * Supplies IEffectRepository by passing an EffectDAO from its provider to
 * RepositoriesModule.provideRealEffectsRepository. The DAO is resolved on every get(), so whether
 * repositories share one DAO depends on how that provider is scoped.
 */
package com.fenrovex.typef.di.module;

import com.fenrovex.typef.db.dao.EffectDAO;
import com.fenrovex.typef.repositories.effect.IEffectRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RepositoriesModule_ProvideRealEffectsRepositoryFactory implements Factory<IEffectRepository> {
  private final RepositoriesModule module;

  private final Provider<EffectDAO> effectDAOProvider;

  public RepositoriesModule_ProvideRealEffectsRepositoryFactory(RepositoriesModule module, Provider<EffectDAO> effectDAOProvider) {
    this.module = module;
    this.effectDAOProvider = effectDAOProvider;
  }

  @Override
  public IEffectRepository get() {
    // The DAO is fetched only when the repository is requested, never when the factory is built.
    return provideRealEffectsRepository(module, effectDAOProvider.get());
  }

  public static RepositoriesModule_ProvideRealEffectsRepositoryFactory create(RepositoriesModule module, Provider<EffectDAO> effectDAOProvider) {
    return new RepositoriesModule_ProvideRealEffectsRepositoryFactory(module, effectDAOProvider);
  }

  public static IEffectRepository provideRealEffectsRepository(RepositoriesModule instance, EffectDAO effectDAO) {
    // A null from the module stops here with an exception.
    return Preconditions.checkNotNullFromProvides(instance.provideRealEffectsRepository(effectDAO));
  }
}
