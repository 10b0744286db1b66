/*
 * Implements the connector interface with no transport behind it. It reports itself connected and
 * never disconnected, connect completes at once, and listener and disconnect calls do nothing.
 * Only sendCommand does work: it parses the JSON request with Gson into a CameraRequestEntity.
 */
package com.fenrovex.typef.repositories.media

import com.fenrovex.typef.repositories.cameradevice.ICameraDeviceConnector
import com.fenrovex.typef.repositories.entities.CameraRequestEntity
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Single

/**
 * The command channel of a camera, answered in the test by [answer] from the request's msg_id and
 * param. Records every request it gets.
 */
class FakeCommandCamera(private val answer: (msgId: Int, param: String?) -> String) : ICameraDeviceConnector {
    val requests = mutableListOf<CameraRequestEntity>()

    override var token: Int = 1

    override fun setConnectListener(listener: ICameraDeviceConnector.ConnectListener) {}

    override fun removeConnectListener() {}

    override fun connect(): Completable = Completable.complete()

    override fun disconnect() {}

    override fun isConnected() = true

    override fun isDisconnected() = false

    /**
     * The callable runs on each subscription, so a resubscribed Single parses, records and answers
     * again.
     */
    override fun sendCommand(request: String, timeout: Long?): Single<String> = Single.fromCallable {
        val entity = Gson().fromJson(request, CameraRequestEntity::class.java)
        // Appends under the list's own lock so that concurrent subscriptions cannot lose entries.
        synchronized(requests) { requests += entity }
        answer(entity.msgId, entity.param)
    }
}
