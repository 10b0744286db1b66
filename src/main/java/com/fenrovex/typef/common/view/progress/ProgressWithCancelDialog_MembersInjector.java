/*
 * Gives a ProgressWithCancelDialog its presenter. Each injectMembers call takes one
 * ProgressWithCancelDialogPresenter from the provider and passes it to the dialog's setPresenter
 * method. injectSetPresenter does the same step for a presenter the caller already holds.
 */
package com.fenrovex.typef.common.view.progress;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProgressWithCancelDialog_MembersInjector implements MembersInjector<ProgressWithCancelDialog> {
  private final Provider<ProgressWithCancelDialogPresenter> presenterProvider;

  public ProgressWithCancelDialog_MembersInjector(
      Provider<ProgressWithCancelDialogPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ProgressWithCancelDialog> create(
      Provider<ProgressWithCancelDialogPresenter> presenterProvider) {
    return new ProgressWithCancelDialog_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ProgressWithCancelDialog instance) {
    // The provider is queried on each call, so injecting the same dialog twice replaces its
    // presenter with whatever the provider returns next.
    injectSetPresenter(instance, presenterProvider.get());
  }

  /**
   * Injects the presenter into the dialog.
   */
  public static void injectSetPresenter(ProgressWithCancelDialog instance,
      ProgressWithCancelDialogPresenter presenter) {
    instance.setPresenter(presenter);
  }
}
