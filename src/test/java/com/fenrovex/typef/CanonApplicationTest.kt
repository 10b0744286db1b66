package com.fenrovex.typef

import com.fenrovex.typef.db.DataBaseConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The application as Android starts it: its own component fills its fields, and the graph hands
 * out one database, the one with the migrations.
 */
@RunWith(RobolectricTestRunner::class)
class CanonApplicationTest {

    @Test
    fun onCreate_injectsTheApplication() {
        val app = RuntimeEnvironment.getApplication() as CanonApplication
        assertSame(app, CanonApplication.instance)
        assertNotNull(app.cameraDevicesManager)
        assertSame(app.appComponent.provideCameraDeviceManager(), app.cameraDevicesManager)
    }

    @Test
    fun graph_sharesOneDatabaseAtTheLatestVersion() {
        val component = (RuntimeEnvironment.getApplication() as CanonApplication).appComponent
        val db = component.provideAppDataBase()
        assertSame(db, component.provideAppDataBase())
        assertEquals(DataBaseConstants.DATABASE_VERSION, db.openHelper.readableDatabase.version)
        assertEquals(DataBaseConstants.DATABASE_NAME, db.openHelper.databaseName)
    }
}
