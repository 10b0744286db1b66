/*
 * A plain mutable latitude and longitude pair; both default to zero.
 */
package com.fenrovex.typef.screen.browsing.models

class MediaLocation(var latitude: Double = 0.0, var longitude: Double = 0.0)
