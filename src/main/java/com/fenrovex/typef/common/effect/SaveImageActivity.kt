/*
 * Takes the image stream shared into this activity, decodes it into a bitmap and passes it to
 * ImageStoreProvider for saving. It then shows a success or failure toast based on the returned
 * result flag and finishes. All of this runs once, inside onCreate, with no layout of its own.
 */
package com.fenrovex.typef.common.effect

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ShareCompat

import com.fenrovex.typef.R
import com.galratec.mvpbase.mvp.utils.DebugLog

import java.io.FileNotFoundException

class SaveImageActivity : AppCompatActivity() {
    companion object {
        const val CANON_FOLDER = "/Canon"
        const val CANON_FOLDER_NAME = "Canon"
        const val JPG_TYPE = ".jpg"
        const val SCAN_IMAGE_TYPE = "image/jpg"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the incoming intent carries no stream URI, onCreate returns here, before any
        // decoding, saving or toast.
        val data = ShareCompat.IntentReader.from(this).stream ?: return
        var bitmap: Bitmap?
        try {
            val imageStream = contentResolver.openInputStream(data)
            bitmap = BitmapFactory.decodeStream(imageStream)
        } catch (e: FileNotFoundException) {
            e.message?.let { DebugLog.e(it) }
            bitmap = null
        }

        val result = ImageStoreProvider.getInstance().saveImage(bitmap, 1)

        if (result.result) {
            Toast.makeText(
                    this,
                    getString(R.string.photoEditingScreenImageSaveSuccessMessage),
                    Toast.LENGTH_SHORT
            )
                    .show()
        } else {
            Toast.makeText(
                    this,
                    getString(R.string.photoEditingScreenImageSaveFailMessage),
                    Toast.LENGTH_SHORT
            )
                    .show()
        }
        finish()
    }
}
