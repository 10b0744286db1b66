/*
 * Hands Dagger PowerOffActionSheetPresenter objects through one shared, stateless factory; each
 * get call returns a new presenter built with no arguments.
 */
package com.fenrovex.typef.screen.settings.sheet.autooff;

import dagger.internal.Factory;

@SuppressWarnings("deprecation")
public final class PowerOffActionSheetPresenter_Factory implements Factory<PowerOffActionSheetPresenter> {
  @Override
  public PowerOffActionSheetPresenter get() {
    return newInstance();
  }

  public static PowerOffActionSheetPresenter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PowerOffActionSheetPresenter newInstance() {
    return new PowerOffActionSheetPresenter();
  }

  private static final class InstanceHolder {
    /**
     * Java class-initialization rules create INSTANCE once, on the first create call, with no
     * explicit locking.
     */
    private static final PowerOffActionSheetPresenter_Factory INSTANCE = new PowerOffActionSheetPresenter_Factory();
  }
}
