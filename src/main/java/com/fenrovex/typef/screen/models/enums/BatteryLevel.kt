/*
 * Pairs each battery band, given by start and end, with three icon resource ids. The bands 1–20
 * through 81–100 meet without gaps, and DISCONNECTED covers only 0.
 */
package com.fenrovex.typef.screen.models.enums

import com.fenrovex.typef.R

enum class BatteryLevel(val start: Int, val end: Int, val icon1: Int, val icon2: Int, val icon3: Int) {
    FULL(81, 100, R.drawable.home_device_battery_100, R.drawable.add_device_battery_100, R.drawable.cc_device_battery_100),
    SIGNIFICANT_FULL(61, 80, R.drawable.home_device_battery_75, R.drawable.add_device_battery_75, R.drawable.cc_device_battery_75),
    MEDIUM(41, 60, R.drawable.home_device_battery_50, R.drawable.add_device_battery_50, R.drawable.cc_device_battery_50),
    LOW(21, 40, R.drawable.home_device_battery_25, R.drawable.add_device_battery_25, R.drawable.cc_device_battery_25),
    WARNING(1, 20, R.drawable.home_device_battery_low, R.drawable.add_device_battery_low,R.drawable.cc_device_battery_low),
    /**
     * All three icons here are the same not-connected drawable, unlike the other entries.
     */
    DISCONNECTED(0, 0, R.drawable.home_device_not_connect, R.drawable.home_device_not_connect, R.drawable.home_device_not_connect),
}
