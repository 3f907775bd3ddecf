/*
 * Tests HttpManager.httpJsonRequest against a JDK HttpServer on the loopback address. The server
 * handler records the request method, Content-Type and body, and answers with a fixed JSON body.
 * call starts a request and runs the main looper until the callback fires, recording the success
 * flag, the body and the looper the callback ran on. One test checks a JSON POST whose body equals
 * the params and whose result comes back unchanged on the main looper. The other checks that a
 * refused connection comes back as a failure on the same looper.
 */
package com.base.library

import android.os.Looper
import com.base.library.http.HttpCallBack
import com.base.library.http.HttpManager
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.ServerSocket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** HttpManager against a server this test starts on this machine. */
@RunWith(RobolectricTestRunner::class)
class HttpManagerTest {
    private lateinit var server: HttpServer
    private var received = ""
    private var contentType = ""
    private var method = ""

    @Before
    fun startServer() {
        // Port 0 lets the system choose a free port, and a backlog of 0 means the system default.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/api/Goods/Detail") { exchange ->
            method = exchange.requestMethod
            contentType = exchange.requestHeaders.getFirst("Content-Type")
            received = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val answer = """{"code":"200","msg":"ok","data":{"id":"7"}}""".toByteArray()
            exchange.sendResponseHeaders(200, answer.size.toLong())
            // use closes the response stream, which completes the exchange.
            exchange.responseBody.use { it.write(answer) }
        }
        server.start()
    }

    @After
    fun stopServer() = server.stop(0)

    private var answer: Triple<Boolean, String, Looper?>? = null

    /** Sends the request and runs the main looper until the callback has been called. */
    private fun call(url: String, params: JsonObject): Triple<Boolean, String, Looper?> {
        answer = null
        HttpManager.httpJsonRequest(this, url, params, object : HttpCallBack {
            override fun result(success: Boolean, result: String) {
                // Looper.myLooper records which thread's looper delivered the callback.
                answer = Triple(success, result, Looper.myLooper())
            }
        })
        // Up to 500 rounds of 10 ms, about five seconds. Work posted to the main looper runs only
        // when the test idles it.
        var tries = 500
        while (answer == null && tries-- > 0) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // If no callback came within the tries, !! throws and the test fails.
        return answer!!
    }

    @Test
    fun postsTheJsonBodyAndAnswersOnTheMainLooper() {
        val params = JsonObject().apply { addProperty("goodsId", "7"); addProperty("token", "t") }
        val (success, result, looper) = call("http://127.0.0.1:${server.address.port}/api/Goods/Detail", params)
        assertEquals("POST", method)
        assertTrue(contentType.startsWith("application/json"))
        // The body sent is exactly the params' JSON text.
        assertEquals(params.toString(), received)
        assertTrue(success)
        assertEquals("""{"code":"200","msg":"ok","data":{"id":"7"}}""", result)
        assertSame(Looper.getMainLooper(), looper)
    }

    @Test
    fun aFailedCallReachesTheCallbackAsAFailure() {
        // The port is bound and then closed at once, so nothing listens on it and the connection
        // is refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        val (success, result, looper) = call("http://127.0.0.1:$closedPort/api/Goods/Detail", JsonObject())
        assertFalse(success)
        // The result is also passed as the assertion message, so a failure shows what came back.
        assertTrue(result, result.contains("ConnectException"))
        assertSame(Looper.getMainLooper(), looper)
    }
}
