package com.melralor.core.network

import android.os.Looper
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.ConfigurationManager
import com.melralor.core.implementations.MooApplication
import com.melralor.core.implementations.MooLanguageHelper
import com.melralor.core.implementations.SessionManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ZubronStandIn
import java.io.File
import java.nio.file.Files
import java.nio.file.Path

/**
 * Test support: one Zubron and one MIB stand-in per test class loader, on free ports chosen by the
 * system, each with a temporary data folder; the app's configuration points at the Zubron one.
 */
object StandInFixture {

    val zubronDir: File by lazy { tempDir("zubron-data") }
    val zubron: ZubronStandIn by lazy { ZubronStandIn(0, zubronDir.toPath()).start() }

    val mibDir: File by lazy { tempDir("mib-data") }
    val mib: ZubronStandIn by lazy { ZubronStandIn(0, mibDir.toPath(), true).start() }

    private fun tempDir(prefix: String): File = Files.createTempDirectory(prefix).toFile().also {
        // JDK calls only: classes of the test's class loader may not load any more at shutdown
        Runtime.getRuntime().addShutdownHook(Thread {
            for (path in Files.walk(it.toPath()).sorted(Comparator.reverseOrder()).toArray()) Files.deleteIfExists(path as Path)
        })
    }

    /** Connector settings ("api.settings") that name the Zubron stand-in. */
    fun zubronSettings(): Map<String, Any?> = mapOf(
        "baseURL" to zubron.baseUrl, "appKey" to "losandes", "versionAPI" to "v1", "secretKey" to "0123456789abcdef"
    )

    /** Loads a configuration whose api settings name the Zubron stand-in, and a fresh session. */
    fun boot() {
        ConfigurationManager.appConfig = ConfigurationManager.parseConfiguration(
            """{"app_name":"test","language":{"default":"es-CL"},"modules":{},"configurations":{},
               "api":{"type":"zubron","settings":{"baseURL":"${zubron.baseUrl}","appKey":"losandes",
               "versionAPI":"v1","secretKey":"0123456789abcdef"}}}"""
        )
        MooApplication.sessionManager = SessionManager().also {
            ConfigurationManager.session = it
            it.initialize()
        }
    }

    /**
     * Loads the shipped modules of default.conf (after [modules], which may rewrite their JSON) with [configuration]
     * as the default configuration and the api settings of the Zubron stand-in; then a fresh session.
     */
    fun bootModules(configuration: String, modules: (String) -> String = { it }) {
        AndroidApplication.isInitializing = false
        val shipped = RuntimeEnvironment.getApplication().assets.open("default.conf").reader().readText()
            .substringAfter("\"modules\":").substringBefore("\"configurations\"").trim().removeSuffix(",")
        ConfigurationManager.appConfig = ConfigurationManager.parseConfiguration("""
            { "app_name": "T", "language": { "default": "es-CL" },
              "api": { "type": "zubron", "settings": { "baseURL": "${zubron.baseUrl}", "appKey": "losandes",
                       "versionAPI": "v1", "secretKey": "0123456789abcdef" } },
              "modules": ${modules(shipped)},
              "configurations": { "default": $configuration } }
        """)
        MooLanguageHelper.initConfig()
        MooApplication.sessionManager = SessionManager().also { ConfigurationManager.session = it; it.initialize() }
    }

    /** Writes [text] as the file [name] of [dir]. */
    fun write(dir: File, name: String, text: String) = File(dir, name).apply { parentFile?.mkdirs() }.writeText(text)

    /** Requests the stand-in of [dir] got for [endpoint]. */
    fun requests(dir: File, endpoint: String): Int =
        File(dir, ZubronStandIn.LOG_FILE).takeIf { it.exists() }?.readLines()?.count { it.startsWith("$endpoint\t") } ?: 0

    /** Runs the main looper until [done] holds (network callbacks are posted to it). */
    fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
