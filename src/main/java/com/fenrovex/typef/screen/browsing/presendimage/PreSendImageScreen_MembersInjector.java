/*
 * Gives a PreSendImageScreen its presenter by calling the screen's setPresenter method rather than
 * writing a field. injectMembers takes a presenter from the provider on every call, so the screen
 * must exist before injection, and whatever the screen does in setPresenter runs at injection
 * time.
 */
package com.fenrovex.typef.screen.browsing.presendimage;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PreSendImageScreen_MembersInjector implements MembersInjector<PreSendImageScreen> {
  private final Provider<PreSendImagePresenter> presenterProvider;

  public PreSendImageScreen_MembersInjector(Provider<PreSendImagePresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<PreSendImageScreen> create(
      Provider<PreSendImagePresenter> presenterProvider) {
    return new PreSendImageScreen_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(PreSendImageScreen instance) {
    injectSetPresenter(instance, presenterProvider.get());
  }

  // Static form used when a presenter is already at hand, skipping the provider.
  public static void injectSetPresenter(PreSendImageScreen instance,
      PreSendImagePresenter presenter) {
    instance.setPresenter(presenter);
  }
}
