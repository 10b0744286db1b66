/*
 * Creates GlFilterManager objects that need no dependencies; create hands out one shared factory,
 * built lazily when the holder class first loads.
 */
package com.fenrovex.typef.common.effect.colortone;

import dagger.internal.Factory;

public final class GlFilterManager_Factory implements Factory<GlFilterManager> {
  @Override
  public GlFilterManager get() {
    // Each get still builds a new manager; only the factory is shared.
    return newInstance();
  }

  public static GlFilterManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GlFilterManager newInstance() {
    return new GlFilterManager();
  }

  private static final class InstanceHolder {
    private static final GlFilterManager_Factory INSTANCE = new GlFilterManager_Factory();
  }
}
