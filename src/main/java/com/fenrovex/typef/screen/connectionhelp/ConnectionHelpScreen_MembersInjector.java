/*
 * Injects a ConnectionHelpPresenter into a ConnectionHelpScreen: injectMembers takes one from the
 * provider and injectSetPresenter hands it to the screen's setPresenter.
 */
package com.fenrovex.typef.screen.connectionhelp;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ConnectionHelpScreen_MembersInjector implements MembersInjector<ConnectionHelpScreen> {
  private final Provider<ConnectionHelpPresenter> presenterProvider;

  public ConnectionHelpScreen_MembersInjector(Provider<ConnectionHelpPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ConnectionHelpScreen> create(
      Provider<ConnectionHelpPresenter> presenterProvider) {
    return new ConnectionHelpScreen_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ConnectionHelpScreen instance) {
    // If the provider is ConnectionHelpPresenter_Factory, each injection creates a new presenter,
    // since that factory's get() calls the constructor each time.
    injectSetPresenter(instance, presenterProvider.get());
  }

  public static void injectSetPresenter(ConnectionHelpScreen instance,
      ConnectionHelpPresenter presenter) {
    instance.setPresenter(presenter);
  }
}
