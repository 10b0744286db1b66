/*
 * Sets a DeviceInfoPresenter on a DeviceInfoScreen through setPresenter. injectMembers requests a
 * new value from the provider on each call, while the static injectSetPresenter lets a caller that
 * already holds a presenter skip the provider.
 */
package com.fenrovex.typef.screen.settings.devices;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeviceInfoScreen_MembersInjector implements MembersInjector<DeviceInfoScreen> {
  private final Provider<DeviceInfoPresenter> presenterProvider;

  public DeviceInfoScreen_MembersInjector(Provider<DeviceInfoPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<DeviceInfoScreen> create(
      Provider<DeviceInfoPresenter> presenterProvider) {
    return new DeviceInfoScreen_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(DeviceInfoScreen instance) {
    injectSetPresenter(instance, presenterProvider.get());
  }

  /**
   * Static and stateless, so it can be called without an injector instance; it does nothing beyond
   * the setter call.
   */
  public static void injectSetPresenter(DeviceInfoScreen instance, DeviceInfoPresenter presenter) {
    instance.setPresenter(presenter);
  }
}
