/*
 * Drives the seller centre from a seller's log-in and checks its figures, goods lists and shipping
 * against the server's records. Every test enters through sellerHome, which logs in from the mall
 * home's fourth tab and waits for each screen's data before tapping on. Shipping is checked twice.
 * On the server, the order leaves its status with its tracking number stored. On screen, the
 * shipped order opens the edit form filled with that number.
 */
package com.elsaren.mall

import android.support.design.widget.TabLayout
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.elsaren.mall.ui.DeliveryEditUi
import com.elsaren.mall.ui.DeliveryUi
import com.elsaren.mall.ui.MallSellerGoodsMangerUI
import com.elsaren.mall.ui.MallSellerHomeUI
import com.elsaren.mall.ui.MallSellerOrderMangerUI
import com.elsaren.test.Backend
import com.elsaren.test.Journey
import com.elsaren.test.Launcher
import com.elsaren.test.Mall
import com.elsaren.test.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The seller centre (jobs 17, 18): its figures, goods by state, shipping an order and editing its shipping. */
@RunWith(RobolectricTestRunner::class)
class MallSellerTest {
    /**
     * Seed records are restored first, so the counts and order 9103 asserted below start from the
     * same state.
     */
    @Before
    fun backend() = Backend.reset()

    /**
     * Destroys the started activities so the next test opens its own.
     */
    @After
    fun tearDown() = Launcher.tearDown()

    /** The seller centre of store 1, opened from the mine tab of its seller's log-in. */
    private fun sellerHome(): MallSellerHomeUI {
        val home = Journey.mallHome()
        Journey.tabs(home)[3].performClick()
        Journey.logIn(home, phone = "13800000002")
        Mall.mine(home)
        // Waits for the mine tab's figures to replace the - placeholder before opening the shop
        // link.
        idleUntil { home.findViewById<TextView>(R.id.tvGoodsCollect).text.toString() != "-" }
        home.findViewById<View>(R.id.btnShopUrl).performClick()
        // The centre counts as loaded once 12680.00 shows.
        return Mall.next(home, "12680.00")
    }

    @Test
    fun theSellerCentreCountsOrdersAndListsGoodsByState() {
        val seller = sellerHome()
        // With the seed data, each of the three counters shows 1.
        assertEquals(listOf("1", "1", "1"), listOf(R.id.tvNum1, R.id.tvNum2, R.id.tvNum3).map { seller.findViewById<TextView>(it).text.toString() })
        seller.findViewById<View>(R.id.btnGoodsManger).performClick()
        val goods = Mall.next<MallSellerGoodsMangerUI>(seller, "真丝印花长巾")
        // The tab labels must carry the counts 6, 5, 0 and 1. containsAll doesn't check their
        // order.
        assertTrue(Launcher.texts(goods).containsAll(listOf("(6)", "(5)", "(0)", "(1)")))
        Journey.tap(goods, "已下架")
        // The off-shelf list is awaited before checking that the on-shelf goods are gone from it.
        Mall.awaitText(goods, "桑蚕丝围巾（旧款）")
        assertFalse(Launcher.texts(goods).contains("真丝印花长巾"))
    }

    @Test
    fun anOrderToShipIsShippedFromItsRow() {
        val seller = sellerHome()
        seller.findViewById<View>(R.id.btn1).performClick()
        val orders = Mall.next<MallSellerOrderMangerUI>(seller, "订单号：D9103")
        Journey.tap(orders, "订单号：D9103")
        val delivery = Mall.next<DeliveryUi>(orders)
        // the picker (a dialog) opens once the express companies have come
        idleUntil { delivery.findViewById<View>(R.id.btnArea).performClick(); Launcher.texts(ShadowDialog.getLatestDialog()).contains("取消") }
        // Confirms the picker with its preselected company.
        Journey.tap(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        // etAddress takes the tracking number here, and the edit form later shows it in the same
        // field.
        delivery.findViewById<EditText>(R.id.etAddress).setText("SF1009103")
        Journey.tap(delivery, "确定")
        // The screen closing marks the shipment as sent, so the server records are read only after
        // it.
        idleUntil { delivery.isFinishing }
        val order = Backend.state("orders", "orderId", "9103")
        assertTrue(order.contains("\"status\":\"30\"") && order.contains("\"expressNo\":\"SF1009103\""))
        // The order must no longer appear among the status 20 records.
        assertFalse(Backend.state("orders", "status", "20").contains("9103"))
        // shipped, it opens on the form that edits its shipping, with its tracking number
        orders.findViewById<TabLayout>(R.id.tabLayout).getTabAt(3)!!.select() // 待收货
        idleUntil { Launcher.texts(Journey.row(orders, "订单号：D9103")).contains("待收货") } // the shipped orders' list has come
        Journey.tap(orders, "订单号：D9103")
        val edit = Mall.next<DeliveryEditUi>(orders)
        // The edit form must come prefilled with the tracking number entered when shipping.
        assertEquals("SF1009103", edit.findViewById<EditText>(R.id.etAddress).text.toString())
    }
}
