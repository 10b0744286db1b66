/*
 * Injects a WebViewPagePresenter into a WebViewPageScreen for Dagger. injectMembers fetches one
 * presenter from the provider per call and hands it to the screen's setPresenter method through
 * injectSetPresenter, which other code can also call with a presenter it already has.
 */
package com.fenrovex.typef.screen.webview;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WebViewPageScreen_MembersInjector implements MembersInjector<WebViewPageScreen> {
  private final Provider<WebViewPagePresenter> presenterProvider;

  public WebViewPageScreen_MembersInjector(Provider<WebViewPagePresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<WebViewPageScreen> create(
      Provider<WebViewPagePresenter> presenterProvider) {
    return new WebViewPageScreen_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(WebViewPageScreen instance) {
    injectSetPresenter(instance, presenterProvider.get());
  }

  public static void injectSetPresenter(WebViewPageScreen instance,
      WebViewPagePresenter presenter) {
    instance.setPresenter(presenter);
  }
}
