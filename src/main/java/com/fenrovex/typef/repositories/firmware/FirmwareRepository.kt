package com.fenrovex.typef.repositories.firmware

import android.content.SharedPreferences
import androidx.core.content.edit
import com.fenrovex.typef.common.utils.StorageUtils
import com.fenrovex.typef.networking.NetworkingService
import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager
import com.fenrovex.typef.repositories.entities.CameraRequestEntity
import com.fenrovex.typef.repositories.entities.CameraResponseEntity
import com.fenrovex.typef.repositories.entities.HardwareEntityParamConstant
import com.fenrovex.typef.repositories.entities.PutFileRequestEntity
import com.fenrovex.typef.repositories.entities.TransferFileInfoEntity
import com.fenrovex.typef.repositories.entities.firmware.FirmwareInfoResponseEntity
import com.fenrovex.typef.repositories.entities.firmware.ProductModel
import com.fenrovex.typef.repositories.media.usecase.SetCLNTInfoUseCase
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galratec.mvpbase.mvp.utils.onErrorSafety
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import java.io.File
import javax.inject.Inject
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.internal.http2.StreamResetException
import okio.buffer
import okio.sink

class FirmwareRepository @Inject constructor(
    private val manager: CameraDevicesManager,
    private val setCLNTInfoUseCase: SetCLNTInfoUseCase,
    private val networkingService: NetworkingService,
    private val sharedPreferences: SharedPreferences
) : IFirmwareRepository {

    /**
     * Holds the call of the most recent download. Each new download overwrites it, so
     * cancelDownload reaches only the latest one.
     */
    private var callDownload: Call? = null

    override fun downloadFileFromInternet(url: String, destPath: String): Observable<Pair<Int, File>> {
        return Observable.create { emitter ->
            val request = Request.Builder().url(url).build()
            val file = File(destPath)
            if (file.exists()) {
                file.delete()
            }

            // Starts at -1 so that the first computed percent, even 0, differs from it and is
            // emitted.
            var downloadPercent = -1
            val progressListener = object : ProgressResponseBody.ProgressListener {
                override fun update(bytesRead: Long, contentLength: Long, done: Boolean) {
                    if (!done) {
                        // A content length of -1 means the size is unknown. In that case no
                        // intermediate progress is sent, only the final 100.
                        if (contentLength != -1L) {
                            // Integer percent of bytes read. For example, 512000 of 2048000 bytes
                            // gives 25. Later updates that also round to 25 are not emitted again.
                            val percent = (bytesRead * 100 / contentLength).toInt()
                            if (percent != downloadPercent) {
                                downloadPercent = percent
                                emitter.onNext(Pair(downloadPercent, file))
                            }
                        }
                    } else {
                        // The done flag always emits 100, whether or not the length was known.
                        emitter.onNext(Pair(100, file))
                    }
                }
            }

            // A network interceptor wraps the response body in ProgressResponseBody. Progress
            // callbacks then fire while writeAll reads the body, on the same thread.
            val client = OkHttpClient.Builder()
                .addNetworkInterceptor { chain ->
                    val originalResponse = chain.proceed(chain.request())
                    if (originalResponse.body != null) {
                        originalResponse.newBuilder()
                            .body(ProgressResponseBody(originalResponse.body!!, progressListener))
                            .build()
                    } else originalResponse
                }
                .build()

            callDownload = client.newCall(request)
            // execute blocks the subscribing thread until the response headers arrive.
            val response = callDownload?.execute()
            if (response != null && response.isSuccessful) {
                val sink = file.sink().buffer()
                val source = response.body!!.source()
                try {
                    sink.writeAll(source)
                    sink.close()
                    emitter.onComplete()
                } catch (ex: Exception) {
                    source.close()
                    sink.close()
                    callDownload?.cancel()
                    file.delete()
                    // After cleanup, a StreamResetException produces no onError and no onComplete,
                    // so the Observable simply stops emitting.
                    if (ex !is StreamResetException) emitter.onErrorSafety(Throwable(ex))
                }
            } else {
                // Reached when the call returns no response or a non-2xx status.
                emitter.onErrorSafety(Throwable("Can't download file!"))
            }
        }
    }

    override fun cancelDownload() {
        callDownload?.cancel()
    }

    override fun requestUpdateFirmware(firmwarePath: String): Single<Boolean> {
        val request = CameraRequestEntity().also {
            // firmware update request
            it.msgId = 8
            it.param = firmwarePath
        }

        return manager.sendCommand(request).map { response ->
            val type = object : TypeToken<CameraResponseEntity>() {}.type
            val res = Gson().fromJson<CameraResponseEntity>(response, type)
            // The camera's JSON reply is parsed into CameraResponseEntity, and only its success
            // flag is passed on.
            res.isSuccess
        }
    }

    override fun sendFirmwareToCamera(firmwareSrc: String, firmwareDes: String): Observable<Int> {
        // defer runs the existence check at subscription time rather than when the Observable is
        // built.
        return Observable.defer {
            if (!File(firmwareSrc).exists()) return@defer Observable.error<Int>(
                Throwable(
                    "Firmware file does not exist"
                )
            )
            manager.isWIFIDataChannelConnected()
                .flatMap {
                    // requestSendNewFirmware builds its request, including the MD5 of the whole
                    // file, as soon as this branch runs. In the else case that happens before the
                    // channel connection completes.
                    if (it) requestSendNewFirmware(firmwareSrc, firmwareDes)
                    else connectWifiDataChannel().andThen(requestSendNewFirmware(firmwareSrc, firmwareDes))
                }
                .flatMapObservable {
                    // The manager's firmware path is set before pushFile starts. The parsed
                    // TransferFileInfoEntity is not read here, and the put-file reply only orders
                    // the steps.
                    manager.deviceFirmwarePath = firmwareDes
                    manager.pushFile(firmwareSrc, StorageUtils.getFileSize(firmwareSrc))
                }
        }
    }

    private fun requestSendNewFirmware(firmwareSrc: String, firmwareDes: String): Single<TransferFileInfoEntity> {
        val request = PutFileRequestEntity().also {
            // put file info request
            it.msgId = HardwareEntityParamConstant.PUT_FILE_REQUEST_MSG_ID
            it.param = firmwareDes
            it.offset = 0
            it.md5Sum = StorageUtils.getMD5ChecksumOfFile(firmwareSrc)
            it.size = StorageUtils.getFileSize(firmwareSrc)
        }
        return manager.sendCommand(request).map { response ->
            val type = object : TypeToken<TransferFileInfoEntity>() {}.type
            Gson().fromJson<TransferFileInfoEntity>(response, type)
        }
    }

    private fun connectWifiDataChannel(): Completable {
        // Reads the camera's Wi-Fi address, passes it to setCLNTInfoUseCase, and only after that
        // completes opens the data channel.
        return manager.getWIFIAddress().flatMapCompletable { ip ->
            setCLNTInfoUseCase.request(ip)
        }.andThen(manager.connectWIFIDataChannel())
    }

    override fun checkModelHasConnected(model: ProductModel) = Single.create<Boolean> { emitter ->
        when (model) {
            ProductModel.FRAME -> {
                getDeviceVersion(ProductModel.FRAME).subscribe { str ->
                    if (str == "0.0.0.0")
                        emitter.onSuccess(false)
                    else
                        emitter.onSuccess(true)
                }
            }
        }
    }

    override fun getLatestFirmwareInfo(currentVersion: String, model: ProductModel): Single<FirmwareInfoResponseEntity> {
        return when (model) {
            ProductModel.FRAME -> {
                // Passes the current version and the model's product code to the networking
                // service, which returns the latest firmware info.
                networkingService.getLastestFirmwareVersion(currentVersion, ProductModel.FRAME.productCode)
            }
        }
    }

    override fun updateVersionMobile(model: ProductModel, newVersion: String) {
        when (model) {
            ProductModel.FRAME -> sharedPreferences.edit {
                putString("KEY_FRAME_MOBILE_VERSION", newVersion)
            }
        }
    }

    override fun updateVersionDevice(model: ProductModel, rawVersion: String) {
        when (model) {
            ProductModel.FRAME -> sharedPreferences.edit {
                // Stores the normalized version, not the raw string reported by the device.
                putString("KEY_FRAME_DEVICE_VERSION", getDeviceVersionFromRawVersion(rawVersion))
            }
        }
    }

    private fun getDeviceVersionFromRawVersion(rawVersion: String): String {
        // Drops everything up to the prefix. For example, "VCN01_V1.0.5.2.beta" becomes
        // "1.0.5.2.beta". If the prefix is absent, substringAfter returns the whole string.
        var result = rawVersion.substringAfter("VCN01_V")
        if (Regex(".[a-zA-Z]").containsMatchIn(result)) {
            result = result.substring(0, result.lastIndexOf('.'))
        }
        return result
    }

    override fun getMobileVersion(model: ProductModel): Single<String> {
        // defer reads preferences at each subscription, so a later updateVersionMobile call is
        // seen by new subscribers.
        return Single.defer {
            when (model) {
                ProductModel.FRAME -> Single.just(sharedPreferences.getString("KEY_FRAME_MOBILE_VERSION", "0.0.0.0"))
            }
        }
    }

    override fun getDeviceVersion(model: ProductModel): Single<String> {
        return Single.defer {
            when (model) {
                ProductModel.FRAME -> Single.just(sharedPreferences.getString("KEY_FRAME_DEVICE_VERSION", "0.0.0.0"))
            }
        }
    }

    override fun setFirmwarePath(model: ProductModel, path: String) {
        when (model) {
            ProductModel.FRAME -> sharedPreferences.edit {
                putString("KEY_FRAME_FIRMWARE_PATH", path)
            }
        }
    }

    override fun getFirmwarePath(model: ProductModel): Single<String> {
        return Single.defer {
            when (model) {
                // Like the version getters, this reads the stored path afresh on every
                // subscription.
                ProductModel.FRAME -> Single.just(sharedPreferences.getString("KEY_FRAME_FIRMWARE_PATH", ""))
            }
        }
    }

}
