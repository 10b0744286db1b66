/*
 * Supplies an IUserGuideRepository to Dagger from four inputs: a Context, a NetworkingService, an
 * ICanonLocationHelper and a LanguageSettingUseCase. get() draws each one from its provider and
 * hands them to RepositoriesModule.provideUserGuideRepository in that order, and the result must
 * be non-null. The static create and provideUserGuideRepository mirror the constructor and get()
 * for callers without an instance.
 */
package com.fenrovex.typef.di.module;

import android.content.Context;

import com.fenrovex.typef.common.utils.ICanonLocationHelper;
import com.fenrovex.typef.networking.NetworkingService;
import com.fenrovex.typef.repositories.guide.IUserGuideRepository;
import com.fenrovex.typef.repositories.settings.usecase.LanguageSettingUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RepositoriesModule_ProvideUserGuideRepositoryFactory implements Factory<IUserGuideRepository> {
  // Module whose provideUserGuideRepository does the building.
  private final RepositoriesModule module;

  private final Provider<Context> contextProvider;

  private final Provider<NetworkingService> networkingServiceProvider;

  private final Provider<ICanonLocationHelper> locationHelperProvider;

  private final Provider<LanguageSettingUseCase> settingUseCaseProvider;

  // Stores the four providers unchanged; none is called until get().
  public RepositoriesModule_ProvideUserGuideRepositoryFactory(RepositoriesModule module, Provider<Context> contextProvider, Provider<NetworkingService> networkingServiceProvider, Provider<ICanonLocationHelper> locationHelperProvider, Provider<LanguageSettingUseCase> settingUseCaseProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.networkingServiceProvider = networkingServiceProvider;
    this.locationHelperProvider = locationHelperProvider;
    this.settingUseCaseProvider = settingUseCaseProvider;
  }

  @Override
  public IUserGuideRepository get() {
    // Java evaluates arguments left to right, so the providers run in that order on every get(),
    // and a provider that throws stops the later ones. The factory keeps nothing between calls.
    return provideUserGuideRepository(module, contextProvider.get(), networkingServiceProvider.get(), locationHelperProvider.get(), settingUseCaseProvider.get());
  }

  public static RepositoriesModule_ProvideUserGuideRepositoryFactory create(RepositoriesModule module, Provider<Context> contextProvider, Provider<NetworkingService> networkingServiceProvider, Provider<ICanonLocationHelper> locationHelperProvider, Provider<LanguageSettingUseCase> settingUseCaseProvider) {
    // Same as calling the constructor with these arguments.
    return new RepositoriesModule_ProvideUserGuideRepositoryFactory(module, contextProvider, networkingServiceProvider, locationHelperProvider, settingUseCaseProvider);
  }

  public static IUserGuideRepository provideUserGuideRepository(RepositoriesModule instance, Context context, NetworkingService networkingService, ICanonLocationHelper locationHelper, LanguageSettingUseCase settingUseCase) {
    // A null repository from the module becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideUserGuideRepository(context, networkingService, locationHelper, settingUseCase));
  }
}
