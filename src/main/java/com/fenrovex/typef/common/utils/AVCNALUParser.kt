/*
 * Splits a start-code-prefixed H.264 byte stream into NAL units. It keeps the SPS and PPS units
 * with their start codes, and stores everything from an access unit delimiter onward as data.
 * parse scans for start codes and classifies each unit by the low five bits of its header byte. It
 * hands the SPS payload to the nested SPSParser, which reads bits most-significant first with
 * Exp-Golomb decoding to get profile, level and cropped frame size. The sps, pps, data and
 * spsParseResult fields are only filled once parse has run.
 */
package com.fenrovex.typef.common.utils

class AVCNALUParser(private val bytes: ByteArray) {
    var sps: ByteArray? = null
    var pps: ByteArray? = null
    var data: ByteArray? = null

    var spsParseResult: SPSParser.ParseResult? = null

    inner class ParseException : Exception {
        constructor(message: String) : super(message)

        constructor(cause: Throwable) : super(cause)
    }

    @Throws(ParseException::class)
    fun parse() {
        // end is the index of the last byte. The inner scan stops before it, so reading bytes[i]
        // right after i++ stays in range.
        val end = bytes.size - 1
        try {
            // Holds the start-code length minus one, so i = prefixLength + 1 lands on the header
            // byte: for 00 00 01 67, prefixLength is 2, i is 3 and nalType is 0x67 and 0x1f = 7.
            var prefixLength = -1
            if (bytes[0] == 0.toByte() && bytes[1] == 0.toByte() && bytes[2] == 1.toByte())
                prefixLength = 2
            else if (bytes[0] == 0.toByte() && bytes[1] == 0.toByte() && bytes[2] == 0.toByte() && bytes[3] == 1.toByte())
                prefixLength = 3
            else if (bytes[0] == 0.toByte() && bytes[1] == 0.toByte() && bytes[2] == 0.toByte() && bytes[3] == 0.toByte() && bytes[4] == 1.toByte())
                prefixLength = 4

            // Only data that starts with two zero bytes is expected to carry a valid start code
            if (prefixLength == -1 && bytes[0] == 0.toByte() && bytes[1] == 0.toByte())
                throw ParseException("Couldn't parse prefix")

            var i = prefixLength + 1
            while (i < bytes.size) {
                // Points back to the first start-code byte, so the stored sps, pps and data
                // include their prefix.
                val nalStart = i - prefixLength - 1
                val nalType = bytes[i].toInt() and 0x1f
                // At an access unit delimiter, the rest of the buffer becomes data and scanning
                // stops, so no SPS or PPS after it is read.
                if (nalType == 9) {
                    data = bytes.copyOfRange(nalStart, end + 1)
                    break
                }
                var zeros = 0
                var found = false
                i++
                while (i < end) {
                    if (bytes[i] == 0.toByte())
                        zeros++
                    else
                        zeros = 0
                    i++
                    if (zeros >= prefixLength) {
                        if (bytes[i] == 1.toByte()) {
                            found = true
                            break
                        }
                    }
                }
                // Without a following start code the unit runs up to the last byte
                val nalEnd = if (found) i - prefixLength else end + 1
                if (nalType == 7) {
                    sps = bytes.copyOfRange(nalStart, nalEnd)
                    // Skip the start code and the NAL header byte
                    spsParseResult = SPSParser().parse(bytes.copyOfRange(nalStart + prefixLength + 2, nalEnd))
                }
                if (nalType == 8) {
                    pps = bytes.copyOfRange(nalStart, nalEnd)
                }
                // Steps from the 01 byte onto the next header byte, which the next pass reads as
                // nalType.
                if (found) i++ else break
            }
        } catch (e: IndexOutOfBoundsException){
            throw  ParseException(e)
        }
    }

    class SPSParser {
        /**
         * start is the SPS payload and currentBit is the absolute bit offset into it. parse resets
         * both, and every read helper advances the shared offset.
         */
        private var start: ByteArray? = null
        private var currentBit: Long = 0

        /**
         * Reads most-significant bit first. At currentBit 10 it reads byte 1 with bitIndex 3,
         * shifting by 5 to get that byte's third-highest bit.
         */
        private fun readBit(): Int {
            val byteIndex = (currentBit / 8).toInt()
            val bitIndex = (currentBit % 8).toInt() + 1
            currentBit++

            return (start!![byteIndex].toInt() shr 8 - bitIndex) and 1
        }

        /**
         * Assembles n bits big-endian, and n = 0 yields 0.
         */
        private fun readBits(n: Int): Int {
            var r = 0
            for (i in 0..<n) {
                r = r or (readBit() shl n - i - 1)
            }
            return r
        }

        /**
         * Unsigned Exp-Golomb decoding. The loop condition consumes the terminating 1 bit. For
         * bits 00111: two zeros, then readBits(2) gives 3, plus (1 shl 2) - 1 gives 6.
         */
        private fun readExponentialGolombCode(): Int {
            var r = 0
            var i: Int = 0
            while (readBit() == 0 && i < 32) {
                i++
            }
            r = readBits(i)
            r += (1 shl i) - 1
            return r
        }

        /**
         * Maps codeNum to a signed value: 0 to 0, 1 to 1, 2 to -1, 3 to 2.
         */
        private fun readSE(): Int {
            val r = readExponentialGolombCode()
            if ((r and 0x01) > 0) {
                return (r + 1) / 2
            } else {
                return -(r / 2)
            }
        }

        internal fun parse(pStart: ByteArray): ParseResult {
            start = pStart
            currentBit = 0

            val profile_idc = readBits(8)
            // Constraint flags 0 to 5 and two reserved bits follow. Only constraint_set3_flag is
            // kept, because level 11 depends on it.
            readBit()
            readBit()
            readBit()
            val constraint_set3_flag = readBit()
            readBit()
            readBit()
            readBits(2)
            val level_idc = readBits(8)
            // seq_parameter_set_id is read only to advance the position.
            readExponentialGolombCode()

            if (profile_idc == 100 || profile_idc == 110 ||
                profile_idc == 122 || profile_idc == 244 || profile_idc == 44 ||
                profile_idc == 83 || profile_idc == 86 || profile_idc == 118
            ) {
                // chroma_format_idc 3 adds the separate_colour_plane_flag bit.
                if (readExponentialGolombCode() == 3) {
                    // separate_colour_plane_flag
                    readBit()
                }
                // Bit depths and the transform bypass flag are skipped.
                readExponentialGolombCode()
                readExponentialGolombCode()
                readBit()
                val seq_scaling_matrix_present_flag = readBit()

                if (seq_scaling_matrix_present_flag == 1) {
                    // Scaling lists are decoded only to advance the bit position, and their values
                    // are discarded. Once nextScale becomes 0, no more deltas are read. For
                    // example, lastScale 8 with delta -10 gives (8 - 10 + 256) % 256 = 254.
                    for (i in 0..7) {
                        val seq_scaling_list_present_flag = readBit()
                        if (seq_scaling_list_present_flag == 1) {
                            val sizeOfScalingList = if (i < 6) 16 else 64
                            var lastScale = 8
                            var nextScale = 8
                            for (j in 0..<sizeOfScalingList) {
                                if (nextScale != 0) {
                                    val deltaScale = readSE()
                                    nextScale = (lastScale + deltaScale + 256) % 256
                                }
                                lastScale = if (nextScale == 0) lastScale else nextScale
                            }
                        }
                    }
                }
            }
            // Reads log2_max_frame_num_minus4, then pic_order_cnt_type decides which fields
            // follow.
            readExponentialGolombCode()
            val pic_order_cnt_type = readExponentialGolombCode()
            if (pic_order_cnt_type == 0) {
                readExponentialGolombCode()
            } else if (pic_order_cnt_type == 1) {
                readBit()
                readSE()
                readSE()
                val num_ref_frames_in_pic_order_cnt_cycle = readExponentialGolombCode()
                for (i in 0..<num_ref_frames_in_pic_order_cnt_cycle) {
                    readSE()
                }
            }
            // max_num_ref_frames and the frame-num gaps flag are skipped.
            readExponentialGolombCode()
            readBit()
            val pic_width_in_mbs_minus1 = readExponentialGolombCode()
            val pic_height_in_map_units_minus1 = readExponentialGolombCode()
            val frame_mbs_only_flag = readBit()
            if (frame_mbs_only_flag == 0) {
                // mb_adaptive_frame_field_flag is present only when frame_mbs_only_flag is 0.
                readBit()
            }
            readBit()

            var frame_crop_left_offset = 0
            var frame_crop_right_offset = 0
            var frame_crop_top_offset = 0
            var frame_crop_bottom_offset = 0

            val frame_cropping_flag = readBit()
            if (frame_cropping_flag == 1) {
                frame_crop_left_offset = readExponentialGolombCode()
                frame_crop_right_offset = readExponentialGolombCode()
                frame_crop_top_offset = readExponentialGolombCode()
                frame_crop_bottom_offset = readExponentialGolombCode()
            }

            // vui_parameters_present_flag
            readBit()

            // With a width of 119 macroblocks minus one and no crop, width is 120 * 16 = 1920. For
            // height, 67 minus one with frame_mbs_only 1 gives 1088, and a bottom crop of 4
            // removes 8, giving 1080. A frame_mbs_only of 0 doubles the height.
            val width = (pic_width_in_mbs_minus1 + 1) * 16 -
                frame_crop_left_offset * 2 - frame_crop_right_offset * 2
            var height = (2 - frame_mbs_only_flag) * (pic_height_in_map_units_minus1 + 1) * 16
            height -= (frame_crop_top_offset * 2 + frame_crop_bottom_offset * 2)

            return ParseResult(
                profile_idc,
                constraint_set3_flag,
                level_idc,
                width,
                height
            )
        }

        /**
         * Stores the raw profile and level codes. The getters map them to flags on every access
         * and throw RuntimeException for codes not in their tables. For example, profile_idc 244
         * passes SPS parsing, but reading profile then throws.
         */
        class ParseResult(
            private val profile_idc: Int,
            private val constraint_set3_flag: Int,
            private val level_idc: Int,
            val width: Int,
            val height: Int
        ) {
            // Maps profile_idc to a single-bit profile flag
            val profile: Int
                get() {
                    return when (profile_idc) {
                        66 -> 1
                        77 -> 1 shl 1
                        88 -> 1 shl 2
                        100 -> 1 shl 3
                        110 -> 1 shl 4
                        122 -> 1 shl 5
                        144 -> 1 shl 6
                        else -> throw RuntimeException("Unknown profile")
                    }
                }

            // Maps level_idc to a single-bit level flag
            val level: Int
                get() {
                    return when (level_idc) {
                        10 -> 1
                        // Level 11 gives 1 shl 1 when constraint_set3_flag is 1, and 1 shl 2
                        // otherwise.
                        11 -> if (constraint_set3_flag == 1) 1 shl 1 else 1 shl 2
                        12 -> 1 shl 3
                        13 -> 1 shl 4
                        20 -> 1 shl 5
                        21 -> 1 shl 6
                        22 -> 1 shl 7
                        30 -> 1 shl 8
                        31 -> 1 shl 9
                        32 -> 1 shl 10
                        40 -> 1 shl 11
                        41 -> 1 shl 12
                        42 -> 1 shl 13
                        50 -> 1 shl 14
                        51 -> 1 shl 15
                        52 -> 1 shl 16
                        else -> throw RuntimeException("Unknown profile")
                    }
                }
        }
    }
}
