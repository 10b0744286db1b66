/*
 * Builds a chooser for sharing an image file and launches it through a result-handling fragment.
 * When media storage permission is granted, the chooser also offers a save action. shareImage
 * finds that fragment and starts the chooser with a fixed request code, while getShareIntent
 * assembles the intents and the chooser.
 */
package com.fenrovex.typef.common.utils

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import com.galratec.mvpbase.mvp.utils.permission.HandleResultFragment
import java.io.File

object ShareUtils {
    private const val SHARE_BITMAP_REQUEST_CODE = 1

    private const val INTENT_TYPE = "image/*"
    private const val INTENT_PROVIDER = ".media.provider"

    fun shareImage(activity: FragmentActivity, chooserText: String, imageFile: File,
                   callback: (resultCode: Int) -> Unit) {
        // The cast throws if no HandleResultFragment is attached under this tag, so it must be
        // added to the activity before this is called.
        val handleResultFragment = activity.supportFragmentManager
            .findFragmentByTag(HandleResultFragment.TAG) as HandleResultFragment

        handleResultFragment.startActivityForResult(
            getShareIntent(activity, chooserText, imageFile, callback),
            SHARE_BITMAP_REQUEST_CODE
        )
    }

    private fun getShareIntent(context: Context, titleString: String, photoFile: File,
                               doAfterFragmentResult: (resultCode: Int) -> Unit): Intent? {
        val intents: MutableList<Intent> = ArrayList()
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = INTENT_TYPE

        // From API 24 a FileProvider content URI is used, because file URIs passed to other apps
        // throw there; getUriForFile throws if the file lies outside the provider's configured
        // paths.
        val shareUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(context,
                "com.fenrovex.cebm.minicam.android.us" + INTENT_PROVIDER, photoFile)
        } else {
            Uri.fromFile(photoFile)
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri)
        shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intents.add(shareIntent)

        // API 33 and later check READ_MEDIA_IMAGES, and older levels check WRITE_EXTERNAL_STORAGE.
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        }

        // The save option is only offered when media storage access has been granted
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            val saveIntent = Intent("canon.intent.action.SAVE")
            saveIntent.type = INTENT_TYPE
            saveIntent.putExtra(Intent.EXTRA_STREAM, shareUri)
            saveIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            saveIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            saveIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            saveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // At this point the list holds only the share intent, so index 1 appends the save
            // intent after it.
            intents.add(1, saveIntent)
        }

        return if(intents.isNotEmpty()) {
            // The share intent becomes the chooser's target, and any remaining save intent is
            // listed as an extra initial choice.
            val displayIntent = Intent.createChooser(intents.removeAt(0), titleString)
            displayIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toTypedArray<Parcelable>())
            // The callback receives 1 here, while the chooser is being built and before it is
            // started.
            doAfterFragmentResult(1)

            displayIntent
        } else {
            null
        }
    }
}
