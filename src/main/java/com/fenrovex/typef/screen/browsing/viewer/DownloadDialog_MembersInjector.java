/*
 * Gives a DownloadDialog its presenter through the dialog's setPresenter method. injectMembers
 * asks the provider for a presenter on every call, so whether dialogs share one presenter depends
 * on how the provider is bound, and the dialog must already exist.
 */
package com.fenrovex.typef.screen.browsing.viewer;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DownloadDialog_MembersInjector implements MembersInjector<DownloadDialog> {
  private final Provider<DownloadDialogPresenter> presenterProvider;

  public DownloadDialog_MembersInjector(Provider<DownloadDialogPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<DownloadDialog> create(
      Provider<DownloadDialogPresenter> presenterProvider) {
    return new DownloadDialog_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(DownloadDialog instance) {
    injectSetPresenter(instance, presenterProvider.get());
  }

  // Static form for callers that already hold a presenter and want to skip the provider.
  public static void injectSetPresenter(DownloadDialog instance,
      DownloadDialogPresenter presenter) {
    instance.setPresenter(presenter);
  }
}
