/*
 * Exposes the two navigation actions reachable from the web view page screen, to the EULA and
 * tutorial screens, by returning the graph-wide actions from NavGraphDirections unchanged.
 */
package com.fenrovex.typef.screen.webview;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.fenrovex.typef.NavGraphDirections;

public class WebViewPageScreenDirections {
  private WebViewPageScreenDirections() {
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
