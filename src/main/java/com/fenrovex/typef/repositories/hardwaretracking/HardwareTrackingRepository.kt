/*
 * Sends a hardware tracking request to the server through NetworkingService. The caller's device
 * details are joined by a country code from the location helper, which is read again on every
 * call, not once at construction.
 */
package com.fenrovex.typef.repositories.hardwaretracking

import com.fenrovex.typef.common.utils.ICanonLocationHelper
import com.fenrovex.typef.networking.NetworkingService
import com.fenrovex.typef.repositories.entities.TopicHardwareTrackingInfo
import io.reactivex.Single
import javax.inject.Inject

class HardwareTrackingRepository @Inject constructor(private var networkingService: NetworkingService, private var canonLocationHelper: ICanonLocationHelper) : IHardwareTrackingRepository {

    override fun requestHardwareTrackingInfo(serialName: String, macAddress: String, firmwareVersion: String, productCode: String): Single<TopicHardwareTrackingInfo> {
        // The arguments are positional, so the country code goes between firmwareVersion and
        // productCode. The trailing 1 is the same fixed value on every request.
        return networkingService.requestHardwareTrackingInfoToServer(
                serialName,
                macAddress,
                firmwareVersion,
                canonLocationHelper.getCountryCode(),
                productCode,
                1)
    }
}
