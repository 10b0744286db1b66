/*
 * Checks that BLEConvertData.convertRequest cuts a request's UTF-8 bytes into framed packets. It
 * also checks that combinePackagesResponse rebuilds the original string, including a multibyte
 * character cut across two packets.
 */
package com.fenrovex.typef.repositories.cameradevice

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The BLE packet framing: at most 20 bytes a packet; the first carries a header (0x04 single,
 * 0x01 start) and the request's total length in two bytes, then 0x02 middle and 0x03 end packets.
 */
class BLEConvertDataTest {

    @Test
    fun aShortRequestIsOneSinglePacketWithItsLength() {
        val packets = BLEConvertData.convertRequest("{\"msg_id\":17}")
        assertEquals(1, packets.size)
        val packet = packets[0]
        assertEquals(0x04.toByte(), packet[0])
        // The length is big-endian over two bytes and counts the request's bytes: {"msg_id":17} is
        // 13 bytes, so the field holds 0x00 0x0D.
        assertArrayEquals(byteArrayOf(0x00, 13), packet.copyOfRange(1, 3))
        assertEquals("{\"msg_id\":17}", String(packet.copyOfRange(3, packet.size)))
        assertTrue(BLEConvertData.isEndOrSinglePackage(packet))
    }

    @Test
    fun fortyBytesSplitIntoSeventeenNineteenAndFour() {
        val request = "a".repeat(40)
        val packets = BLEConvertData.convertRequest(request)
        // A start packet has 3 header bytes, so it carries 17 payload bytes; a middle packet has 1
        // header byte and carries 19. That leaves 40 - 17 - 19 = 4 bytes for an end packet of 5.
        assertEquals(listOf(20, 20, 5), packets.map { it.size })
        assertEquals(listOf<Byte>(0x01, 0x02, 0x03), packets.map { it[0] })
        // The start packet's length field covers the whole request, not the packet: 40 is 0x28.
        assertArrayEquals(byteArrayOf(0x00, 0x28), packets[0].copyOfRange(1, 3))
        assertFalse(BLEConvertData.isEndOrSinglePackage(packets[0]))
        assertFalse(BLEConvertData.isEndOrSinglePackage(packets[1]))
        assertTrue(BLEConvertData.isEndOrSinglePackage(packets[2]))
    }

    @Test
    fun aLongJsonCommandComesBackWhole() {
        val request = "{\"msg_id\":11,\"rval\":0,\"firmware_version\":\"VCN01_V1.2.3.4\"," +
                "\"serial_number\":\"AB12CD34EF56\",\"ble_mac\":\"AA:BB:CC:DD:EE:FF\"}"
        val packets = BLEConvertData.convertRequest(request)
        assertTrue(packets.all { it.size <= 20 })
        assertEquals(request, BLEConvertData.combinePackagesResponse(packets))
    }

    @Test
    fun aNameWithAccentsAndASymbolComesBackWhole() {
        // "é" falls on the first packet's edge, its two bytes split between two packets.
        val request = "{\"ssid\":\"Mon Café ✓\"}"
        val packets = BLEConvertData.convertRequest(request)
        // The request is 24 bytes in UTF-8 (é takes two, ✓ three). The start packet takes 17
        // bytes, ending halfway through é, and the end packet takes the remaining 7, so there is
        // no middle packet.
        assertEquals(listOf<Byte>(0x01, 0x03), packets.map { it[0] })
        assertEquals(request, BLEConvertData.combinePackagesResponse(packets))
    }

    @Test
    fun anEmptyRequestGivesNoPacket() {
        // An empty request yields an empty list, not a lone header packet.
        assertTrue(BLEConvertData.convertRequest("").isEmpty())
    }
}
