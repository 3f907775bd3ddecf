/*
 * Checks the app's first moments under Robolectric: WelcomeUI's permission request, the cached
 * city list, the privacy dialog and the hand-over to MallHomeUI with its five tabs. The private
 * launch helper waits until the welcome screen either asks for permissions or starts a screen,
 * then answers with the given grant. That lets the same helper serve the second launch in the
 * first test. The page helper reads a tab page by fragment tag and yields an empty list until that
 * page has a view, so idleUntil can poll it before the page exists.
 */
package com.elsaren.app

import android.app.Activity
import android.view.View
import com.base.library.utils.PreferenceUtils
import com.elsaren.app.dialog.PrivacyPolicyDialog
import com.elsaren.app.ui.LoginUINew
import com.elsaren.app.ui.WelcomeUI
import com.elsaren.mall.ui.MallHomeUI
import com.elsaren.test.Backend
import com.elsaren.test.Journey
import com.elsaren.test.Launcher
import com.elsaren.test.idleUntil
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
import org.robolectric.shadows.ShadowDialog

/** The start (jobs 1–3, 6, 15): launcher, permissions, privacy consent, the mall home and its tabs. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * Runs before every test, so cached preferences and consent from one case are followed by
     * Backend.reset before the next.
     */
    @Before
    fun backend() = Backend.reset()

    @After
    fun tearDown() = Launcher.tearDown()

    /** Launches the app and answers its permission request; returns the launcher screen. */
    private fun launch(grant: Boolean): Activity {
        val welcome = Launcher.launch()
        assertTrue(welcome is WelcomeUI)
        // Either condition ends the wait, so the helper returns whether the screen asked or moved
        // on.
        idleUntil { shadowOf(welcome).lastRequestedPermission != null || shadowOf(welcome).peekNextStartedActivity() != null }
        Launcher.answerPermissions(welcome, grant)
        return welcome
    }

    private fun mallHome() = Journey.mallHome()

    private fun tabs(home: Activity) = Journey.tabs(home)

    /** The texts on the tab page [fragment] (the pager adds each page under its class's simple name). */
    private fun page(home: MallHomeUI, fragment: String): List<String> =
        home.supportFragmentManager.findFragmentByTag(fragment)?.view?.let { Launcher.texts(it) } ?: emptyList()

    @Test
    fun firstLaunchCachesTheCitiesAsksConsentAndOpensTheMallHome() {
        val welcome = launch(grant = true)
        // The city list is cached under citiesJson before consent is given; the check only looks
        // for an areaName key in it.
        assertTrue(PreferenceUtils.getPrefString(welcome, "citiesJson").contains("areaName"))
        val privacy = ShadowDialog.getLatestDialog()
        assertTrue(privacy is PrivacyPolicyDialog && privacy.isShowing)
        privacy.findViewById<View>(R.id.btnConfirm).performClick()
        // Confirming must store Privacy as the string 1 and finish the welcome screen.
        assertEquals("1", PreferenceUtils.getPrefString(welcome, "Privacy"))
        assertTrue(welcome.isFinishing)
        val home = Launcher.next(welcome)
        assertTrue(home is MallHomeUI)
        // Each tab must hold exactly one text, since single() fails on zero or several.
        assertEquals(listOf("首页", "分类", "帮扶", "购物车", "我的"), tabs(home).map { Launcher.texts(it).single() })

        // On the second launch the latest dialog is still the first privacy dialog, so none was
        // shown again, and the next screen is MallHomeUI.
        val again = launch(grant = true)
        assertSame(privacy, ShadowDialog.getLatestDialog())
        assertEquals(MallHomeUI::class.java.name, Launcher.nextScreen(again)!!.component!!.className)
    }

    @Test
    fun refusingThePermissionsShowsTheSettingsMessage() {
        val welcome = launch(grant = false)
        val message = ShadowDialog.getLatestDialog()
        assertTrue(message.isShowing)
        assertTrue(Launcher.texts(message).contains("在设置-应用程序 开启存储，电话权限，以保证功能的正常使用"))
        // With permissions refused, the welcome screen starts no further screen.
        assertEquals(null, Launcher.nextScreen(welcome))
    }

    @Test
    fun theCartTabAsksForLoginWhenNobodyIsLoggedIn() {
        val home = mallHome()
        // Index 3 is 购物车. With nobody logged in it starts LoginUINew, and the pager stays on item
        // 0.
        tabs(home)[3].performClick()
        assertEquals(LoginUINew::class.java.name, Launcher.nextScreen(home)!!.component!!.className)
        assertEquals(0, home.findViewById<android.support.v4.view.ViewPager>(R.id.viewPager).currentItem)
    }

    @Test
    fun theHomeCategoryAndHelpTabsShowWhatTheServerHolds() {
        val home = mallHome()
        // Each page is polled by tag until a row from the seeded data appears, then checked for
        // its other entries.
        idleUntil { page(home, "MallHomeFm").contains("真丝印花长巾") }
        assertTrue(page(home, "MallHomeFm").containsAll(listOf("推荐", "华东馆", "华南馆")))
        tabs(home)[1].performClick()
        idleUntil { page(home, "MallCategoryFm").contains("数码家电") }
        assertTrue(page(home, "MallCategoryFm").containsAll(listOf("服饰鞋包", "食品茶饮")))
        tabs(home)[2].performClick()
        // The help page is awaited by a text count above 3 rather than by one row.
        idleUntil { page(home, "MallHomeHelpFm").size > 3 }
        assertTrue(page(home, "MallHomeHelpFm").containsAll(listOf("新手指南", "商家故事", "茶山上的春天")))
    }
}
