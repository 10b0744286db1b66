/*
 * Holds one topic string, possibly null; equality compares only that topic.
 */
package com.fenrovex.typef.repositories.entities

data class TopicHardwareTrackingInfo(
    val topic: String?
)
