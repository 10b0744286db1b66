/*
 * Produces an UpdateExpiredEffectsUseCase by resolving a NetworkingService and an EffectRepository
 * from their providers and handing both to AppModule's provideUpdateExpiredEffectsUseCase. The
 * result is checked for null before it is returned.
 */
package com.fenrovex.typef.di.module;

import com.fenrovex.typef.networking.NetworkingService;
import com.fenrovex.typef.repositories.effect.EffectRepository;
import com.fenrovex.typef.repositories.effect.usecase.UpdateExpiredEffectsUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideUpdateExpiredEffectsUseCaseFactory implements Factory<UpdateExpiredEffectsUseCase> {
  private final AppModule module;

  private final Provider<NetworkingService> networkingServiceProvider;

  private final Provider<EffectRepository> effectRepositoryProvider;

  public AppModule_ProvideUpdateExpiredEffectsUseCaseFactory(AppModule module,
      Provider<NetworkingService> networkingServiceProvider,
      Provider<EffectRepository> effectRepositoryProvider) {
    this.module = module;
    this.networkingServiceProvider = networkingServiceProvider;
    this.effectRepositoryProvider = effectRepositoryProvider;
  }

  @Override
  public UpdateExpiredEffectsUseCase get() {
    // Both dependencies are fetched on each call, networking service before repository, and the
    // module method runs again every time this factory is asked.
    return provideUpdateExpiredEffectsUseCase(module, networkingServiceProvider.get(), effectRepositoryProvider.get());
  }

  public static AppModule_ProvideUpdateExpiredEffectsUseCaseFactory create(AppModule module,
      Provider<NetworkingService> networkingServiceProvider,
      Provider<EffectRepository> effectRepositoryProvider) {
    // Builds a fresh factory on each call; it keeps the providers without resolving them, so
    // nothing is created until get().
    return new AppModule_ProvideUpdateExpiredEffectsUseCaseFactory(module, networkingServiceProvider, effectRepositoryProvider);
  }

  public static UpdateExpiredEffectsUseCase provideUpdateExpiredEffectsUseCase(AppModule instance,
      NetworkingService networkingService, EffectRepository effectRepository) {
    return Preconditions.checkNotNullFromProvides(instance.provideUpdateExpiredEffectsUseCase(networkingService, effectRepository));
  }
}
