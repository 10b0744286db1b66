/*
 * Fills in a TimerControlCaptureDialog's presenter after the dialog exists: injectMembers asks the
 * held provider for a TimerControlCapturePresenter and passes it to the dialog's setPresenter
 * method through the static injectSetPresenter.
 */
package com.fenrovex.typef.screen.camera.timer;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TimerControlCaptureDialog_MembersInjector implements MembersInjector<TimerControlCaptureDialog> {
  private final Provider<TimerControlCapturePresenter> presenterProvider;

  public TimerControlCaptureDialog_MembersInjector(
      Provider<TimerControlCapturePresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<TimerControlCaptureDialog> create(
      Provider<TimerControlCapturePresenter> presenterProvider) {
    return new TimerControlCaptureDialog_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(TimerControlCaptureDialog instance) {
    // A fresh get() runs on each call, so whether dialogs share one presenter depends on the
    // provider's scoping, not on this class.
    injectSetPresenter(instance, presenterProvider.get());
  }

  public static void injectSetPresenter(TimerControlCaptureDialog instance,
      TimerControlCapturePresenter presenter) {
    instance.setPresenter(presenter);
  }
}
