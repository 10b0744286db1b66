/*
 * Carries the single int argument startSelectDeviceMode for the home screen, keeping it in a
 * string-keyed map so it can move between a Bundle and typed accessors. fromBundle reads it and
 * defaults it to 0, and toBundle writes it back. Builder assembles a new instance from a copy of
 * its own map.
 */
package com.fenrovex.typef.screen.home;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class HomeScreenArgs implements NavArgs {
  @SuppressWarnings("CanBeFinal")
  private final HashMap arguments = new HashMap();

  private HomeScreenArgs() {
  }

  @SuppressWarnings("CanBeFinal")
  private HomeScreenArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static HomeScreenArgs fromBundle(@NonNull Bundle bundle) {
    HomeScreenArgs __result = new HomeScreenArgs();
    // Bundle contents are unparcelled with this class loader, so it is set before the first key
    // lookup.
    bundle.setClassLoader(HomeScreenArgs.class.getClassLoader());
    if (bundle.containsKey("startSelectDeviceMode")) {
      int startSelectDeviceMode;
      startSelectDeviceMode = bundle.getInt("startSelectDeviceMode");
      __result.arguments.put("startSelectDeviceMode", startSelectDeviceMode);
    } else {
      // When the key is missing it falls back to 0, so an instance made by fromBundle always holds
      // the key and its getter always has a value.
      __result.arguments.put("startSelectDeviceMode", 0);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public int getStartSelectDeviceMode() {
    return (int) arguments.get("startSelectDeviceMode");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("startSelectDeviceMode")) {
      int startSelectDeviceMode = (int) arguments.get("startSelectDeviceMode");
      __result.putInt("startSelectDeviceMode", startSelectDeviceMode);
    } else {
      // An absent key is written as 0, matching fromBundle's default, so round-tripping such an
      // instance through a Bundle yields startSelectDeviceMode 0.
      __result.putInt("startSelectDeviceMode", 0);
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    HomeScreenArgs that = (HomeScreenArgs) object;
    // Key presence is compared before the value, so an instance holding 0 explicitly and one with
    // no key are unequal here, even though both write 0 to a Bundle.
    if (arguments.containsKey("startSelectDeviceMode") != that.arguments.containsKey("startSelectDeviceMode")) {
      return false;
    }
    if (getStartSelectDeviceMode() != that.getStartSelectDeviceMode()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Only the argument value feeds the hash; with value 2 the result is 31 * 1 + 2 = 33.
    result = 31 * result + getStartSelectDeviceMode();
    return result;
  }

  @Override
  public String toString() {
    return "HomeScreenArgs{"
        + "startSelectDeviceMode=" + getStartSelectDeviceMode()
        + "}";
  }

  public static class Builder {
    @SuppressWarnings("CanBeFinal")
    private final HashMap arguments = new HashMap();

    public Builder() {
    }

    @SuppressWarnings("CanBeFinal")
    public Builder(HomeScreenArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @NonNull
    public HomeScreenArgs build() {
      // The private constructor copies the map with putAll, so setter calls made on the Builder
      // after build() do not alter instances already built.
      HomeScreenArgs result = new HomeScreenArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setStartSelectDeviceMode(int startSelectDeviceMode) {
      this.arguments.put("startSelectDeviceMode", startSelectDeviceMode);
      return this;
    }

    @SuppressWarnings("unchecked")
    public int getStartSelectDeviceMode() {
      return (int) arguments.get("startSelectDeviceMode");
    }
  }
}
