/*
 * Builds EffectRepository objects for Dagger: create stores an EffectDAO provider, and get asks it
 * for a DAO and passes it to newInstance, which calls the constructor.
 */
package com.fenrovex.typef.repositories.effect;

import com.fenrovex.typef.db.dao.EffectDAO;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * A new repository on every get(); the DAO is resolved per call.
 */
public final class EffectRepository_Factory implements Factory<EffectRepository> {
  private final Provider<EffectDAO> effectDAOProvider;

  public EffectRepository_Factory(Provider<EffectDAO> effectDAOProvider) {
    this.effectDAOProvider = effectDAOProvider;
  }

  @Override
  public EffectRepository get() {
    // Goes through newInstance, so both paths construct the repository the same way.
    return newInstance(effectDAOProvider.get());
  }

  public static EffectRepository_Factory create(Provider<EffectDAO> effectDAOProvider) {
    return new EffectRepository_Factory(effectDAOProvider);
  }

  public static EffectRepository newInstance(EffectDAO effectDAO) {
    return new EffectRepository(effectDAO);
  }
}
