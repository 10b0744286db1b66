/*
 * Lists the navigation actions that leave the home screen, each returned as NavDirections. Actions
 * specific to this screen wrap a single action id with no arguments. The EULA and tutorial actions
 * are global ones taken from NavGraphDirections, the same ones EULAScreenDirections returns.
 */
package com.fenrovex.typef.screen.home;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.fenrovex.typef.NavGraphDirections;
import com.fenrovex.typef.R;

public class HomeScreenDirections {
  /**
   * The private constructor leaves the static methods as the only way to use this class.
   */
  private HomeScreenDirections() {
  }

  @NonNull
  public static NavDirections actionHomeScreenToGalleryScreen() {
    // ActionOnlyNavDirections carries just the id, so the target screen receives an empty argument
    // Bundle.
    return new ActionOnlyNavDirections(R.id.action_homeScreen_to_galleryScreen);
  }

  @NonNull
  public static NavDirections actionHomeScreenToConnectionHelpScreen() {
    return new ActionOnlyNavDirections(R.id.action_homeScreen_to_connectionHelpScreen);
  }

  @NonNull
  public static NavDirections actionHomeScreenToAddDeviceTutorialScreen() {
    return new ActionOnlyNavDirections(R.id.action_homeScreen_to_addDeviceTutorialScreen);
  }

  @NonNull
  public static NavDirections actionHomeScreenToAboutScreen() {
    return new ActionOnlyNavDirections(R.id.action_homeScreen_to_aboutScreen);
  }

  @NonNull
  public static NavDirections actionHomeScreenToUserGuideScreen() {
    return new ActionOnlyNavDirections(R.id.action_homeScreen_to_userGuideScreen);
  }

  @NonNull
  public static NavDirections actionHomeScreenToSettingsScreen() {
    return new ActionOnlyNavDirections(R.id.action_homeScreen_to_settingsScreen);
  }

  @NonNull
  public static NavDirections actionHomeFragmentToCameraControlFragment() {
    // Same pattern as the other screen-specific actions: an id only, with no arguments attached.
    return new ActionOnlyNavDirections(R.id.action_homeFragment_to_cameraControlFragment);
  }

  @NonNull
  public static NavDirections actionToEulaScreen() {
    // Delegates so that the global action's id is defined once for every screen that offers it.
    return NavGraphDirections.actionToEulaScreen();
  }

  @NonNull
  public static NavDirections actionToTutorialScreen() {
    return NavGraphDirections.actionToTutorialScreen();
  }
}
