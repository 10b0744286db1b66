/*
 * Supplies an INotificationRepository to Dagger: get() takes one NetworkingService,
 * ICanonLocationHelper and Context from its providers, hands them to
 * RepositoriesModule.provideRealNotificationRepository and rejects a null result. The static
 * create and provideRealNotificationRepository let the component build the factory, or call the
 * module without one.
 */
package com.fenrovex.typef.di.module;

import android.content.Context;

import com.fenrovex.typef.common.utils.ICanonLocationHelper;
import com.fenrovex.typef.networking.NetworkingService;
import com.fenrovex.typef.repositories.notification.INotificationRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RepositoriesModule_ProvideRealNotificationRepositoryFactory implements Factory<INotificationRepository> {
  // Module whose provideRealNotificationRepository builds the repository; kept for the factory's
  // whole lifetime.
  private final RepositoriesModule module;

  private final Provider<NetworkingService> networkingServiceProvider;

  private final Provider<ICanonLocationHelper> canonLocationHelperProvider;

  private final Provider<Context> contextProvider;

  // Only stores the providers, so no dependency is built until get().
  public RepositoriesModule_ProvideRealNotificationRepositoryFactory(RepositoriesModule module, Provider<NetworkingService> networkingServiceProvider, Provider<ICanonLocationHelper> canonLocationHelperProvider, Provider<Context> contextProvider) {
    this.module = module;
    this.networkingServiceProvider = networkingServiceProvider;
    this.canonLocationHelperProvider = canonLocationHelperProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public INotificationRepository get() {
    // All three providers are called on every get(), in the module method's argument order; this
    // factory caches nothing, so any reuse comes from the providers.
    return provideRealNotificationRepository(module, networkingServiceProvider.get(), canonLocationHelperProvider.get(), contextProvider.get());
  }

  public static RepositoriesModule_ProvideRealNotificationRepositoryFactory create(RepositoriesModule module, Provider<NetworkingService> networkingServiceProvider, Provider<ICanonLocationHelper> canonLocationHelperProvider, Provider<Context> contextProvider) {
    return new RepositoriesModule_ProvideRealNotificationRepositoryFactory(module, networkingServiceProvider, canonLocationHelperProvider, contextProvider);
  }

  public static INotificationRepository provideRealNotificationRepository(RepositoriesModule instance, NetworkingService networkingService, ICanonLocationHelper canonLocationHelper, Context context) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so
    // callers never receive null.
    return Preconditions.checkNotNullFromProvides(instance.provideRealNotificationRepository(networkingService, canonLocationHelper, context));
  }
}
