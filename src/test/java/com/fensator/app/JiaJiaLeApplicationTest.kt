/*
 * Tests the application object's static helpers under Robolectric, with JiaJiaLeApplication as the
 * app: the area list cache, the login check, storing and clearing login data, and request signing.
 * All tests share one BaseUI activity as context and also share the application's static login
 * fields. The @After hook therefore clears the login data so that no test leaks login state into
 * the next.
 */
package com.fensator.app

import com.base.library.ui.BaseUI
import com.base.library.utils.PreferenceUtils
import com.elsaren.test.Backend
import com.elsaren.test.idleUntil
import com.fensator.app.bean.City
import com.fensator.app.bean.LoginData
import com.fensator.app.config.BaseHttpConfig
import com.fensator.app.event.LoginEvent
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.LoginInfo
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = JiaJiaLeApplication::class)
class JiaJiaLeApplicationTest {
    /**
     * A set-up activity serves only as the Context for preferences and for getArea.
     */
    private val ui = Robolectric.buildActivity(BaseUI::class.java).setup().get()

    /**
     * Builds LoginData from JSON, so a null token becomes {"token":null} and not the string
     * "null".
     */
    private fun login(token: String?) = Gson().fromJson("""{"token":${token?.let { "\"$it\"" }}}""", LoginData::class.java)

    /**
     * Stores cache under the AreaList preference, calls getArea and waits for its callback, then
     * returns the area names. The callback may arrive at once from the cache or later from a
     * request.
     */
    private fun areasOf(cache: String?): List<String> {
        PreferenceUtils.setPrefString(ui, "AreaList", cache)
        var cities: List<City>? = null
        JiaJiaLeApplication.getArea(ui) { cities = it }
        idleUntil { cities != null }
        return cities!!.map { it.areaName!! }
    }

    @After
    fun logout() {
        JiaJiaLeApplication.saveLoginData(ui, null)
    }

    @Test
    fun getAreaUsesAParsableCacheElseRequestsAndCaches() {
        // A cache with code 200 and a data list is used as it is.
        assertEquals(listOf("缓存市"), areasOf("""{"code":"200","data":[{"areaId":"9","areaName":"缓存市"}]}"""))
        Backend.reset()
        // After the backend reset, an empty cache makes getArea request the list, and the next
        // line checks that the answer was written back to AreaList.
        val fromServer = areasOf("")
        assertTrue(fromServer.isNotEmpty())
        assertTrue(PreferenceUtils.getPrefString(ui, "AreaList").contains(fromServer[0]))
        // Unparsable text and a null data list are both treated like having no cache, so each
        // result equals the requested list.
        assertEquals(fromServer, areasOf("not json"))
        assertEquals(fromServer, areasOf("""{"code":"200","data":null}"""))
    }

    @Test
    fun isLoginNeedsTheTokenAndTheImAccount() {
        // A token alone is not enough; isLogin also needs the IM account set on NimUIKit.
        JiaJiaLeApplication.loginData = login("t-1")
        assertFalse(JiaJiaLeApplication.isLogin())
        NimUIKit.setAccount("im-1")
        assertTrue(JiaJiaLeApplication.isLogin())
        JiaJiaLeApplication.loginData = login(null)
        assertFalse(JiaJiaLeApplication.isLogin())
    }

    @Test
    fun saveLoginDataNullLogsOutOfImAndClearsTheStoredUser() {
        val events = ArrayList<LoginEvent>()
        val subscriber = object {
            @Subscribe
            fun on(event: LoginEvent) {
                events.add(event)
            }
        }
        EventBus.getDefault().register(subscriber)
        try {
            // Logs in to IM and sets the account first, so the null save below has a session to
            // end, which the UNLOGIN check confirms.
            NIMClient.getService(AuthService::class.java).login(LoginInfo("im-2", "im-token"))
            NimUIKit.setAccount("im-2")
            JiaJiaLeApplication.saveLoginData(ui, login("t-2"))
            assertEquals("t-2", (PreferenceUtils.getObject(ui, "loginData") as LoginData).token)
            assertTrue(JiaJiaLeApplication.isLogin())

            JiaJiaLeApplication.saveLoginData(ui, null)
            assertNull(JiaJiaLeApplication.loginData)
            assertNull(JiaJiaLeApplication.userInfo)
            assertNull(PreferenceUtils.getObject(ui, "loginData"))
            assertNull(PreferenceUtils.getObject(ui, "userInfo"))
            assertEquals(StatusCode.UNLOGIN, NIMClient.getStatus())
            assertFalse(JiaJiaLeApplication.isLogin())
            // One LoginEvent is posted per save: the first with the token, the second with null
            // login data.
            assertEquals(listOf("t-2", null), events.map { it.loginData?.token })
        } finally {
            EventBus.getDefault().unregister(subscriber)
        }
    }

    @Test
    fun signAppendsTokenTimestampNonceAndTheMd5OfThemWithTheBody() {
        val params = JsonObject().apply { addProperty("goodsId", "7") }
        JiaJiaLeApplication.loginData = login("tok")
        val signed = BaseHttpConfig().sign("http://api.example/api/Goods/Detail", params)
        // The signed URL must append token, timestamp, nonce and a 32-character lowercase hex
        // sign, in that order; the groups capture timestamp, nonce and sign.
        val query = Regex("""^http://api\.example/api/Goods/Detail\?token=tok&timestamp=(\d+)&nonce=(\d+)&sign=([0-9a-f]{32})$""")
            .find(signed)!!.groupValues
        // The sign is the MD5 of token, timestamp, nonce and the body's JSON text joined together,
        // for example tok, then the two captured numbers, then {"goodsId":"7"}.
        assertEquals(com.base.library.utils.MD5Util.getMd5ValueSmall("tok" + query[1] + query[2] + params), query[3])
        JiaJiaLeApplication.loginData = null
        // Without login data, the token in the query falls back to the literal faketoken.
        assertTrue(BaseHttpConfig().sign("http://api.example/x", params).contains("?token=faketoken&"))
    }
}
