/*
 * Supplies CalendarPresenter, which takes no dependencies: create returns one shared factory,
 * while get builds a new presenter on every call.
 */
package com.fenrovex.typef.screen.browsing.calendar;

import dagger.internal.Factory;

public final class CalendarPresenter_Factory implements Factory<CalendarPresenter> {
  @Override
  public CalendarPresenter get() {
    return newInstance();
  }

  public static CalendarPresenter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CalendarPresenter newInstance() {
    return new CalendarPresenter();
  }

  /**
   * This holder class delays creating the shared factory until create first uses it.
   */
  private static final class InstanceHolder {
    private static final CalendarPresenter_Factory INSTANCE = new CalendarPresenter_Factory();
  }
}
