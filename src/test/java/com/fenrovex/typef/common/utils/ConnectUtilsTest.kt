package com.fenrovex.typef.common.utils

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ConnectUtilsTest {

    @After
    fun reset() {
        ConnectUtils.requestConnect = false
        ConnectUtils.switchDevice = false
        ConnectUtils.wirelessSwitchOff = false
        ConnectUtils.flagReconnectHome = false
    }

    @Test
    fun credentialsFromSerial() {
        assertEquals("CanonF456", ConnectUtils.getWifiSSID("ABC123DEF456"))
        assertEquals("ABC123DE", ConnectUtils.getPassword("ABC123DEF456"))
        // A short serial gives what it has.
        assertEquals("CanonA1", ConnectUtils.getWifiSSID("A1"))
        assertEquals("A1", ConnectUtils.getPassword("A1"))
    }

    @Test
    fun flags_sharedBetweenFieldAndSetterForms() {
        ConnectUtils.setRequestConnect(true)
        ConnectUtils.setSwitchDevice(true)
        ConnectUtils.wirelessSwitchOff = true
        ConnectUtils.setFlagReconnectHome(true)
        assertTrue(ConnectUtils.requestConnect && ConnectUtils.switchDevice && ConnectUtils.wirelessSwitchOff && ConnectUtils.flagReconnectHome)
        ConnectUtils.setWirelessSwitchOff(false)
        assertFalse(ConnectUtils.wirelessSwitchOff)
    }
}
