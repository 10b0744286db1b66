/*
 * Forwards each received hardware tracking item to the manager's handleTopicHardwareTracking, so
 * that method can be used where a consumer function is expected.
 */
package com.fenrovex.typef.repositories.cameradevice

import com.fenrovex.typef.repositories.entities.TopicHardwareTrackingInfo

internal class HandleTopicHardwareTrackingAction(
    private val manager: CameraDevicesManager
) : (TopicHardwareTrackingInfo) -> Unit {
  override fun invoke(items: TopicHardwareTrackingInfo) {
    manager.handleTopicHardwareTracking(items)
  }
}
