/*
 * Decides whether a firmware update is available by reading the stored device and mobile versions
 * for a model and comparing them part by part. Both comparisons accept four- or five-part versions
 * and pad four-part ones with a trailing zero so the parts line up. Either comparison returns
 * false for any input that fails the validity pattern.
 */
package com.fenrovex.typef.repositories.firmware.usecase

import com.fenrovex.typef.repositories.entities.firmware.ProductModel

import io.reactivex.Single

import javax.inject.Inject

import kotlin.Pair

class CheckUpdatableUseCase @Inject constructor(
    private val firmwareSharedPrefManageUseCase: FirmwareSharedPrefManageUseCase
) {
    fun request(model: ProductModel): Single<Pair<Boolean, String>> {
        return Single.zip(
            firmwareSharedPrefManageUseCase.getDeviceVersion(model),
            firmwareSharedPrefManageUseCase.getMobileVersion(model)
        ) { deviceVersion, mobileVersion ->
            return@zip Pair(checkHaveNewerVersion(deviceVersion, mobileVersion), mobileVersion)
        }
    }

    /*compare version divide by: ([0-9]+.){3,4}([0-9])+*/
    fun checkHaveNewerVersion(currentVersion: String, compareVersion: String): Boolean {
        if (!isValidVersion(currentVersion) || !isValidVersion(compareVersion)) return false
        var currentVersionChecking = currentVersion
        var compareVersionChecking = compareVersion
        if (REGEX_FIRMWARE_VERSION_4_NUMBER.toRegex().matches(currentVersionChecking)) {
            currentVersionChecking = "${currentVersionChecking}.0"
        }
        if (REGEX_FIRMWARE_VERSION_4_NUMBER.toRegex().matches(compareVersionChecking)) {
            compareVersionChecking = "${compareVersionChecking}.0"
        }
        val splitCurrentVersion = currentVersionChecking.split(".")
        val splitCompareVersion = compareVersionChecking.split(".")
        splitCurrentVersion.forEachIndexed { position, stringVersion ->
            when {
                splitCompareVersion[position].toInt() > stringVersion.toInt() -> {
                    return true
                }
                splitCompareVersion[position].toInt() < stringVersion.toInt() -> {
                    return false
                }
                else -> return@forEachIndexed
            }
        }
        return false
    }

    fun checkEqualVersion(version1: String, version2: String): Boolean {
        if (!isValidVersion(version1) || !isValidVersion(version2)) return false
        var currentVersionChecking = version1
        var compareVersionChecking = version2
        if (REGEX_FIRMWARE_VERSION_4_NUMBER.toRegex().matches(currentVersionChecking)) {
            currentVersionChecking = "${currentVersionChecking}.0"
        }
        if (REGEX_FIRMWARE_VERSION_4_NUMBER.toRegex().matches(compareVersionChecking)) {
            compareVersionChecking = "${compareVersionChecking}.0"
        }
        val splitCurrentVersion = currentVersionChecking.split(".")
        val splitCompareVersion = compareVersionChecking.split(".")
        splitCurrentVersion.forEachIndexed { position, stringVersion ->
            when {
                splitCompareVersion[position].toInt() != stringVersion.toInt() -> {
                    return false
                }
                else -> return@forEachIndexed
            }
        }
        return true
    }

    private fun isValidVersion(version: String): Boolean {
        return VALID_REGEX_FIRMWARE_VERSION.toRegex().matches(version)
    }

    companion object {
        /**
         * Matches exactly four parts and decides which versions get the trailing .0. The validity
         * pattern below allows four or five parts.
         */
        const val REGEX_FIRMWARE_VERSION_4_NUMBER = "([0-9]+.){3}([0-9])+"
        const val VALID_REGEX_FIRMWARE_VERSION = "([0-9]+.){3,4}([0-9])+"
    }
}
