/*
 * Exposes navigation from the connection help screen to the EULA and tutorial screens by returning
 * the shared NavGraphDirections actions; it cannot be instantiated.
 */
package com.fenrovex.typef.screen.connectionhelp;

import androidx.navigation.NavDirections;

import com.fenrovex.typef.NavGraphDirections;

public class ConnectionHelpScreenDirections {
  private ConnectionHelpScreenDirections() {
  }

  public static NavDirections actionToEulaScreen() {
    return NavGraphDirections.actionToEulaScreen();
  }

  public static NavDirections actionToTutorialScreen() {
    return NavGraphDirections.actionToTutorialScreen();
  }
}
