package com.elsaren.test

import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * The backend stand-in (stubs/server) for the tests: started once per test JVM as a child JVM on this machine's
 * ports 80/443 (the surefire argLine maps the app's hosts here and trusts its certificate), reset to its seed data
 * before each test that uses it. Tests read server-side state only through its admin paths on host backend.test.
 */
object Backend {
    private var process: Process? = null

    @Synchronized
    fun reset() {
        if (!ping()) start()
        admin("/__reset")
    }

    /** The server's record of the last verification code sent to [phone], once the app's request has sent one. */
    fun sms(phone: String): String {
        var sent: String? = null
        idleUntil { sent = runCatching { admin("/__sms?account=$phone") }.getOrNull(); sent != null }
        return sent!!
    }

    /** The last verification code sent to [phone]. */
    fun smsCode(phone: String): String = Regex("\"code\":\"(\\d+)\"").findAll(sms(phone)).last().groupValues[1]

    /** Server-side records of [collection], optionally only those whose [field] equals [value]. */
    fun state(collection: String, field: String? = null, value: String? = null): String =
        admin("/__state?collection=$collection" + (if (field != null) "&field=$field&value=$value" else ""))

    fun admin(path: String): String {
        val connection = URL("http://backend.test$path").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write("{}".toByteArray()) }
        return connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    private fun ping(): Boolean = try {
        admin("/__ping"); true
    } catch (e: Exception) {
        false
    }

    private fun start() {
        val java = File(System.getProperty("java.home"), "bin/java").path
        val started = ProcessBuilder(java, "-cp", System.getProperty("backend.classpath"), "com.elsaren.backend.BackendServer")
            .redirectErrorStream(true)
            .redirectOutput(File(System.getProperty("java.io.tmpdir"), "backend-stub.log"))
            .start()
        process = started
        Runtime.getRuntime().addShutdownHook(Thread { started.destroy() })
        // counted, not timed: Robolectric's clock stands still
        var tries = 300
        while (!ping()) {
            check(started.isAlive && --tries > 0) { "backend stand-in did not start" }
            Thread.sleep(100)
        }
    }
}

/** Runs the main looper until [done] holds: OkHttp answers on its own threads and posts to the main looper. */
fun idleUntil(done: () -> Boolean) {
    var tries = 1000
    while (!done()) {
        check(--tries > 0) { "timed out waiting" }
        Thread.sleep(10)
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
    }
}
