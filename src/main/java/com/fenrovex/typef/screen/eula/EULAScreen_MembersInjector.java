/*
 * Injects an EULAPresenter into an EULAScreen through its setPresenter method, fetching a
 * presenter from the stored provider each time injectMembers runs.
 */
package com.fenrovex.typef.screen.eula;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EULAScreen_MembersInjector implements MembersInjector<EULAScreen> {
  private final Provider<EULAPresenter> presenterProvider;

  public EULAScreen_MembersInjector(Provider<EULAPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<EULAScreen> create(
      Provider<EULAPresenter> presenterProvider) {
    return new EULAScreen_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(EULAScreen instance) {
    injectSetPresenter(instance, presenterProvider.get());
  }

  /**
   * Static so that a caller already holding a presenter can set it without a provider;
   * injectMembers also routes through it.
   */
  public static void injectSetPresenter(EULAScreen instance, EULAPresenter presenter) {
    instance.setPresenter(presenter);
  }
}
