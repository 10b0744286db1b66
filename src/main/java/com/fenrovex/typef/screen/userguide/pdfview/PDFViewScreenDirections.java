/*
 * Builds NavDirections objects for the three routes out of the PDF view screen. Two of them take
 * no arguments and come from NavGraphDirections; the one to the web view screen carries a title
 * and a url. That action keeps its values in a map and turns them into a Bundle in getArguments,
 * under the same keys that WebViewPageScreenArgs.fromBundle reads. Two such actions are compared
 * by their values and action id.
 */
package com.fenrovex.typef.screen.userguide.pdfview;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.fenrovex.typef.NavGraphDirections;
import com.fenrovex.typef.R;

import java.util.HashMap;

/**
 * Navigation actions leaving the PDF view screen.
 */
public class PDFViewScreenDirections {
  /**
   * Private: only the static methods are used.
   */
  private PDFViewScreenDirections() {
  }

  @NonNull
  public static ActionPdfViewScreenToWebViewScreen actionPdfViewScreenToWebViewScreen(
      @NonNull String title, @NonNull String url) {
    return new ActionPdfViewScreenToWebViewScreen(title, url);
  }

  @NonNull
  public static NavDirections actionToEulaScreen() {
    // Delegates to the graph-level action rather than one of this screen's own.
    return NavGraphDirections.actionToEulaScreen();
  }

  @NonNull
  public static NavDirections actionToTutorialScreen() {
    return NavGraphDirections.actionToTutorialScreen();
  }

  public static class ActionPdfViewScreenToWebViewScreen implements NavDirections {
    /**
     * Raw map keyed by argument name; it holds both keys once built, since the constructor puts
     * both and nothing removes them.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionPdfViewScreenToWebViewScreen(@NonNull String title, @NonNull String url) {
      // The annotation does not stop a Java caller from passing null, so each value is checked at
      // run time; a null title throws before the url is looked at.
      if (title == null) {
        throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("title", title);
      if (url == null) {
        throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("url", url);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionPdfViewScreenToWebViewScreen setTitle(@NonNull String title) {
      if (title == null) {
        throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
      }
      // Replaces the stored title and returns this object for chaining.
      this.arguments.put("title", title);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionPdfViewScreenToWebViewScreen setUrl(@NonNull String url) {
      if (url == null) {
        throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("url", url);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Each key is copied only if present, so a missing value yields a Bundle without that key.
      if (arguments.containsKey("title")) {
        String title = (String) arguments.get("title");
        __result.putString("title", title);
      }
      if (arguments.containsKey("url")) {
        String url = (String) arguments.get("url");
        __result.putString("url", url);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // Identifies the action in the navigation graph.
      return R.id.action_pdfViewScreen_to_webViewScreen;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getTitle() {
      return (String) arguments.get("title");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getUrl() {
      return (String) arguments.get("url");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionPdfViewScreenToWebViewScreen that = (ActionPdfViewScreenToWebViewScreen) object;
      // Two actions are equal when each key is present in both or in neither with equal values,
      // and the action ids match.
      if (arguments.containsKey("title") != that.arguments.containsKey("title")) {
        return false;
      }
      if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
        return false;
      }
      if (arguments.containsKey("url") != that.arguments.containsKey("url")) {
        return false;
      }
      if (getUrl() != null ? !getUrl().equals(that.getUrl()) : that.getUrl() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Starts at 1 and folds in each field with multiplier 31, with null hashing to 0; equal
      // objects get equal hashes because equals compares the same three fields.
      result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
      result = 31 * result + (getUrl() != null ? getUrl().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionPdfViewScreenToWebViewScreen(actionId=" + getActionId() + "){"
          + "title=" + getTitle()
          + ", url=" + getUrl()
          + "}";
    }
  }
}
