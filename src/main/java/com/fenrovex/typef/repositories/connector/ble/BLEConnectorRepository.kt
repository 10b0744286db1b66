/*
 * Serves BLE camera commands and stores a simple-AP flag, using a CameraDevicesManager and
 * SharedPreferences. Each command builds a CameraRequestEntity with a message id, sends it through
 * manager.sendCommand, and maps the returned string into a response entity with Gson. The
 * simple-AP flag is kept as a string in preferences rather than as a boolean.
 */
package com.fenrovex.typef.repositories.connector.ble

import android.content.SharedPreferences
import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager
import com.fenrovex.typef.repositories.entities.CameraRequestEntity
import com.fenrovex.typef.repositories.entities.CameraResponseEntity
import com.fenrovex.typef.repositories.entities.HandoverResponseEntity
import com.fenrovex.typef.repositories.entities.HardwareEntityParamConstant
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Single
import javax.inject.Inject

class BLEConnectorRepository @Inject constructor(private val manager: CameraDevicesManager, private var sharedPref: SharedPreferences) :
    IBLEConnectorRepository {


    /**
     * Returns the stored tri-state string, which is "-1" when nothing was saved. That is the same
     * value saveSimpleAPModeToDB writes for null.
     */
    override fun getSimpleAPModeFromDB(): String {
        val data = sharedPref.getString(
            "KEY_SIMPLE_AP_ENABLE",
            "-1"
        )
        return (data ?: "")
    }

    override fun saveSimpleAPModeToDB(isSimpleAP: Boolean?) {
        // Null maps to "-1", so a cleared flag reads back the same as one that was never set.
        val value = when (isSimpleAP) {
            false -> "0"
            true -> "1"
            else -> "-1"
        }
        with(sharedPref.edit()) {
            putString("KEY_SIMPLE_AP_ENABLE", value)
            // apply() commits to disk in the background, but a getString right after already sees
            // the new value.
            apply()
        }
    }

    override fun isConnected(): Single<Boolean> {
        // Single.just captures the manager's state when this method is called, and every
        // subscription replays that value instead of checking again.
        return Single.just(manager.isBLEConnected())
    }

    override fun requestGetAPMode(): Single<CameraResponseEntity> {
        val request = CameraRequestEntity()
        request.msgId = HardwareEntityParamConstant.AP_MODE_GET_MSG_ID
        request.type = "ap_mode"
        // If the reply is not JSON that fits the entity, Gson throws inside map and the Single
        // ends with that error.
        return manager.sendCommand(request).map { message ->
            Gson().fromJson<CameraResponseEntity>(message, object : TypeToken<CameraResponseEntity>() {}.type)
        }
    }

    override fun requestSetAPMode(mode: String): Single<CameraResponseEntity> {
        val request = CameraRequestEntity()
        request.msgId = HardwareEntityParamConstant.AP_MODE_SET_MSG_ID
        request.type = "ap_mode"
        request.param = mode
        return manager.sendCommand(request).map { message ->
            Gson().fromJson<CameraResponseEntity>(message, object : TypeToken<CameraResponseEntity>() {}.type)
        }
    }

    override fun requestHandover(): Single<HandoverResponseEntity> {
        val request = CameraRequestEntity()
        // Handover request command id
        request.msgId = HardwareEntityParamConstant.BLE_HANDOVER_MSG_ID
        // Unlike the AP-mode requests, this sets no type or param, so only the message id
        // identifies the command.
        return manager.sendCommand(request).map { message ->
            Gson().fromJson<HandoverResponseEntity>(message, object : TypeToken<HandoverResponseEntity>() {}.type)
        }
    }
}
