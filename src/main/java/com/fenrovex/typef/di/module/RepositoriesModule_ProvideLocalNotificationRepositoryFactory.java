/*
 * Supplies an ILocalNotificationRepository by resolving a NotificationDao and passing it to
 * RepositoriesModule's provideLocalNotificationRepository, refusing a null result.
 */
package com.fenrovex.typef.di.module;

import com.fenrovex.typef.db.dao.NotificationDao;
import com.fenrovex.typef.repositories.notification.ILocalNotificationRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RepositoriesModule_ProvideLocalNotificationRepositoryFactory implements Factory<ILocalNotificationRepository> {
  private final RepositoriesModule module;

  // Provider of the DAO handed to the repository; it is not queried until get() runs.
  private final Provider<NotificationDao> notificationDaoProvider;

  public RepositoriesModule_ProvideLocalNotificationRepositoryFactory(RepositoriesModule module,
      Provider<NotificationDao> notificationDaoProvider) {
    this.module = module;
    this.notificationDaoProvider = notificationDaoProvider;
  }

  @Override
  public ILocalNotificationRepository get() {
    // The DAO lookup and module call happen on every invocation, so reuse of one repository
    // depends on scoping applied outside this factory.
    return provideLocalNotificationRepository(module, notificationDaoProvider.get());
  }

  public static RepositoriesModule_ProvideLocalNotificationRepositoryFactory create(
      RepositoriesModule module, Provider<NotificationDao> notificationDaoProvider) {
    return new RepositoriesModule_ProvideLocalNotificationRepositoryFactory(module, notificationDaoProvider);
  }

  public static ILocalNotificationRepository provideLocalNotificationRepository(
      RepositoriesModule instance, NotificationDao notificationDao) {
    // Static path used with concrete arguments; NullPointerException is thrown if the module
    // returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideLocalNotificationRepository(notificationDao));
  }
}
