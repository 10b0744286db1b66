/*
 * Declares a contract only. Loading work returns an RxJava Completable or Single, while lookups
 * return plain values, and the annotations state which results may be null.
 */
package com.fenrovex.typef.common.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenrovex.typef.repositories.entities.region.RegionEntity;
import com.fenrovex.typef.repositories.entities.region.RegionManagementEntity;
import com.galratec.language_localization.ILocationHelper;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.io.File;
import java.util.Locale;

/**
 * The app's location helper: region metadata, localisation files, URLs and EULA on top of
 * {@link ILocationHelper}. Its getters are read both as calls and as properties.
 */
public interface ICanonLocationHelper extends ILocationHelper {

    @NonNull
    Completable loadRegionMetaData(@NonNull RegionManagementEntity regionMetaDataEntity);

    @NonNull
    Completable loadLocalizeResource();

    @NonNull
    RegionEntity getRegion();

    /**
     * Overrides the parent's method to promise a non-null Locale.
     */
    @NonNull
    @Override
    Locale getCurrentLocation();

    @NonNull
    String getCountryCode();

    @NonNull
    String getCurrentLanguageCode();

    @NonNull
    String getSystemLanguageCode();

    @NonNull
    File getLanguageFilePath(@NonNull String regionCode, @NonNull String languageCode);

    /**
     * The version number arrives asynchronously as a Single, which emits one value or an error.
     */
    @NonNull
    Single<Integer> getLanguageVersion(@NonNull String regionCode, @NonNull String languageCode);

    @NonNull
    Single<Integer> getURLsVersion(@NonNull RegionEntity region);

    @NonNull
    String loadEULADefaultFile(@NonNull String regionCode);

    @NonNull
    String loadEULAResource();

    void setEULAResource(@NonNull String url);

    @NonNull
    String getResourceURL(@NonNull String typeURL);

    @NonNull
    Completable loadURLResources();

    boolean isLanguageSameRegionAsSystemLanguage(@NonNull String currentLanguageCode);

    boolean haveLoadedMetaData();

    boolean isCurrentLanguageDisplayRightToLeft();

    /**
     * Both getStringByLocale overloads override the parent and may return null, so callers must
     * handle a missing string.
     */
    @Nullable
    @Override
    String getStringByLocale(@NonNull String stringId, @NonNull Locale locale);

    @Nullable
    @Override
    String getStringByLocale(@NonNull String stringId);
}
