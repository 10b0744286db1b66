/*
 * Downloads an effect archive from its actualUrl into a temporary file beside actualPath, then
 * unzips it into actualPath. Construction throws if either value is null.
 */
package com.fenrovex.typef.common.file.downloader.task

import com.fenrovex.typef.common.effect.model.EffectBase
import com.fenrovex.typef.common.file.unzip.UnzipManager
import com.fenrovex.typef.networking.NetworkingService
import io.reactivex.Completable
import java.io.File

class EffectBaseDownloadTask(
    networkingService: NetworkingService,
    private val effectBase: EffectBase,
) :
    BaseDownloadTask(networkingService, effectBase.actualUrl!!, effectBase.actualPath!!) {

    override fun downloadComplete(file: File): Completable {
        return UnzipManager.getInstance().unzip(file, effectBase.actualPath!!)
    }
}
