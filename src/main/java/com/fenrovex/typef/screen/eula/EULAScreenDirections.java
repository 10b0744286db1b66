/*
 * Supplies the navigation actions that leave the EULA screen; none of them carries arguments.
 */
package com.fenrovex.typef.screen.eula;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.fenrovex.typef.NavGraphDirections;
import com.fenrovex.typef.R;

public class EULAScreenDirections {
  private EULAScreenDirections() {
  }

  @NonNull
  public static NavDirections actionEulaScreenToTutorialScreen() {
    // Wraps only the action id, so navigating with it passes an empty argument set.
    return new ActionOnlyNavDirections(R.id.action_eulaScreen_to_tutorialScreen);
  }

  @NonNull
  public static NavDirections actionToEulaScreen() {
    // Global actions are taken from NavGraphDirections, so their ids are defined in one place.
    return NavGraphDirections.actionToEulaScreen();
  }

  @NonNull
  public static NavDirections actionToTutorialScreen() {
    return NavGraphDirections.actionToTutorialScreen();
  }
}
