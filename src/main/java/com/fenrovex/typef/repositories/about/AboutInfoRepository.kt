/*
 * Turns three fixed Constants.URLKeys into URL strings through
 * ICanonLocationHelper.getResourceURL. Each public loader is getURLLink called with its own key.
 */
package com.fenrovex.typef.repositories.about

import com.fenrovex.typef.Constants
import com.fenrovex.typef.common.utils.ICanonLocationHelper
import io.reactivex.Single

class AboutInfoRepository(private val locationHelper: ICanonLocationHelper) : IAboutInfoRepository {

    override fun loadInformation(): Single<String> = getURLLink(Constants.URLKeys.KEY_MORE_INFO_URL)

    override fun loadLicense(): Single<String> = getURLLink(Constants.URLKeys.KEY_LICENSE_URL)

    override fun loadPrivacy(): Single<String> = getURLLink(Constants.URLKeys.KEY_PRIVACY_URL)

    /**
     * Errors when the URL list has no link of this type, so the screen shows its load-failed
     * dialog.
     */
    private fun getURLLink(typeLink: String): Single<String> {
        // defer postpones the lookup until each subscription, so a retry reads the URL list as it
        // is at that moment.
        return Single.defer {
            val url = locationHelper.getResourceURL(typeLink)
            if (url.isEmpty()) Single.error(Throwable("No URL for $typeLink"))
            else Single.just(url)
        }
    }
}
