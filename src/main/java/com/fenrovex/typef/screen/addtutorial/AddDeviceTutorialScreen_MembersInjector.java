/*
 * Sets an AddDeviceTutorialPresenter on an AddDeviceTutorialScreen after the screen exists, by
 * calling its setPresenter method with a value from the provider captured at creation.
 */
package com.fenrovex.typef.screen.addtutorial;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddDeviceTutorialScreen_MembersInjector implements MembersInjector<AddDeviceTutorialScreen> {
  private final Provider<AddDeviceTutorialPresenter> presenterProvider;

  public AddDeviceTutorialScreen_MembersInjector(
      Provider<AddDeviceTutorialPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<AddDeviceTutorialScreen> create(
      Provider<AddDeviceTutorialPresenter> presenterProvider) {
    return new AddDeviceTutorialScreen_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(AddDeviceTutorialScreen instance) {
    // Each call fetches from the provider again, so injecting the same screen twice passes
    // setPresenter whatever the provider returns at that moment.
    injectSetPresenter(instance, presenterProvider.get());
  }

  public static void injectSetPresenter(AddDeviceTutorialScreen instance,
      AddDeviceTutorialPresenter presenter) {
    instance.setPresenter(presenter);
  }
}
