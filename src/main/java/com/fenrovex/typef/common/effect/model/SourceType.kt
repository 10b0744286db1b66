/*
 * Marks whether an effect is stored locally or fetched from the cloud.
 */
package com.fenrovex.typef.common.effect.model

enum class SourceType {
    LOCAL,
    CLOUD
}
