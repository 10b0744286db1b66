/*
 * Offers the navigation actions available from the pre-send image screen, namely the EULA and
 * tutorial screens, by delegating to the graph-wide actions in NavGraphDirections.
 */
package com.fenrovex.typef.screen.browsing.presendimage;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.fenrovex.typef.NavGraphDirections;

public class PreSendImageScreenDirections {
  /**
   * Private so the class serves only as a holder of static actions.
   */
  private PreSendImageScreenDirections() {
  }

  @NonNull
  public static NavDirections actionToEulaScreen() {
    return NavGraphDirections.actionToEulaScreen();
  }

  @NonNull
  public static NavDirections actionToTutorialScreen() {
    return NavGraphDirections.actionToTutorialScreen();
  }
}
