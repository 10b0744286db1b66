/*
 * Dagger factory for AddDeviceTutorialPresenter, which takes no dependencies. One shared factory
 * instance serves every caller, and each get() builds a new presenter.
 */
package com.fenrovex.typef.screen.addtutorial;

import dagger.internal.Factory;

public final class AddDeviceTutorialPresenter_Factory implements Factory<AddDeviceTutorialPresenter> {
  @Override
  public AddDeviceTutorialPresenter get() {
    return newInstance();
  }

  public static AddDeviceTutorialPresenter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AddDeviceTutorialPresenter newInstance() {
    return new AddDeviceTutorialPresenter();
  }

  /**
   * Holder-class idiom: INSTANCE is created the first time create() touches this class, and JVM
   * class initialisation makes that creation thread-safe.
   */
  private static final class InstanceHolder {
    private static final AddDeviceTutorialPresenter_Factory INSTANCE = new AddDeviceTutorialPresenter_Factory();
  }
}
