package com.fenrovex.typef.repositories.cameradevice

import java.io.ByteArrayOutputStream

//combine all request to ByteArray add header information (0x01, 0x02, 0x03, 0x04) and keep length information in two bytes
object BLEConvertData {

    /**
     * Every package starts with one of these marker bytes. A request that fits in one package gets
     * 0x04; otherwise the packages run 0x01, then any number of 0x02, then 0x03.
     */
    private const val singlePackageHeaderByte: Byte = 0x04
    private const val startPackageHeaderByte: Byte = 0x01
    private const val middlePackageHeaderByte: Byte = 0x02
    private const val endPackageHeaderByte: Byte = 0x03

    //convert request and returns list of packages back
    fun convertRequest(request: String): List<ByteArray> {
        // A mutable copy lets each branch take bytes from the front by clearing a subList view,
        // which removes them from mRequest and ends the loop once every byte is taken.
        val mRequest = stringToHexByteArray(request).toMutableList()

        val packagesList = mutableListOf<ByteArray>()

        while (mRequest.isNotEmpty()) {
            val byteArray = mutableListOf<Byte>()

            //detect header byte of the package
            when {
                packagesList.isEmpty() -> {
                    // 17 data bytes plus the header and two length bytes make a 20-byte package.
                    // The length field holds the size of the whole request, e.g. 40 bytes gives
                    // 0x01 0x00 0x28 and 17 data bytes, leaving 23.
                    if (mRequest.size <= 17) {
                        byteArray.add(singlePackageHeaderByte)
                        byteArray.addAll(defineLengthInTwoByte(mRequest.size).toList())

                        val temp = mRequest.subList(0, mRequest.size)
                        byteArray.addAll(temp)
                        temp.clear()
                    } else {
                        byteArray.add(startPackageHeaderByte)
                        byteArray.addAll(defineLengthInTwoByte(mRequest.size).toList())

                        val temp = mRequest.subList(0, 17)
                        byteArray.addAll(temp)
                        temp.clear()
                    }
                }

                // Later packages have only a one-byte header, so 19 data bytes fit. With 23 left
                // this takes 19 and the last 4 go into an end package. Exactly 19 remaining also
                // goes into the end package.
                mRequest.size > 19 -> {
                    byteArray.add(middlePackageHeaderByte)

                    val temp = mRequest.subList(0, 19)
                    byteArray.addAll(temp)
                    temp.clear()

                }
                else -> {
                    byteArray.add(endPackageHeaderByte)
                    val temp = mRequest.subList(0, mRequest.size)
                    byteArray.addAll(temp)
                    temp.clear()
                }
            }
            packagesList.add(byteArray.toByteArray())
        }
        return packagesList
    }


    fun combinePackagesResponse(packages: List<ByteArray>): String {
        val response = ByteArrayOutputStream()
        // Packages must be in sending order and non-empty, since first() throws on an empty array.
        packages.forEach {
            // The start index counts bytes, and the collected data bytes are decoded together once.
            val startIndex =
                if (it.first() == startPackageHeaderByte || it.first() == singlePackageHeaderByte) {
                    3
                } else {
                    1
                }
            response.write(it, startIndex, it.size - startIndex)
        }
        return String(response.toByteArray(), Charsets.UTF_8)
    }


    /**
     * Tells a receiver when to stop collecting packages and pass them to combinePackagesResponse.
     * Throws on an empty array.
     */
    fun isEndOrSinglePackage(byteArray: ByteArray): Boolean {
        return byteArray[0] == singlePackageHeaderByte || byteArray[0] == endPackageHeaderByte
    }

    //convert length to two bytes
    private fun defineLengthInTwoByte(length: Int): ByteArray {
        // Pads the hex length to four digits so it splits into two bytes, e.g. 40 becomes "28",
        // then "0028", then 0x00 and 0x28.
        val defaultLength = 4
        val lengthHex = length.toString(16)
        val add = StringBuilder()

        (0 until defaultLength - lengthHex.length).forEach { _ ->
            add.append("0")
        }

        return hexStringToByteArray(add.append(lengthHex).toString())
    }



    //convert the string to its UTF-8 bytes
    private fun stringToHexByteArray(thisStr: String): ByteArray {
        return thisStr.toByteArray(Charsets.UTF_8)
    }

    private fun hexStringToByteArray(thisStr: String): ByteArray {
        // Reads the string two hex digits at a time, one byte per pair.
        return ByteArray(thisStr.length / 2){
            val startIndex = it * 2
            val intermediate = thisStr.substring(startIndex, startIndex + 2)
            intermediate.toInt(16).toByte()
        }
    }

}
