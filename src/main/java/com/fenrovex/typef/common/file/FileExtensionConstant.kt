/*
 * Holds shared string constants, mostly file extensions including the leading dot.
 */
package com.fenrovex.typef.common.file

object FileExtensionConstant {
    const val PNG = ".png"
    const val JPG = ".jpg"
    const val JPGE = ".jpeg"
    const val WAV = ".wav"
    const val DEFAULT_DESCRIPTION = ""
    const val ZIP = ".zip"
}
