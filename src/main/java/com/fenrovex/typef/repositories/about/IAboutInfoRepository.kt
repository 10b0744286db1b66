/*
 * Three parameterless loaders, each a Single yielding one link's URL string; AboutInfoRepository
 * implements them.
 */
package com.fenrovex.typef.repositories.about

import io.reactivex.Single

/**
 * URLs of the About screen's links, read from the app's URL list.
 */
interface IAboutInfoRepository {
    fun loadInformation(): Single<String>
    fun loadLicense(): Single<String>
    fun loadPrivacy(): Single<String>
}
