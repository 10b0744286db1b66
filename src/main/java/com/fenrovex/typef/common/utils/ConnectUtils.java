/*
 * Static holder. The four flags are public statics shared across the process. The two string
 * helpers build Wi-Fi credentials from a serial number by cutting it at lengths taken from
 * Constants.
 */
package com.fenrovex.typef.common.utils;

import androidx.annotation.NonNull;

import com.fenrovex.typef.Constants;

/**
 * Process-wide connection flags, read and written as fields and through setters, and the camera's
 * Wi-Fi credentials derived from its serial number.
 */
public final class ConnectUtils {

    /** A connection to a camera was asked for by the user. */
    public static boolean requestConnect = false;
    /** The user is switching from one camera to another. */
    public static boolean switchDevice = false;
    /** The camera's wireless function was switched off. */
    public static boolean wirelessSwitchOff = false;
    /** Home should reconnect the last camera. */
    public static boolean flagReconnectHome = false;

    /**
     * Private, so the class is never instantiated.
     */
    private ConnectUtils() {
    }

    public static void setRequestConnect(boolean value) {
        requestConnect = value;
    }

    public static void setSwitchDevice(boolean value) {
        switchDevice = value;
    }

    public static void setFlagReconnectHome(boolean value) {
        flagReconnectHome = value;
    }

    /**
     * The camera's SSID (also its BLE name): the prefix followed by the last characters of the serial.
     */
    @NonNull
    public static String getWifiSSID(@NonNull String serialNumber) {
        // Clamped at 0, so a serial shorter than LAST_WIFISSID_LENGTH is used whole instead of
        // throwing.
        int start = Math.max(0, serialNumber.length() - Constants.LAST_WIFISSID_LENGTH);
        return Constants.WIFI_SSID_PREFIX + serialNumber.substring(start);
    }

    /**
     * The camera's Wi-Fi password in simple AP mode: the first characters of the serial.
     */
    @NonNull
    public static String getPassword(@NonNull String serialNumber) {
        // Clamped to the serial's length, so a short serial is returned whole instead of throwing.
        return serialNumber.substring(0, Math.min(serialNumber.length(), Constants.PASSWORD_LENGTH));
    }
}
