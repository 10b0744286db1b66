package com.fenrovex.typef.common.file.downloader

import com.fenrovex.typef.common.effect.model.ColorToneEffect
import com.fenrovex.typef.common.effect.model.EffectBase
import io.reactivex.Completable

/**
 * A class implement this interface will perform action about downloading files from Internet.
 */
interface IFileDownloader {

    /**
     * Download a file from [stringUrl] into [path]
     *
     * @param stringUrl
     * @param path
     * @return Completable [Notice]: Could return a fail if trying to download an existing item.
     */
    fun downloadFile(stringUrl: String, path: String): Completable

    /**
     * Fails with DOWNLOAD_FAILED when actualUrl is null or that URL is already downloading.
     */
    fun downloadEffect(effectBase: EffectBase): Completable

    /**
     * Downloads every color tone in parallel; a failure other than 403 is logged and ignored.
     */
    fun downloadEffectColorTone(colorTones: List<ColorToneEffect>): Completable
}
