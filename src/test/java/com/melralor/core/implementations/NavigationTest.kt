/*
 * Robolectric tests of Router, MooContext and Navigator on a configuration whose testmod module
 * and templates are the test classes below, plus a broken module whose class cannot be found.
 * TestModule records each loaded event in the companion's loaded list and turns a JSON context
 * into a TestContext. The tests cover null results for unknown ids, context lookup by type,
 * Router.start opening the home event, and the back key, which pops the fragment stack and
 * restarts the app on its last screen.
 */
package com.melralor.core.implementations

import android.content.Intent
import android.os.Looper
import android.os.Process
import android.view.KeyEvent
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.core.implementations.configuration.TemplateConfiguration
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess

/**
 * The rules navigation rests on: unknown ids give null, contexts are resolved by type, the start
 * opens the home event, and back on the last screen restarts the app.
 */
@RunWith(RobolectricTestRunner::class)
class NavigationTest {

    /**
     * Registers its context type as it is constructed, so MooContext.parseContext can resolve the
     * "testmod" key once the router has created the module.
     */
    class TestModule(configuration: ModuleConfiguration) : MooModuleController(configuration) {
        init {
            registerContext()
        }

        /**
         * Only records the event name; the start test reads the list.
         */
        override fun load(event: String, context: MooContext?) {
            loaded.add(event)
        }

        /**
         * Builds the context from the "token" field; a JSON object without that key throws.
         */
        override fun getContext(context: JsonElement, type: String): BaseContext =
            TestContext(context.jsonObject.getValue("token").jsonPrimitive.content)
    }

    class TestContext(override val token: String) : BaseContext {
        override val type = "test"
    }

    class TestTemplate(configuration: TemplateConfiguration) : MooTemplateController(configuration) {
        /**
         * The fragment is created with the template's id, and that id becomes the fragment tag
         * later compared to "first".
         */
        override var view: MooFragment = MooFragment.newInstance(::MooFragment, configuration.id)
    }

    @Before
    fun setUp() {
        // loaded lives in the companion and survives between tests, so it is emptied first.
        loaded.clear()
        AndroidApplication.isInitializing = false
        // Module classes are given by name, so the router builds these test classes through
        // MooFactory; "broken" names a class that does not exist.
        ConfigurationManager.appConfig = ConfigurationManager.parseConfiguration("""
            { "app_name": "T", "language": { "default": "es-CL" },
              "modules": {
                "testmod": { "class": "${TestModule::class.java.name}",
                             "templates": { "first": { "class": "${TestTemplate::class.java.name}" },
                                            "second": { "class": "${TestTemplate::class.java.name}" } } },
                "broken": { "class": "com.melralor.nothing.Missing" } },
              "configurations": { "default": { "home": "testmod.show", "menu": ["testmod"] } } }
        """)
        ConfigurationManager.session = SessionManager().apply { initialize() }
    }

    @Test
    fun unknownModuleOrTemplateGivesNull() {
        // An id that is not configured and a class that cannot be loaded both give null.
        assertNull(Router.getOrCreateInstance("nothing"))
        assertNull(Router.getOrCreateInstance("broken"))
        Router.getOrCreateInstance("testmod")!!
        assertNull(Router.getTemplateInstance("testmod", "nothing"))
        // The same goes for a template whose class cannot be loaded.
        assertNull(MooFactory().createTemplate(TemplateConfiguration("x", mapOf("class" to "com.melralor.nothing.X"))))
    }

    @Test
    fun contextIsLookedUpByType() {
        // The module has to be created first so that its context type is registered.
        Router.getOrCreateInstance("testmod")
        val json = Json.parseToJsonElement("""{ "testmod": { "token": "t1" }, "unknown": { "token": "t2" } }""")

        val context = MooContext.parseContext(json, null)!!

        assertEquals("t1", (context["testmod"] as TestContext).token)
        // A key with no registered context type is left out rather than failing the parse.
        assertNull(context["unknown"])
    }

    @Test
    fun startOpensTheHomeEvent() {
        Router.start()
        shadowOf(Looper.getMainLooper()).idle()
        // The home event "testmod.show" reaches the module as the event "show".
        assertEquals(listOf("show"), loaded)
    }

    @Test
    fun backOnTheLastScreenRestartsTheApp() {
        val module = Router.getOrCreateInstance("testmod")!!
        val activity = Robolectric.buildActivity(MooActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), MooActivity::class.java).putExtra("moduleId", "testmod")).setup().get()
        // Marks the activity as the task's root, so back on its last fragment counts as leaving
        // the app.
        shadowOf(activity).setIsTaskRoot(true)
        // Two fragments are pushed, each followed by draining the looper, so both transactions are
        // committed in order.
        Navigator.push(module.getInstanceTemplateController("first").view)
        shadowOf(Looper.getMainLooper()).idle()
        Navigator.push(module.getInstanceTemplateController("second").view)
        shadowOf(Looper.getMainLooper()).idle()
        val back = {
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
            shadowOf(Looper.getMainLooper()).idle()
        }

        // The first back pops "second" and leaves "first" in the container without killing the
        // process.
        back()
        assertFalse(ShadowProcess.wasKilled(Process.myPid()))
        assertEquals("first", activity.supportFragmentManager.findFragmentById(activity.fragmentContainer)?.tag)

        back()
        // The second back kills the process and starts SplashScreen.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        assertEquals(SplashScreen::class.java.name,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component?.className)
    }

    companion object {
        /**
         * Static, so the test can read what a module instance created by the router recorded.
         */
        val loaded = mutableListOf<String>()
    }
}
