/*
 * Supplies an AddDeviceManualPresenter to an already built AddDeviceManualActionSheet through its
 * setPresenter method. injectMembers draws the presenter from the provider, while the static
 * injectSetPresenter accepts a presenter the caller already holds.
 */
package com.fenrovex.typef.screen.adddevicemanual;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddDeviceManualActionSheet_MembersInjector implements MembersInjector<AddDeviceManualActionSheet> {
  private final Provider<AddDeviceManualPresenter> presenterProvider;

  public AddDeviceManualActionSheet_MembersInjector(
      Provider<AddDeviceManualPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<AddDeviceManualActionSheet> create(
      Provider<AddDeviceManualPresenter> presenterProvider) {
    return new AddDeviceManualActionSheet_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(AddDeviceManualActionSheet instance) {
    // Delegates to the static helper, so provider-based and direct injection go through the same
    // setter call.
    injectSetPresenter(instance, presenterProvider.get());
  }

  public static void injectSetPresenter(AddDeviceManualActionSheet instance,
      AddDeviceManualPresenter presenter) {
    instance.setPresenter(presenter);
  }
}
