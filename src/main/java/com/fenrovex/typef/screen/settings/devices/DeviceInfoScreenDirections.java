/*
 * Exposes two global NavGraphDirections actions from the device info screen, so its code can reach
 * the EULA and tutorial destinations through this class.
 */
package com.fenrovex.typef.screen.settings.devices;

import androidx.navigation.NavDirections;

import com.fenrovex.typef.NavGraphDirections;

public class DeviceInfoScreenDirections {
  private DeviceInfoScreenDirections() {
  }

  public static NavDirections actionToEulaScreen() {
    return NavGraphDirections.actionToEulaScreen();
  }

  public static NavDirections actionToTutorialScreen() {
    return NavGraphDirections.actionToTutorialScreen();
  }
}
