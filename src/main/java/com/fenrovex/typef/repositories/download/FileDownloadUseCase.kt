/*
 * A thin layer over the injected file downloader: each method passes its arguments through
 * unchanged and returns the downloader's own result, so threading and errors come from the
 * downloader.
 */
package com.fenrovex.typef.repositories.download

import com.fenrovex.typef.common.effect.model.ColorToneEffect
import com.fenrovex.typef.common.effect.model.EffectBase
import com.fenrovex.typef.common.file.downloader.IFileDownloader
import io.reactivex.Completable
import javax.inject.Inject

class FileDownloadUseCase @Inject constructor(private val fileDownloader: IFileDownloader) {

    fun downloadFile(stringUrl: String, path: String): Completable =
        fileDownloader.downloadFile(stringUrl, path)

    /**
     * The return types of this method and the next are inferred from the downloader's methods.
     */
    fun downloadEffect(effectBase: EffectBase) = fileDownloader.downloadEffect(effectBase)

    fun downloadEffectColorTone(colorTones: List<ColorToneEffect>) =
        fileDownloader.downloadEffectColorTone(colorTones)
}
