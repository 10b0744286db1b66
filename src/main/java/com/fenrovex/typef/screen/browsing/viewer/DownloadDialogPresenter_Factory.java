/*
 * Supplies DownloadDialogPresenter, which needs no dependencies. create always returns one shared
 * factory, which the holder class builds when it is first used, while each get still builds a new
 * presenter.
 */
package com.fenrovex.typef.screen.browsing.viewer;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DownloadDialogPresenter_Factory implements Factory<DownloadDialogPresenter> {
  @Override
  public DownloadDialogPresenter get() {
    return newInstance();
  }

  public static DownloadDialogPresenter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DownloadDialogPresenter newInstance() {
    return new DownloadDialogPresenter();
  }

  private static final class InstanceHolder {
    private static final DownloadDialogPresenter_Factory INSTANCE = new DownloadDialogPresenter_Factory();
  }
}
