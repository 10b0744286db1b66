/*
 * Holds the two string navigation arguments of the PDF view screen, a title and an asset URL, in a
 * map keyed by their bundle names. fromBundle reads and checks them from an incoming Bundle, and
 * toBundle writes them back out. The nested Builder assembles a new set or copies an existing one,
 * and build() snapshots it. equals and hashCode compare the presence and value of both keys.
 */
package com.fenrovex.typef.screen.userguide.pdfview;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class PDFViewScreenArgs implements NavArgs {
  /**
   * Raw map keyed by "title" and "assetURl"; the getters cast its values back to String, so
   * nothing but strings may be stored under those keys.
   */
  private final HashMap arguments = new HashMap();

  private PDFViewScreenArgs() {
  }

  @SuppressWarnings("unchecked")
  private PDFViewScreenArgs(HashMap argumentsMap) {
    // Copies the builder's map, so later builder setters do not change args that were already
    // built.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static PDFViewScreenArgs fromBundle(@NonNull Bundle bundle) {
    PDFViewScreenArgs __result = new PDFViewScreenArgs();
    // Set before any value is read, so the bundle resolves its contents with this class's loader.
    bundle.setClassLoader(PDFViewScreenArgs.class.getClassLoader());
    // Both keys are required: a missing key or a key mapped to null throws
    // IllegalArgumentException. Title is checked first, so a bundle lacking both keys reports
    // title.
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
    if (bundle.containsKey("assetURl")) {
      String assetURl;
      assetURl = bundle.getString("assetURl");
      if (assetURl == null) {
        throw new IllegalArgumentException("Argument \"assetURl\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("assetURl", assetURl);
    } else {
      throw new IllegalArgumentException("Required argument \"assetURl\" is missing and does not have an android:defaultValue");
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
  public String getAssetURl() {
    return (String) arguments.get("assetURl");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Only keys present in the map are written; args from fromBundle or from the two-argument
    // Builder hold both keys.
    if (arguments.containsKey("title")) {
      String title = (String) arguments.get("title");
      __result.putString("title", title);
    }
    if (arguments.containsKey("assetURl")) {
      String assetURl = (String) arguments.get("assetURl");
      __result.putString("assetURl", assetURl);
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
    PDFViewScreenArgs that = (PDFViewScreenArgs) object;
    // Presence is compared before value, so a missing key and a key holding null are not treated
    // as equal.
    if (arguments.containsKey("title") != that.arguments.containsKey("title")) {
      return false;
    }
    if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
      return false;
    }
    if (arguments.containsKey("assetURl") != that.arguments.containsKey("assetURl")) {
      return false;
    }
    if (getAssetURl() != null ? !getAssetURl().equals(that.getAssetURl()) : that.getAssetURl() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Uses the same two values as equals with the usual 31 multiplier, so args that are equal also
    // hash equal.
    result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
    result = 31 * result + (getAssetURl() != null ? getAssetURl().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "PDFViewScreenArgs{"
        + "title=" + getTitle()
        + ", assetURl=" + getAssetURl()
        + "}";
  }

  /**
   * Mutable companion for making or changing args: set values, then call build(), which copies the
   * map into a new PDFViewScreenArgs that has no setters.
   */
  public static class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(PDFViewScreenArgs original) {
      // Copies the original's map, so setters called here leave the original unchanged.
      this.arguments.putAll(original.arguments);
    }

    public Builder(@NonNull String title, @NonNull String assetURl) {
      // Nulls are rejected here and in both setters, as in fromBundle, so a built object never
      // holds null under either key.
      if (title == null) {
        throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("title", title);
      if (assetURl == null) {
        throw new IllegalArgumentException("Argument \"assetURl\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("assetURl", assetURl);
    }

    @NonNull
    public PDFViewScreenArgs build() {
      PDFViewScreenArgs result = new PDFViewScreenArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setTitle(@NonNull String title) {
      if (title == null) {
        throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("title", title);
      return this;
    }

    @NonNull
    public Builder setAssetURl(@NonNull String assetURl) {
      if (assetURl == null) {
        throw new IllegalArgumentException("Argument \"assetURl\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("assetURl", assetURl);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getTitle() {
      return (String) arguments.get("title");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getAssetURl() {
      return (String) arguments.get("assetURl");
    }
  }
}
