/*
 * Supplies the NavDirections used to leave the settings screen. Two methods delegate to global
 * actions in NavGraphDirections, and the device manager move is built from its action resource id
 * as an argument-free ActionOnlyNavDirections.
 */
package com.fenrovex.typef.screen.settings;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.fenrovex.typef.NavGraphDirections;
import com.fenrovex.typef.R;

public class SettingScreenDirections {
  private SettingScreenDirections() {
  }

  public static NavDirections actionToEulaScreen() {
    return NavGraphDirections.actionToEulaScreen();
  }

  public static NavDirections actionToTutorialScreen() {
    return NavGraphDirections.actionToTutorialScreen();
  }

  public static NavDirections actionSettingScreenToDeviceManagerScreen() {
    return new ActionOnlyNavDirections(R.id.action_settingScreen_to_deviceManagerScreen);
  }
}
