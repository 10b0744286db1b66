/*
 * Java interface whose getPosition is marked NonNull, so Kotlin callers see a non-null Single of
 * kotlin.Pair.
 */
package com.fenrovex.typef.repositories.location;

import androidx.annotation.NonNull;

import io.reactivex.Single;
import kotlin.Pair;

/**
 * The phone's current position as latitude and longitude. Its getter is read both as a call and
 * as a property.
 */
public interface IGPSRepository {

    @NonNull
    Single<Pair<Double, Double>> getPosition();
}
