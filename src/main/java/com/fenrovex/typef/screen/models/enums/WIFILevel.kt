/*
 * Lists Wi-Fi levels; all three share level 1 and the same icon.
 */
package com.fenrovex.typef.screen.models.enums

import com.fenrovex.typef.R

enum class WIFILevel(val level: Int, val icon: Int) {
    LOW(1, R.drawable.cc_wifi),
    MEDIUM(1, R.drawable.cc_wifi),
    HIGH(1, R.drawable.cc_wifi),
}
