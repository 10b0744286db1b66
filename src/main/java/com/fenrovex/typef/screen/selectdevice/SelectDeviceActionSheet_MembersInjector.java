/*
 * Gives an existing SelectDeviceActionSheet its presenter. injectMembers takes one
 * SelectDevicePresenter from the stored provider and passes it to the sheet's setPresenter. create
 * is a static way to build this injector.
 */
package com.fenrovex.typef.screen.selectdevice;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SelectDeviceActionSheet_MembersInjector implements MembersInjector<SelectDeviceActionSheet> {
  private final Provider<SelectDevicePresenter> presenterProvider;

  public SelectDeviceActionSheet_MembersInjector(Provider<SelectDevicePresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SelectDeviceActionSheet> create(
      Provider<SelectDevicePresenter> presenterProvider) {
    return new SelectDeviceActionSheet_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SelectDeviceActionSheet instance) {
    // Each injection reads the provider again, so repeated calls can hand the sheet a different
    // presenter each time, depending on the provider.
    injectSetPresenter(instance, presenterProvider.get());
  }

  /**
   * Public and static, so a caller that already holds a presenter can set it on the sheet without
   * any provider. The method only forwards to setPresenter.
   */
  public static void injectSetPresenter(SelectDeviceActionSheet instance,
      SelectDevicePresenter presenter) {
    instance.setPresenter(presenter);
  }
}
