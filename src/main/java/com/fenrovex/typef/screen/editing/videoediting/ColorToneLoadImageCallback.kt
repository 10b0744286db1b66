/*
 * Acts as GlFilterManager's image loader for one color tone effect. It decodes each requested
 * image file from that effect's actualPath folder.
 */
package com.fenrovex.typef.screen.editing.videoediting

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.fenrovex.typef.common.effect.colortone.GlFilterManager
import com.fenrovex.typef.common.effect.model.ColorToneEffect

import java.io.File

class ColorToneLoadImageCallback internal constructor(private val colorToneEffect: ColorToneEffect) : GlFilterManager.LoadImageCallBack {
    override fun loadImage(file: String?): Bitmap? {
        // Joins the folder and the name with the platform separator. For example, "/data/tone" and
        // "lut.png" give "/data/tone/lut.png" on Android.
        val externalFile = StringBuilder(colorToneEffect.actualPath)
            .append(File.separatorChar)
            .append(file)
            .toString()
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, so
        // callers must handle a null bitmap.
        return BitmapFactory.decodeFile(externalFile)
    }
}
