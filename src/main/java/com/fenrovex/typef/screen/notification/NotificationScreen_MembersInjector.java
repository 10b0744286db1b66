/*
 * Gives an existing NotificationScreen its presenter. injectMembers takes one
 * NotificationPresenter from the stored provider and passes it to the screen's setPresenter, so
 * the screen has to be constructed before injection happens.
 */
package com.fenrovex.typef.screen.notification;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationScreen_MembersInjector implements MembersInjector<NotificationScreen> {
  private final Provider<NotificationPresenter> presenterProvider;

  public NotificationScreen_MembersInjector(Provider<NotificationPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<NotificationScreen> create(
      Provider<NotificationPresenter> presenterProvider) {
    return new NotificationScreen_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(NotificationScreen instance) {
    // Reads a new value from the provider on every call, so injecting the same screen twice calls
    // setPresenter twice.
    injectSetPresenter(instance, presenterProvider.get());
  }

  public static void injectSetPresenter(NotificationScreen instance,
      NotificationPresenter presenter) {
    instance.setPresenter(presenter);
  }
}
