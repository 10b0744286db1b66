/*
 * Navigation directions out of the add-device tutorial screen, for AndroidX Navigation. The action
 * toward the home screen carries an optional int argument. That argument is kept in a map and
 * written to a Bundle when the navigator asks for arguments. The two other actions are delegated
 * to the global NavGraphDirections, and equality and hashing compare the argument value and the
 * action id.
 */
package com.fenrovex.typef.screen.addtutorial;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.fenrovex.typef.NavGraphDirections;
import com.fenrovex.typef.R;

import java.util.HashMap;

public class AddDeviceTutorialScreenDirections {

  private AddDeviceTutorialScreenDirections() {
  }

  public static ActionAddDeviceTutorialScreenToHomeScreen actionAddDeviceTutorialScreenToHomeScreen(
      ) {
    return new ActionAddDeviceTutorialScreenToHomeScreen();
  }

  public static NavDirections actionToTutorialScreen() {
    return NavGraphDirections.actionToTutorialScreen();
  }

  public static NavDirections actionToEulaScreen() {
    return NavGraphDirections.actionToEulaScreen();
  }

  public static class ActionAddDeviceTutorialScreenToHomeScreen implements NavDirections {
    /**
     * Raw map keyed by argument name. A key is present only after its setter has run, and equals
     * checks that presence before it compares values.
     */
    private final HashMap arguments = new HashMap();

    private ActionAddDeviceTutorialScreenToHomeScreen() {
    }

    @SuppressWarnings("unchecked")
    public ActionAddDeviceTutorialScreenToHomeScreen setStartSelectDeviceMode(int startSelectDeviceMode) {
      this.arguments.put("startSelectDeviceMode", startSelectDeviceMode);
      // Returns this so setter calls can be chained before navigating.
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("startSelectDeviceMode")) {
        int startSelectDeviceMode = (int) arguments.get("startSelectDeviceMode");
        __outBundle.putInt("startSelectDeviceMode", startSelectDeviceMode);
      } else {
        // An unset argument defaults to 0 in the Bundle. For example, directions created with no
        // setter call navigate with startSelectDeviceMode = 0.
        __outBundle.putInt("startSelectDeviceMode", 0);
      }
      return __outBundle;
    }

    @SuppressWarnings("unchecked")
    public int getStartSelectDeviceMode() {
      return (int) arguments.get("startSelectDeviceMode");
    }

    @Override
    public int getActionId() {
      return R.id.action_addDeviceTutorialScreen_to_homeScreen;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionAddDeviceTutorialScreenToHomeScreen that = (ActionAddDeviceTutorialScreenToHomeScreen) object;
      // Presence of the key must match first, so an instance with the value set and one without it
      // are never equal, even when the set value is 0.
      if (arguments.containsKey("startSelectDeviceMode") != that.arguments.containsKey("startSelectDeviceMode")) {
        return false;
      }
      if (getStartSelectDeviceMode() != that.getStartSelectDeviceMode()) {
        return false;
      }
      return getActionId() == that.getActionId();
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Uses the standard 31-multiplier combination. For example, a mode of 2 gives 31*1+2 = 33,
      // and the result is then 33*31 plus the action id.
      result = 31 * result + getStartSelectDeviceMode();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionAddDeviceTutorialScreenToHomeScreen(actionId=" + getActionId() + "){"
          + "startSelectDeviceMode=" + getStartSelectDeviceMode()
          + "}";
    }
  }
}
