/*
 * Sets a CalendarPresenter on a CalendarScreen through its setPresenter method, taking the
 * presenter from the stored provider each time injectMembers runs, while injectSetPresenter does
 * the same step with a presenter the caller already holds.
 */
package com.fenrovex.typef.screen.browsing.calendar;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CalendarScreen_MembersInjector implements MembersInjector<CalendarScreen> {
  private final Provider<CalendarPresenter> presenterProvider;

  public CalendarScreen_MembersInjector(Provider<CalendarPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<CalendarScreen> create(Provider<CalendarPresenter> presenterProvider) {
    return new CalendarScreen_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(CalendarScreen instance) {
    injectSetPresenter(instance, presenterProvider.get());
  }

  public static void injectSetPresenter(CalendarScreen instance, CalendarPresenter presenter) {
    instance.setPresenter(presenter);
  }
}
