/*
 * Builds CameraDevicesManager's dependencies by hand so tests can drive it directly. These are a
 * Room database held in memory, shared preferences under the given name, and a Retrofit
 * NetworkingService with Gson and RxJava2 adapters. Tests read app, db and manager from here and
 * close db themselves.
 */
package com.fenrovex.typef.repositories.cameradevice

import android.app.Application
import androidx.room.Room
import com.fenrovex.typef.common.utils.CanonLocationHelper
import com.fenrovex.typef.db.AppDataBase
import com.fenrovex.typef.networking.NetworkingService
import com.fenrovex.typef.repositories.hardwaretracking.HardwareTrackingRepository
import com.fenrovex.typef.repositories.notification.NotificationRepository
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * A CameraDevicesManager with the parts the app's graph gives it, over an in-memory database and
 * preferences named [prefsName]. Nothing listens on the backend's local port 9: a server call fails.
 */
class OfflineManager(prefsName: String) {
    val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Mode 0 is MODE_PRIVATE. A distinct name per test class keeps each class's saved state apart.
     */
    val prefs = app.getSharedPreferences(prefsName, 0)
    /**
     * allowMainThreadQueries lets DAO calls run on the test thread instead of throwing.
     */
    val db = Room.inMemoryDatabaseBuilder(app, AppDataBase::class.java).allowMainThreadQueries().build()
    val service: NetworkingService = Retrofit.Builder().baseUrl("http://127.0.0.1:9/")
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build().create(NetworkingService::class.java)
    private val helper = CanonLocationHelper.getInstances(app)
    val localRepository = LocalCameraDeviceRepository(db.cameraDao())
    val manager = CameraDevicesManager(
        app, localRepository, HardwareTrackingRepository(service, helper),
        NotificationRepository(service, helper, app), prefs
    )
}
