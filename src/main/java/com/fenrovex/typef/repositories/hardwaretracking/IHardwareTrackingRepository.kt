/*
 * Declares how callers ask for hardware tracking information using the device serial, MAC address,
 * firmware version and product code.
 */
package com.fenrovex.typef.repositories.hardwaretracking

import com.fenrovex.typef.repositories.entities.TopicHardwareTrackingInfo
import io.reactivex.Single

interface IHardwareTrackingRepository {
    fun requestHardwareTrackingInfo(serialName: String, macAddress: String, firmwareVersion: String, productCode: String): Single<TopicHardwareTrackingInfo>
}
