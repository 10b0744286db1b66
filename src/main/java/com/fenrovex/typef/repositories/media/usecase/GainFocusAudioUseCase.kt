package com.fenrovex.typef.repositories.media.usecase

import android.content.Context
import android.media.AudioManager
import com.fenrovex.typef.di.ApplicationContext
import javax.inject.Inject
import kotlin.Unit

/**
 * Requests music-stream audio focus and runs an optional callback when that focus is lost. Each
 * `request` replaces the previous callback. Losing focus, whether transient or permanent, abandons
 * focus and then invokes the callback. Any other focus change is ignored. If the audio service
 * cannot be obtained, requests do nothing.
 */
class GainFocusAudioUseCase @Inject constructor(
    @ApplicationContext private val context: Context
) : AudioManager.OnAudioFocusChangeListener {
    private val audioService: AudioManager? = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    private var lossFocusListener: (() -> Unit)? = null

    fun request(lossFocusListener: (() -> Unit)? = null) {
        this.lossFocusListener = lossFocusListener
        audioService?.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
    }

    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, AudioManager.AUDIOFOCUS_LOSS -> {
                audioService?.abandonAudioFocus(this)
                this.lossFocusListener?.invoke()
            }
        }
    }
}
