/*
 * The Wi-Fi name is a fixed prefix plus the serial's last four characters and the password is its
 * first eight. A shorter serial supplies all of itself to both.
 */
package com.fenrovex.typef.common.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class ConnectUtilsTest {

    @Test
    fun credentialsFromSerial() {
        assertEquals("CanonF456", ConnectUtils.getWifiSSID("ABC123DEF456"))
        assertEquals("ABC123DE", ConnectUtils.getPassword("ABC123DEF456"))
        // A short serial gives what it has.
        assertEquals("CanonA1", ConnectUtils.getWifiSSID("A1"))
        assertEquals("A1", ConnectUtils.getPassword("A1"))
    }
}
