/*
 * Tests of ConfigurationManager.parseConfiguration on a small JSON config. config() builds that
 * JSON and can drop app_name or add extra keys. The tests check which keys may be missing or
 * unknown, how module templates, events and custom values are parsed, and how PermissionManager
 * reads the permission rules once the parsed config is set as appConfig.
 */
package com.melralor.core.implementations

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigurationManagerTest {

    /**
     * extra goes in after the language block; passing an empty appName leaves out the required
     * app_name key.
     */
    private fun config(extra: String = "", appName: String = "\"app_name\": \"A\",") = """
        { $appName "language": { "default": "es-CL" }, $extra
          "modules": {
            "m": { "class": "x.M", "events": { "goTo": "other.detail", "plain": "other" },
                   "custom": { "flag": true, "count": 3 },
                   "templates": { "show": { "class": "x.Show", "showHeader": false, "custom": { "k": "v" } } } },
            "bare": {} },
          "configurations": { "default": { "home": "m.show", "menu": ["m"], "dashboard": ["m.widget"],
                                           "permissions": { "m": { "delete": true, "show": false } } } } }
    """

    @Test
    fun absentOptionalAndUnknownKeysAreTolerated() {
        // An unknown top-level key is added to check that parsing does not reject it.
        val app = ConfigurationManager.parseConfiguration(config(extra = "\"somethingNew\": 1,"))
        assertNull(app.login)
        assertNull(app.analytics)
        assertNull(app.notifications)
        assertNull(app.api)
        assertEquals("es-CL", app.language.default)
        // The home event comes back written as "module.event".
        assertEquals("m.show", app.configurations.getValue("default").home.toString())
    }

    @Test(expected = MooException::class)
    fun missingAppNameFails() {
        // Without app_name, parsing throws a MooException.
        ConfigurationManager.parseConfiguration(config(appName = ""))
    }

    @Test
    fun moduleTemplatesAndEvents() {
        val modules = ConfigurationManager.parseConfiguration(config()).modules
        val module = modules.getValue("m")
        val show = module.templates.getValue("show")
        assertEquals("x.Show", show.className)
        assertEquals(false, show.showHeader)
        assertEquals("v", show.getCustom()?.get("k"))
        assertEquals("other.detail", module.events.getValue("goTo").toString())
        // An event value with no dot, such as "other", parses with "show" as its event.
        assertEquals("show", module.events.getValue("plain").event)
        assertEquals(true, module.custom?.get("flag"))
        assertEquals(3, module.custom?.get("count"))
        // A module with no settings gets empty template and event maps, not null ones.
        assertTrue(modules.getValue("bare").templates.isEmpty() && modules.getValue("bare").events.isEmpty())
    }

    @Test
    fun permissionRulesOfTheCurrentConfigurationOrTheDefault() {
        ConfigurationManager.appConfig = ConfigurationManager.parseConfiguration(config())
        // An explicit rule wins over the default argument, in both directions.
        assertTrue(PermissionManager.hasPermission("m", "delete", false))
        assertFalse(PermissionManager.hasPermission("m", "show", true))
        // An action without a rule falls back to the default argument.
        assertTrue(PermissionManager.hasPermission("m", "edit", true))
        // A module with no permission entry also falls back to the default.
        assertFalse(PermissionManager.hasPermission("bare", "delete", false))
    }
}
