/*
 * Inflates R.xml.nav_graph with a hand-built NavigatorProvider and checks it against the
 * destinations, actions and arguments the code navigates by. It covers the start destination and
 * its default argument, where each action leads, the argument names per destination, and that
 * every destination's class is a Fragment subclass. A failed lookup names the resource entry, so
 * the message shows which destination or action was not found.
 */
package com.fenrovex.typef.screen

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavGraph
import androidx.navigation.NavInflater
import androidx.navigation.NavigatorProvider
import androidx.navigation.NavGraphNavigator
import androidx.navigation.fragment.FragmentNavigator
import com.fenrovex.typef.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The graph holds every destination, action and argument that the kept Directions/Args classes name. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NavGraphTest {

    private lateinit var graph: NavGraph

    @Before
    fun inflate() {
        // A fully set-up FragmentActivity supplies the context and fragment manager that
        // FragmentNavigator needs.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val provider = NavigatorProvider()
        // Only graph and fragment navigators are registered. Inflation therefore throws if the XML
        // uses any other destination kind, such as an activity or dialog.
        provider.addNavigator(NavGraphNavigator(provider))
        // android.R.id.content serves only as the container ID; these tests never navigate.
        provider.addNavigator(FragmentNavigator(activity, activity.supportFragmentManager, android.R.id.content))
        graph = NavInflater(activity, provider).inflate(R.xml.nav_graph)
    }

    /**
     * Checks an action held on one destination, as opposed to a global action on the graph itself.
     */
    private fun assertAction(from: Int, action: Int, to: Int) {
        val node = graph.findNode(from)
        // getResourceEntryName turns the ID into its XML name for the failure message.
        assertNotNull("destination ${RuntimeEnvironment.getApplication().resources.getResourceEntryName(from)}", node)
        val navAction = node!!.getAction(action)
        assertNotNull("action ${RuntimeEnvironment.getApplication().resources.getResourceEntryName(action)}", navAction)
        assertEquals(to, navAction!!.destinationId)
    }

    @Test
    fun startsAtHomeWithDefaultSelectDeviceMode() {
        assertEquals(R.id.homeScreen, graph.startDestination)
        val home = graph.findNode(R.id.homeScreen)!!
        // The !! throws if home does not declare the argument, and its default must be exactly 0.
        assertEquals(0, home.arguments["startSelectDeviceMode"]!!.defaultValue)
    }

    @Test
    fun actionsLeadWhereTheDirectionsSay() {
        // These two are global actions, so they are looked up on the graph rather than on a
        // destination.
        assertEquals(R.id.eulaScreen, graph.getAction(R.id.action_to_eulaScreen)!!.destinationId)
        assertEquals(R.id.tutorialScreen, graph.getAction(R.id.action_to_tutorialScreen)!!.destinationId)
        assertAction(R.id.homeScreen, R.id.action_homeScreen_to_galleryScreen, R.id.galleryScreen)
        assertAction(R.id.homeScreen, R.id.action_homeScreen_to_connectionHelpScreen, R.id.connectionHelpScreen)
        assertAction(R.id.homeScreen, R.id.action_homeScreen_to_addDeviceTutorialScreen, R.id.addDeviceTutorialScreen)
        assertAction(R.id.homeScreen, R.id.action_homeScreen_to_aboutScreen, R.id.aboutScreen)
        assertAction(R.id.homeScreen, R.id.action_homeScreen_to_userGuideScreen, R.id.userGuideScreen)
        assertAction(R.id.homeScreen, R.id.action_homeScreen_to_settingsScreen, R.id.settingScreen)
        assertAction(R.id.homeScreen, R.id.action_homeFragment_to_cameraControlFragment, R.id.cameraStreamScreen)
        assertAction(R.id.eulaScreen, R.id.action_eulaScreen_to_tutorialScreen, R.id.tutorialScreen)
        assertAction(R.id.tutorialScreen, R.id.action_tutorialScreen_to_homeScreen, R.id.homeScreen)
        assertAction(R.id.addDeviceTutorialScreen, R.id.action_addDeviceTutorialScreen_to_homeScreen, R.id.homeScreen)
        assertAction(R.id.cameraStreamScreen, R.id.action_cameraStreamScreen_to_galleryScreen, R.id.galleryScreen)
        assertAction(R.id.galleryScreen, R.id.action_galleryScreen_to_viewerScreen, R.id.viewerScreen)
        assertAction(R.id.galleryScreen, R.id.action_galleryScreen_to_galleryDateScreen, R.id.galleryDateScreen)
        assertAction(R.id.galleryDateScreen, R.id.action_galleryDateScreen_to_viewerScreen, R.id.viewerScreen)
        assertAction(R.id.viewerScreen, R.id.action_viewerScreen_to_preSendImage, R.id.preSendImageScreen)
        assertAction(R.id.viewerScreen, R.id.action_viewerScreen_to_photoEditingScreen, R.id.photoEditingScreen)
        assertAction(R.id.viewerScreen, R.id.action_viewerScreen_to_videoEditingScreen, R.id.videoEditingScreen)
        assertAction(R.id.settingScreen, R.id.action_settingScreen_to_deviceManagerScreen, R.id.deviceManagerScreen)
        assertAction(R.id.pdfViewScreen, R.id.action_pdfViewScreen_to_webViewScreen, R.id.webViewScreen)
    }

    @Test
    fun argumentsMatchTheArgsClasses() {
        // Each set must equal the destination's argument names exactly, so an extra argument fails
        // as well as an undeclared one.
        val expected = mapOf(
            R.id.galleryDateScreen to setOf("mediaModel", "timeDate"),
            R.id.viewerScreen to setOf("selectedPosition", "media", "viewDate"),
            R.id.preSendImageScreen to setOf("imagePath", "isLocal"),
            R.id.photoEditingScreen to setOf("media"),
            R.id.videoEditingScreen to setOf("videoModel"),
            R.id.pdfViewScreen to setOf("title", "assetURl"),
            R.id.webViewScreen to setOf("title", "url"),
            R.id.homeScreen to setOf("startSelectDeviceMode")
        )
        // findNode(id)!! fails first if the destination itself is not in the graph.
        expected.forEach { (id, names) -> assertEquals(names, graph.findNode(id)!!.arguments.keys) }
    }

    @Test
    fun everyDestinationNamesAFragment() {
        // Iterates the graph's direct child nodes. Each must be a fragment destination, so a
        // nested graph or any other kind fails the cast.
        graph.forEach { node ->
            val className = (node as FragmentNavigator.Destination).className
            // Class.forName throws if the name does not resolve; otherwise the failure message is
            // the class name.
            assertTrue(className, Fragment::class.java.isAssignableFrom(Class.forName(className)))
        }
    }
}
