/*
 * Gives a DeleteDialog its presenter. Each injectMembers call takes one DownloadDialogPresenter
 * from the provider and passes it to the dialog's setPresenter method. injectSetPresenter lets a
 * caller hand over a presenter directly, with no provider involved.
 */
package com.fenrovex.typef.common.view;

import com.fenrovex.typef.screen.browsing.viewer.DownloadDialogPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeleteDialog_MembersInjector implements MembersInjector<DeleteDialog> {
  private final Provider<DownloadDialogPresenter> presenterProvider;

  public DeleteDialog_MembersInjector(Provider<DownloadDialogPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<DeleteDialog> create(
      Provider<DownloadDialogPresenter> presenterProvider) {
    return new DeleteDialog_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(DeleteDialog instance) {
    // The provider is asked again on every injection instead of once in the constructor.
    injectSetPresenter(instance, presenterProvider.get());
  }

  /**
   * Injects the presenter into the dialog.
   */
  public static void injectSetPresenter(DeleteDialog instance,
      DownloadDialogPresenter presenter) {
    instance.setPresenter(presenter);
  }
}
