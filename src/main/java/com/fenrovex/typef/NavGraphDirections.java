/*
 * Static factories that wrap navigation action ids in NavDirections that carry no arguments; the
 * private constructor stops the holder from being instantiated.
 */
package com.fenrovex.typef;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public class NavGraphDirections {
  private NavGraphDirections() {
  }

  public static NavDirections actionToEulaScreen() {
    return new ActionOnlyNavDirections(R.id.action_to_eulaScreen);
  }

  public static NavDirections actionToTutorialScreen() {
    return new ActionOnlyNavDirections(R.id.action_to_tutorialScreen);
  }
}
