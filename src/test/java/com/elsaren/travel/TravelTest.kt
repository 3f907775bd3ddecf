/*
 * Drives the travel module under Robolectric against the test backend: it opens the module home as
 * a buyer, walks its tabs and lists, then joins a group tour and checks the resulting order. Each
 * screen is reached with Launcher.next on the activity whose click started it, so every click must
 * come right before its matching next. The test reads the backend's records through Backend.sms
 * and Backend.state, and compares the order number shown on screen with the one stored for product
 * 8104.
 */
package com.elsaren.travel

import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.EditText
import com.elsaren.test.Backend
import com.elsaren.test.Journey.page
import com.elsaren.test.Journey.row
import com.elsaren.test.Journey
import com.elsaren.test.Launcher
import com.elsaren.test.Launcher.texts
import com.elsaren.test.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Travel (job 75), opened from its row in the super-app home's 发现 catalogue, on a tall phone that shows the whole tour list. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1280dp")
class TravelTest {
    /**
     * Resets the backend before each test, so the check on orderId below expects no earlier order
     * for the tour.
     */
    @Before
    fun backend() = Backend.reset()

    @After
    fun tearDown() = Launcher.tearDown()

    /** Job 75: towns, tours and activities list and a town opens; the 去拼团 of a tour's row joins that tour (a wrong code and no traveller refused), and the order shows its number and, in 我的拼单, its tour. */
    @Test
    fun aTourJoinedFromItsRowIsInMyToursWithItsOrderNumber() {
        val travel = Journey.moduleHome("MemberTourism", asBuyer = true) as FragmentActivity
        Journey.tabs(travel)[3].performClick()
        // The mine tab must already list a tour row before the test switches back to the first
        // tab.
        row(page(travel, "TravelMineFm"), "周庄水乡一日游 2030-06-06 上海出发")
        Journey.tabs(travel)[0].performClick()
        val index = page(travel, "TravelHomeFm")
        row(index, "乌镇").performClick()
        assertTrue(texts(index).contains("乌镇西栅两日游"))
        // Tapping a town row starts the town screen; its address text is loaded, hence the wait
        // rather than a direct assertion.
        val town = Launcher.next(travel)
        idleUntil { texts(town).contains("浙江省嘉兴市桐乡市乌镇镇石佛南路18号") }
        index.findViewById<View>(R.id.tvActivityMore).performClick()
        row(Launcher.next(travel).window.decorView, "古镇灯会")

        Journey.tabs(travel)[2].performClick()
        row(page(travel, "TravelGroupBuyFm"), "凤凰古城三日游").findViewById<View>(R.id.tvStatus).performClick()
        val tour = Launcher.next(travel)
        idleUntil { texts(tour).contains("凤凰古城三日游") }
        tour.findViewById<View>(R.id.btnGo).performClick()
        val join = Launcher.next(tour)
        assertTrue(texts(join).containsAll(listOf("凤凰古城三日游", "2030-08-16 长沙出发")))
        join.findViewById<EditText>(R.id.tvContact).setText("张小满")
        join.findViewById<EditText>(R.id.tvPhone).setText(Journey.BUYER)
        join.findViewById<View>(R.id.btnVerifyCode).performClick()
        // Pulls the six-digit code from the SMS the backend recorded for the buyer's number.
        val code = Regex("\"code\":\"(\\d{6})\"").find(Backend.sms(Journey.BUYER))!!.groupValues[1]
        // Types a code that differs from the real one (111111 when the real one is 000000, else
        // 000000), so the confirm below is refused.
        join.findViewById<EditText>(R.id.etVerifyCode).setText(if (code == "000000") "111111" else "000000")
        join.findViewById<View>(R.id.btnConfirm).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        // A refused confirm must not have created an order for this tour.
        assertFalse(Backend.state("travel.order", "productId", "8104").contains("orderId"))
        join.findViewById<EditText>(R.id.etVerifyCode).setText(code)
        // With the real code in place, clearing the traveller count makes the next confirm refuse
        // for the missing count. One tap on ivAdd then turns the empty field into 1.
        join.findViewById<EditText>(R.id.etNumber).setText("")
        join.findViewById<View>(R.id.btnConfirm).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "请选择出游人数" }
        join.findViewById<View>(R.id.ivAdd).performClick()
        assertEquals("1", join.findViewById<EditText>(R.id.etNumber).text.toString())
        join.findViewById<View>(R.id.btnConfirm).performClick()
        val done = Launcher.awaitNext(join)
        // The order id is read from the backend's record for the tour and must appear on the
        // success screen.
        val orderId = Regex("\"orderId\":\"(\\d+)\"").find(Backend.state("travel.order", "productId", "8104"))!!.groupValues[1]
        assertTrue(texts(done).contains("订单号：$orderId"))
        done.findViewById<View>(R.id.btnConfirm).performClick()
        // Confirming the success screen leads back into the module, where the mine page lists the
        // joined tour by name, date and departure.
        val again = Launcher.next(done) as FragmentActivity
        row(page(again, "TravelMineFm"), "凤凰古城三日游 2030-08-16 长沙出发")
    }
}
