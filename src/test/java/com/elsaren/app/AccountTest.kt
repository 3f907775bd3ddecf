package com.elsaren.app

import android.view.View
import android.widget.EditText
import com.elsaren.app.ui.AppHomeUI
import com.elsaren.app.ui.BindPhoneUI
import com.elsaren.app.ui.LoginUINew
import com.elsaren.app.ui.SetPayPassUI
import com.elsaren.test.Backend
import com.elsaren.test.Journey
import com.elsaren.test.Launcher
import com.elsaren.test.idleUntil
import com.fensator.app.JiaJiaLeApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Job 25: accounts — register from the login the cart asks for, log out, log in as another member; a first WeChat
 * sign-in binds a phone, the next logs straight in.
 */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    @Before
    fun backend() = Backend.reset()

    @After
    fun tearDown() = Launcher.tearDown()

    @Test
    fun aNewAccountReachesTheSuperAppHomeAndCanSwitchToAnotherMember() {
        val home = Journey.superAppHome(asBuyer = true)
        assertTrue(home is AppHomeUI)
        assertTrue(Backend.state("members", "account", "13900000009").contains("13900000009"))
        assertEquals(Journey.BUYER, JiaJiaLeApplication.loginData?.account)

        Thread.sleep(600) // the mine tab's 退出登录 was tapped before
        home.findViewById<View>(R.id.btnLogout).performClick()
        val first = Launcher.awaitNext(home) as LoginUINew
        first.findViewById<View>(R.id.btnWechat).performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.let { Journey.viewWithText(it.window!!.decorView, "马上绑定") } != null }
        Journey.tap(ShadowDialog.getLatestDialog().window!!.decorView, "马上绑定")
        val bind = Launcher.next(first) as BindPhoneUI
        bind.findViewById<EditText>(R.id.etPhone).setText("13900000008")
        bind.findViewById<View>(R.id.btnCode).performClick()
        bind.findViewById<EditText>(R.id.etCode).setText(Backend.smsCode("13900000008"))
        bind.findViewById<View>(R.id.btnBind).performClick()
        val bound = Launcher.awaitNext(bind) as AppHomeUI
        assertEquals("13900000008", JiaJiaLeApplication.loginData?.account)
        // fully logged in: 钱包 asks the new member for a pay password, not for a sign-in
        Journey.tabs(bound).last().performClick()
        Launcher.idle()
        bound.findViewById<View>(R.id.btnWallet).performClick()
        assertTrue(Launcher.awaitNext(bound) is SetPayPassUI)
        Thread.sleep(600) // 退出登录 takes no tap within half a second of 钱包
        bound.findViewById<View>(R.id.btnLogout).performClick()
        val second = Launcher.awaitNext(bound) as LoginUINew
        second.findViewById<View>(R.id.btnWechat).performClick()
        idleUntil { second.isFinishing }
        assertEquals("13900000008", JiaJiaLeApplication.loginData?.account)
        assertTrue(JiaJiaLeApplication.isLogin())
    }
}
