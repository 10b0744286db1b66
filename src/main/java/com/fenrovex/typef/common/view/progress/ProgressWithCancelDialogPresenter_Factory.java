/*
 * Creates ProgressWithCancelDialogPresenter objects with their no-argument constructor. get()
 * builds a new presenter on every call, while create() always returns the one factory held by
 * InstanceHolder.
 */
package com.fenrovex.typef.common.view.progress;

import dagger.internal.Factory;

public final class ProgressWithCancelDialogPresenter_Factory implements Factory<ProgressWithCancelDialogPresenter> {
  @Override
  public ProgressWithCancelDialogPresenter get() {
    return newInstance();
  }

  public static ProgressWithCancelDialogPresenter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ProgressWithCancelDialogPresenter newInstance() {
    return new ProgressWithCancelDialogPresenter();
  }

  /**
   * The JVM loads this holder class, and so builds INSTANCE, only on the first create() call.
   */
  private static final class InstanceHolder {
    private static final ProgressWithCancelDialogPresenter_Factory INSTANCE = new ProgressWithCancelDialogPresenter_Factory();
  }
}
