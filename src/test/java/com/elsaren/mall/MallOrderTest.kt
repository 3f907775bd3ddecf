/*
 * Drives the mall's buyer screens through Robolectric and checks the results on the server's admin
 * records as well as on screen. Each test starts from reset seed data and ends with the activities
 * the launcher started torn down, so tests share no screens or records. Screens are reached the
 * way a user reaches them: by tabs, by taps on visible text and by log-ins, with each next
 * activity started from the intent the previous one fired. Waits poll the main looper until a text
 * or record appears, because network answers come on other threads.
 */
package com.elsaren.mall

import android.support.design.widget.TabLayout
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.elsaren.mall.ui.CommodityDetailsUI
import com.elsaren.mall.ui.EvaluateUI
import com.elsaren.mall.ui.GroupBuyingUI
import com.elsaren.mall.ui.InvoiceEditUI
import com.elsaren.mall.ui.MallHomeUI
import com.elsaren.mall.ui.MallSettingUi
import com.elsaren.mall.ui.MyCouponListUI
import com.elsaren.mall.ui.OrderConfirmUI
import com.elsaren.mall.ui.OrderDetailsUIXiu
import com.elsaren.mall.ui.OrderListUI
import com.elsaren.mall.ui.SearchMatchingUI
import com.elsaren.mall.ui.SearchResultUI
import com.elsaren.mall.ui.SpellDetailsUI
import com.elsaren.test.Backend
import com.elsaren.test.Journey
import com.elsaren.test.Launcher
import com.elsaren.test.Mall
import com.elsaren.test.idleUntil
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Orders (jobs 7–9, 12): check out and pay, my orders and their reviews, group buying, my coupons. */
@RunWith(RobolectricTestRunner::class)
class MallOrderTest {
    /**
     * Restores the seed records before each test, starting the server first if it doesn't answer,
     * so the balances and order states asserted below hold whatever ran before.
     */
    @Before
    fun backend() = Backend.reset()

    /**
     * Pauses, stops and destroys the started activities newest first and empties their list, so no
     * screen carries over into the next test.
     */
    @After
    fun tearDown() = Launcher.tearDown()

    /** The goods page of [name], found by a search typed on the search screen of the category tab. */
    private fun goods(home: MallHomeUI, word: String, name: String): CommodityDetailsUI {
        // The bar's second tab. The search button is looked up on the home, so this tab must be
        // the one showing it.
        Journey.tabs(home)[1].performClick()
        home.findViewById<View>(R.id.btnSearch).performClick()
        val matching = Mall.next<SearchMatchingUI>(home)
        // The query is submitted through the keyboard's search action, as a user pressing search
        // would submit it.
        matching.findViewById<EditText>(R.id.etSearch).apply { setText(word) }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val results = Mall.next<SearchResultUI>(matching)
        Journey.tap(results, name)
        // The screen type comes from the declared return type.
        return Mall.next(results, name)
    }

    @Test
    fun anOrderIsPaidWithTheBalance() {
        // Logged in as the seeded buyer, whose seeded balance is 5000.00.
        val goods = goods(Journey.mallHomeLoggedIn(), "笋干", "笋干 500g")
        goods.findViewById<View>(R.id.btnBuyNow).performClick()
        val confirm = Mall.next<OrderConfirmUI>(goods)
        // the store offers electronic invoices only: one sent to the buyer's mail
        Mall.shown(confirm.window.decorView, R.id.btnInvoice).performClick()
        val invoice = Mall.next<InvoiceEditUI>(confirm, "电子发票")
        invoice.findViewById<EditText>(R.id.etEmail).setText("xiaoman@example.com")
        Journey.tap(invoice, "确定")
        // Waits for the confirm screen to show the chosen invoice before paying, so the order is
        // placed with it.
        Mall.awaitText(confirm, "电子发票")
        Mall.payWithBalance(confirm)
        // 5000.00 − 4949.00: the payment took 51.00 from member 10001's seeded balance.
        assertTrue(Backend.state("members", "memberId", "10001").contains("\"balance\":\"4949.00\""))
        val paid = Backend.state("orders", "status", "20")
        assertTrue(paid.contains("笋干 500g") && paid.contains("\"invoiceType\":\"2\""))
    }

    @Test
    fun myOrdersListTheSeededOrders() {
        val home = Mall.mine(Journey.mallHomeLoggedIn())
        home.findViewById<View>(R.id.btnOrderAll).performClick()
        // The list counts as loaded once one seeded order shows, so the second check needs no
        // wait.
        val orders = Mall.next<OrderListUI>(home, "明前龙井 250g")
        assertTrue(Launcher.texts(orders).contains("降噪蓝牙耳机"))
        // a receipt confirmed in the list reaches the server
        Journey.tap(orders, "确认收货")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnDialogConfirm).performClick()
        // The first 确认收货 shown is expected to belong to order 9102. Its new status is polled on
        // the server because the request answers on another thread.
        idleUntil { Backend.state("orders", "orderId", "9102").contains("\"status\":\"40\"") }
    }

    /** A 1-star review of a received order is the goods page's latest review, anonymous, and one of its two in the 好评 share. */
    @Test
    fun aReviewIsTheGoodsLatestAndCountsInItsRate() {
        val home = Journey.mallHome()
        Journey.tabs(home)[3].performClick()
        // The fourth tab asks for a log-in. This member, not the default buyer, holds the order
        // reviewed below.
        Journey.logIn(home, phone = "13800000003")
        Mall.mine(home).findViewById<View>(R.id.btnOrderAll).performClick()
        val orders = Mall.next<OrderListUI>(home, "亚麻衬衫连衣裙")
        Journey.tap(orders, "亚麻衬衫连衣裙")
        val order = Mall.next<OrderDetailsUIXiu>(orders, "确认收货")
        Journey.tap(order, "确认收货")
        // Confirms receipt in the dialog. The evaluate button is expected only after this.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnDialogConfirm).performClick()
        Mall.shown(order.window.decorView, R.id.btnEvaluate).performClick()
        val review = Mall.next<EvaluateUI>(order)
        review.findViewById<ViewGroup>(R.id.workRating).getChildAt(0).performClick() // one star
        review.findViewById<EditText>(R.id.etContent).setText("洗过一次就起皱了")
        review.findViewById<View>(R.id.btnSubmit).performClick()
        // Waits for the review screen to close before searching, so the goods page loads after the
        // review is stored.
        idleUntil { review.isFinishing }
        // Reuses the same home, so the search goes through its category tab again.
        val goods = goods(home, "连衣裙", "亚麻衬衫连衣裙")
        // Once the new review's text shows, the counts checked next come from the same load: 50%
        // is 1 of the 2 reviews.
        Mall.awaitText(goods, "洗过一次就起皱了")
        // left with 匿名 on, as the screen opens
        assertTrue(Launcher.texts(goods).containsAll(listOf("2+", "50%好评", "匿名用户")))
    }

    @Test
    fun theGroupBuyListShowsTheGroupGoodsOfACategory() {
        val home = Mall.mine(Journey.mallHomeLoggedIn())
        Journey.tap(home, "拼团活动")
        // The page counts as loaded once the category 数码家电 shows.
        val groups = Mall.next<GroupBuyingUI>(home, "数码家电")
        Journey.tap(groups, "数码家电")
        Journey.tap(groups, "耳机音响")
        // Awaits the subcategory's goods first, so the absence check below runs on the reloaded
        // list and not on the old one.
        Mall.awaitText(groups, "便携音箱")
        assertFalse(Launcher.texts(groups).contains("降噪蓝牙耳机"))
    }

    @Test
    fun aPaidGroupBuyOpensAGroupThatAnotherMemberFillsThroughItsLink() {
        val home = Journey.mallHomeLoggedIn()
        val goods = goods(home, "音箱", "便携音箱")
        // Opens the spec dialog. The colour is picked in it and then confirmed.
        goods.findViewById<View>(R.id.btnSpellGo).performClick()
        val sku = ShadowDialog.getLatestDialog()
        Journey.tap(sku.window!!.decorView, "墨绿")
        sku.findViewById<View>(R.id.btnFinish).performClick()
        // The result is used below as the orders screen holding 去分享.
        val orders = Mall.payWithBalance(Mall.next(goods))
        // The server's group record must carry lessNumber 1 right after this first payment.
        assertTrue(Backend.state("assembles").contains("\"lessNumber\":1"))
        Journey.tap(orders, "去分享")
        val group = Mall.next<SpellDetailsUI>(orders, "便携音箱")
        assertTrue(Launcher.texts(group).containsAll(listOf("墨绿", "邀请好友一起拼团")))

        // another member, logged in instead, opens the link the group shares and fills it
        val link = JSONObject(Backend.state("assembles")).getJSONArray("data").getJSONObject(0).getString("url")
        // Logs out through the settings screen of the mine tab. The log-in that follows returns to
        // the same home.
        Mall.mine(home).findViewById<View>(R.id.btnSetting).performClick()
        Mall.next<MallSettingUi>(home).findViewById<View>(R.id.btnOut).performClick()
        Journey.logIn(home, phone = "13800000002")
        // Opened as a tapped link would be. Exactly one activity of the app must accept its VIEW
        // intent, or single() throws.
        val joining = Launcher.open(link)
        Journey.tap(joining, "立即拼团")
        // Waits for the spec dialog to show the colour before tapping it.
        Mall.awaitText(joining, "墨绿", dialog = true)
        Journey.tap(ShadowDialog.getLatestDialog().window!!.decorView, "墨绿")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnFinish).performClick()
        Mall.payWithBalance(Mall.next(joining))
        // After the second member pays, the group record must carry status 20, and no 便携音箱 order
        // may remain under status 15.
        assertTrue(Backend.state("assembles").contains("\"status\":\"20\""))
        assertFalse(Backend.state("orders", "status", "15").contains("便携音箱"))
    }

    @Test
    fun theCouponTabsListCouponsByTheirState() {
        val home = Mall.mine(Journey.mallHomeLoggedIn())
        home.findViewById<View>(R.id.tvCouponNum).performClick()
        val coupons = Mall.next<MyCouponListUI>(home, "平台满99减5")
        // The first tab must not list the store coupon that the second tab lists.
        assertFalse(Launcher.texts(coupons).contains("素锦满200减20"))
        coupons.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        // Each tab's own coupon is awaited before its absence check, so the check runs on the new
        // tab's list.
        Mall.awaitText(coupons, "素锦满200减20")
        assertFalse(Launcher.texts(coupons).contains("平台满99减5"))
        coupons.findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select()
        Mall.awaitText(coupons, "山间茶铺满50减5")
    }
}
