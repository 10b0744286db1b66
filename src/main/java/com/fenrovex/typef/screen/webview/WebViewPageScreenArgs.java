/*
 * Reads, checks and rebuilds the arguments of the web page screen. fromBundle is the entry point
 * from a navigation Bundle and rejects a missing or null value. toBundle writes the same keys
 * back, so the two round-trip. Builder starts from existing args or from both values, and produces
 * a new instance holding its own copy of the map.
 */
package com.fenrovex.typef.screen.webview;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Typed view of the web page screen's two required string arguments, "title" and "url".
 */
public class WebViewPageScreenArgs implements NavArgs {
  /**
   * Filled only through fromBundle or Builder, and both put both keys, so the getters never see a
   * missing key.
   */
  private final HashMap arguments = new HashMap();

  private WebViewPageScreenArgs() {
  }

  @SuppressWarnings("unchecked")
  private WebViewPageScreenArgs(HashMap argumentsMap) {
    // putAll copies the builder's entries, so later setter calls on the Builder do not change args
    // already built.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static WebViewPageScreenArgs fromBundle(@NonNull Bundle bundle) {
    WebViewPageScreenArgs __result = new WebViewPageScreenArgs();
    // Set before any value is read, so the Bundle unparcels with this class's loader.
    bundle.setClassLoader(WebViewPageScreenArgs.class.getClassLoader());
    // Example: a Bundle with title "Guide" but no url passes this check and then throws for the
    // missing url; a url key mapped to null throws the non-null message instead.
    if (bundle.containsKey("title")) {
      String title;
      title = bundle.getString("title");
      if (title == null) {
        throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("title", title);
    } else {
      throw new IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("url")) {
      String url;
      url = bundle.getString("url");
      if (url == null) {
        throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("url", url);
    } else {
      throw new IllegalArgumentException("Required argument \"url\" is missing and does not have an android:defaultValue");
    }
    return __result;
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

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Both keys are always present here, so the result always carries title and url.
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
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    WebViewPageScreenArgs that = (WebViewPageScreenArgs) object;
    // Unlike the directions class, no action id takes part; only the two values are compared.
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
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
    result = 31 * result + (getUrl() != null ? getUrl().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "WebViewPageScreenArgs{"
        + "title=" + getTitle()
        + ", url=" + getUrl()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(WebViewPageScreenArgs original) {
      this.arguments.putAll(original.arguments);
    }

    public Builder(@NonNull String title, @NonNull String url) {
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
    public WebViewPageScreenArgs build() {
      // Each build returns a new instance, so calling it twice gives two equal but separate args.
      WebViewPageScreenArgs result = new WebViewPageScreenArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setTitle(@NonNull String title) {
      // Null is rejected here too, so a built instance never holds a null value.
      if (title == null) {
        throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("title", title);
      return this;
    }

    @NonNull
    public Builder setUrl(@NonNull String url) {
      if (url == null) {
        throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("url", url);
      return this;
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
  }
}
