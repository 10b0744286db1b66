/*
 * Gathers a camera's battery, storage and operation-mode responses alongside the inherited basic
 * device fields, then turns them into a HardwareInfoModel for the screens. Each field is filled on
 * its own: updateDataFromResponse parses the raw JSON into one sub-entity, chosen by the message
 * id. A negative storage total marks the empty "null object" state, which both NULL_OBJECT and
 * setNullObject produce.
 */
package com.fenrovex.typef.repositories.entities

import com.fenrovex.typef.screen.models.HardwareInfoModel
import com.fenrovex.typef.screen.models.SDCardInfoModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class HardwareInfoEntity(
    var battery: BatteryResponseEntity,
    var spaceInfo: SDCardInfoResponseEntity,
    var operationMode: OperationModeResponseEntity
) : BasicDeviceInfoEntity() {

    constructor() : this(
        battery = BatteryResponseEntity(),
        spaceInfo = SDCardInfoResponseEntity(),
        operationMode = OperationModeResponseEntity()
    )

    companion object {
        // Shared sentinel instance whose storage total of -1 makes isNullObject true; battery and
        // mode stay at their defaults.
        val NULL_OBJECT = HardwareInfoEntity(
            BatteryResponseEntity(),
            SDCardInfoResponseEntity().also { it.total = -1 },
            OperationModeResponseEntity()
        )
    }

    /**
     * Only the storage total is checked, so a parsed total of 0 still counts as real data.
     */
    val isNullObject: Boolean
        get() = this.spaceInfo.total < 0

    override fun setNullObject() {
        super.setNullObject()

        battery = BatteryResponseEntity()
        // Only the total is changed on the existing spaceInfo, so its other fields keep their old
        // values.
        spaceInfo.total = -1
        operationMode = OperationModeResponseEntity()

    }

    fun updateDataFromResponse(responseRaw: String, responseEntity: CameraResponseEntity) {
        // Failed responses leave every field unchanged, and ids other than 5, 17 and 18 are
        // ignored.
        if (responseEntity.isSuccess) {
            when (responseEntity.msgId) {
                5 -> {
                    // The whole raw string is parsed as the sub-entity and replaces the field
                    // outright rather than merging into it.
                    spaceInfo = Gson().fromJson<SDCardInfoResponseEntity>(
                        responseRaw, object : TypeToken<SDCardInfoResponseEntity>() {}.type
                    )
                }

                17 -> {
                    battery = Gson().fromJson<BatteryResponseEntity>(
                        responseRaw, object : TypeToken<BatteryResponseEntity>() {}.type
                    )
                }

                18 -> {
                    operationMode = Gson().fromJson<OperationModeResponseEntity>(
                        responseRaw, object : TypeToken<OperationModeResponseEntity>() {}.type
                    )
                }
            }
        }
    }

    fun convertToHardwareInfoModel(): HardwareInfoModel {
        return HardwareInfoModel().also {
            it.battery = this.battery.percentage
            it.sdCardInfo = SDCardInfoModel.fromEntity(this.spaceInfo)
            it.name = this.name
            it.modelNumber = this.modelNumber
            it.bleMacAddress = this.bleMacAddress
            it.wifiMacAddress = this.wifiMacAddress
            it.firmwareVersion = this.firmwareVersion
            it.rfVersion = this.rfVersion
            it.serialNumber = this.serialNumber
            // Mode values are mapped to enums by helpers on OperationModeResponseEntity.
            it.deviceMode = OperationModeResponseEntity.convertOperationToEnum(this.operationMode.operation)
            it.usbMode = OperationModeResponseEntity.convertUSBModeToEnum(this.operationMode.usbMode)
        }
    }

}
