/*
 * Member injector that hands a BLEDevicesPresenter to a BLEDevicesActionSheet through
 * setPresenter. Dagger calls injectMembers with the sheet, and the presenter comes from the
 * provider given to the constructor or to create.
 */
package com.fenrovex.typef.screen.bledevices;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BLEDevicesActionSheet_MembersInjector implements MembersInjector<BLEDevicesActionSheet> {
  private final Provider<BLEDevicesPresenter> presenterProvider;

  public BLEDevicesActionSheet_MembersInjector(
      Provider<BLEDevicesPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<BLEDevicesActionSheet> create(
      Provider<BLEDevicesPresenter> presenterProvider) {
    return new BLEDevicesActionSheet_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(BLEDevicesActionSheet instance) {
    injectSetPresenter(instance, presenterProvider.get());
  }

  /**
   * The static form lets generated component code inject a presenter it resolved itself, without
   * using the stored provider.
   */
  public static void injectSetPresenter(BLEDevicesActionSheet instance,
      BLEDevicesPresenter presenter) {
    instance.setPresenter(presenter);
  }
}
