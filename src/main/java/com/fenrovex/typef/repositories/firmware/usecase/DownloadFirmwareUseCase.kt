/*
 * Starts and cancels firmware downloads through the repository and builds the local file path
 * where a firmware version is saved, under the app's internal files directory.
 */
package com.fenrovex.typef.repositories.firmware.usecase

import android.content.Context

import com.fenrovex.typef.di.ActivityContext
import com.fenrovex.typef.repositories.entities.firmware.ProductModel
import com.fenrovex.typef.repositories.firmware.IFirmwareRepository

import io.reactivex.Observable

import java.io.File

import javax.inject.Inject

import kotlin.Pair

class DownloadFirmwareUseCase @Inject constructor(
    @ActivityContext private val context: Context,
    private val firmwareRepository: IFirmwareRepository
) {
    fun request(url: String, destPath: String): Observable<Pair<Int, File>> {
        return firmwareRepository.downloadFileFromInternet(url, destPath)
    }

    fun cancelDownload() {
        firmwareRepository.cancelDownload()
    }

    fun getDownloadFilePath(mode: ProductModel, version: String): String {
        val rootPath = context.filesDir.absolutePath + FIRMWARE_FOLDER
        return when (mode) {
            ProductModel.FRAME -> {
                val directory = File(rootPath + "/" + ProductModel.FRAME.productCode)
                if (directory.exists().not()) {
                    directory.mkdirs()
                }
                val fileNameWithPrefix = getFirmwareNameWithPrefix(version)
                return directory.absolutePath + "/" + fileNameWithPrefix
            }
        }
    }

    fun getFirmwareNameWithPrefix(version: String): String {
        return "VCN01_V${version}.bin"
    }

    companion object {
        const val FIRMWARE_FOLDER = "/CANON_FIRMWARE"
    }
}
