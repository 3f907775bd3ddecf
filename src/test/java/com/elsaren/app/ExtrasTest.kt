/*
 * End-to-end Robolectric journeys that drive real screens through the Backend, Launcher and
 * Journey helpers. The first test scans a web-login QR image taken from the gallery and confirms
 * the login. The second opens a chat from a goods page, sends a place and a picture, and opens
 * each one by tapping the newest message. The third checks that the app started DetectService and
 * that the service shows a toast on creation. Each test starts from a reset backend and ends with
 * Launcher.tearDown.
 */
package com.elsaren.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.elsaren.app.fragment.AppHomeFm
import com.elsaren.app.ui.AuthLoginUI
import com.elsaren.app.ui.LocatingActivity
import com.elsaren.app.ui.LocationDetailActivity
import com.elsaren.app.ui.QrCodeResultUI
import com.elsaren.app.ui.QrCodeUI
import com.elsaren.mall.ui.CommodityDetailsUI
import com.elsaren.test.Backend
import com.elsaren.test.Journey
import com.elsaren.test.Launcher
import com.elsaren.test.SuperApp
import com.elsaren.test.idleUntil
import com.galdavik.ui.PicturesPreviewUI
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Scanning, chat extras and the background service (jobs 32, 35, 77). */
@RunWith(RobolectricTestRunner::class)
class ExtrasTest {
    @Before
    fun backend() = Backend.reset()

    @After
    fun tearDown() = Launcher.tearDown()

    @Test
    fun aScannedWebLoginCodeIsConfirmedForTheMember() {
        val home = Journey.superAppHome(asBuyer = true)
        Journey.tabs(home)[0].performClick()
        // Prepared before scanning, so the gallery pick below finds a QR image that holds the
        // login link.
        SuperApp.mediaStore(SuperApp.qrPicture("http://client.example/auth.html?code=100,QR8899"))
        Journey.page<AppHomeFm>(home).findViewById<View>(R.id.btnMore).performClick()
        Journey.tap(home.menuPop!!.contentView, "扫一扫")
        // Two permission prompts come up in turn, and both are granted before the scanner opens.
        Launcher.answerPermissions(home, true)
        Launcher.answerPermissions(home, true)
        val scanner = Launcher.next(home) as QrCodeUI
        // The right title button picks from the gallery, which needs one more permission.
        scanner.findViewById<View>(R.id.rightText).performClick()
        Launcher.answerPermissions(scanner, true)
        SuperApp.pickFromGallery(scanner)
        // The result screen and then the confirm screen open one after the other, with no tap in
        // between.
        val result = Launcher.next(scanner) as QrCodeResultUI
        val confirm = Launcher.next(result) as AuthLoginUI
        confirm.findViewById<View>(R.id.btnLogin).performClick()
        Journey.shown(confirm, "已确认登录")
        // The backend recorded the code from the scanned link.
        assertTrue(Backend.state("qrLogins").contains("QR8899"))
    }

    @Test
    fun aChatSendsAPlaceAndAPictureThatOpenOnATap() {
        val home = Journey.superAppHome(asBuyer = true)
        Journey.tabs(home)[0].performClick()
        val page = Journey.page<AppHomeFm>(home)
        // Selects the third tab (index 2) of the home page's module tabs.
        page.findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select()
        Journey.tap(page.findViewById<View>(R.id.vpModule), "亚麻衬衫连衣裙")
        val goods = Launcher.next(home) as CommodityDetailsUI
        Journey.shown(goods, "素锦服饰旗舰店")
        goods.findViewById<View>(R.id.btnService).performClick()
        val chat = Launcher.next(goods)

        Journey.tap(chat, "位置")
        Launcher.answerPermissions(chat, true)
        val locating = Launcher.next(chat) as LocatingActivity
        Journey.tap(locating, "发送")
        tapLastMessage(chat)
        val place = Launcher.next(chat) as LocationDetailActivity
        // A non-zero latitude shows that the tapped message carried real coordinates.
        assertTrue(place.intent.getDoubleExtra("Lat", 0.0) != 0.0)

        // The camera permission is granted in advance so the picture button goes straight to the
        // pick.
        shadowOf(chat.application).grantPermissions(Manifest.permission.CAMERA) // given before, when the camera was first used
        Journey.tap(chat, "图片")
        // Takes the pick request that the chat started and answers it with a file Uri, as a
        // gallery would.
        val pick = shadowOf(chat).nextStartedActivityForResult
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(SuperApp.qrPicture("图片"))))
        Launcher.idle()
        tapLastMessage(chat)
        val preview = Launcher.next(chat) as PicturesPreviewUI
        val pager = preview.findViewById<ViewPager>(com.netease.nim.uikit.R.id.viewPager)
        // The preview fills its adapter later, so the check waits until it holds exactly one page.
        idleUntil { pager.adapter?.count == 1 }
        assertEquals(1, pager.childCount)
    }

    /** Taps the bubble of the newest message in a chat. */
    private fun tapLastMessage(chat: Activity) {
        val list = chat.findViewById<RecyclerView>(com.netease.nim.uikit.R.id.nim_message_list)
        Launcher.idle()
        // The last child is the bottom row of the list, which holds the newest message.
        val row = list.getChildAt(list.childCount - 1)
        row.findViewById<View>(com.netease.nim.uikit.R.id.nim_message_item_content).performClick()
        Launcher.idle()
    }

    @Test
    fun theAppStartsTheDetectServiceWhichSaysItHasStarted() {
        // Takes the first service start that was recorded after the application was created.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(DetectService::class.java.name, started.component!!.className)
        // Builds the service from that same intent, and create runs its onCreate, which shows the
        // toast.
        Robolectric.buildService(DetectService::class.java, started).create()
        assertEquals("启动服务", ShadowToast.getTextOfLatestToast())
    }
}
