/*
 * Produces ConnectionHelpPresenter objects through a no-argument constructor, so the factory needs
 * no providers or state.
 */
package com.fenrovex.typef.screen.connectionhelp;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ConnectionHelpPresenter_Factory implements Factory<ConnectionHelpPresenter> {
  @Override
  public ConnectionHelpPresenter get() {
    return newInstance();
  }

  public static ConnectionHelpPresenter_Factory create() {
    // Returns one shared factory from the lazily initialized holder class; each get() still
    // returns a new presenter.
    return InstanceHolder.INSTANCE;
  }

  public static ConnectionHelpPresenter newInstance() {
    return new ConnectionHelpPresenter();
  }

  private static final class InstanceHolder {
    private static final ConnectionHelpPresenter_Factory INSTANCE = new ConnectionHelpPresenter_Factory();
  }
}
