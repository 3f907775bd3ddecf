/*
 * Drives the insurance module end to end under Robolectric, from the module's home opened through
 * Journey. Each test clicks views found by id or by row text and follows every started screen with
 * Launcher.next or awaitNext, called on the screen whose click started it. Data loaded in the
 * background is awaited with idleUntil on the screen's texts before any assertion. Writes are
 * checked twice: once on screen, and once in Backend.state records, including their "_owner"
 * value. Backend.reset before each test and Launcher.tearDown after it keep the seeded data and
 * the open screens from leaking between tests.
 */
package com.elsaren.insurance

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.elsaren.test.Backend
import com.elsaren.test.Journey.confirmPicker
import com.elsaren.test.Journey.row
import com.elsaren.test.Journey
import com.elsaren.test.Launcher
import com.elsaren.test.Launcher.texts
import com.elsaren.test.idleUntil
import com.fensator.app.dialog.SuccessDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Insurance (jobs 60–63), opened from the super-app home: browse, apply for a product, book, my policies and bookings. */
@RunWith(RobolectricTestRunner::class)
class InsuranceTest {
    /**
     * The reset puts back the seeded orders, bookings and comments, so the counts asserted below
     * (0 bookings today, 2 answers, order 6902's state) start from the same data in every test.
     */
    @Before
    fun backend() = Backend.reset()

    @After
    fun tearDown() = Launcher.tearDown()

    /**
     * asBuyer is passed on to Journey.moduleHome. The tests that write orders, bookings or
     * comments pass true, and the records they write are then found with "_owner" 10001.
     */
    private fun home(asBuyer: Boolean = false) = Journey.moduleHome("MemberInsurance", asBuyer)

    /**
     * Each pair is an EditText id and its text, set in the order given. Nothing is submitted here:
     * the caller clicks the screen's button afterwards.
     */
    private fun type(screen: Activity, vararg fields: Pair<Int, String>) =
        fields.forEach { (id, text) -> screen.findViewById<EditText>(id).setText(text) }

    /** Job 60: the home's products, brands and news open their pages, and a brand lists its products by category. */
    @Test
    fun theHomesProductsBrandsAndNewsOpenTheirPages() {
        val home = home()
        val root = home.window.decorView
        row(root, "安心综合意外险").performClick()
        val product = Launcher.next(home)
        // The price is awaited first, and only then are the other product texts checked with
        // containsAll.
        idleUntil { texts(product).contains("￥99") }
        assertTrue(texts(product).containsAll(listOf("安心综合意外险", "安泰人寿", "保障年龄：18-65周岁", "基础版50万")))

        home.findViewById<View>(R.id.btnBrandMore).performClick()
        val brands = Launcher.next(home)
        row(brands.window.decorView, "安泰人寿").performClick()
        val brand = Launcher.next(brands)
        // The returned row is dropped; the call only looks the product up in the brand's first
        // category before another category is picked.
        row(brand.window.decorView, "安心综合意外险")
        row(brand.window.decorView, "健康险").performClick()
        row(brand.window.decorView, "百万医疗险")
        // Once 健康险 is picked, the accident product from the first category must be gone, so the
        // list is replaced by the category and not appended to.
        assertFalse(texts(brand).contains("安心综合意外险"))

        // root is still the home's decor view, so this news row is clicked on the home and not on
        // the brand screens opened above.
        row(root, "重疾险和医疗险有什么区别").performClick()
        val news = Launcher.next(home)
        row(news.window.decorView, "医疗险每年保费会涨吗？")
        assertTrue(texts(news).contains("共2个回答"))
    }

    /** Job 61: an application for a product, after the health declaration, is the order its success screen opens. */
    @Test
    fun anApplicationIsTheOrderItsSuccessScreenOpens() {
        val home = home(asBuyer = true)
        row(home.window.decorView, "安心综合意外险").performClick()
        val product = Launcher.next(home)
        idleUntil { texts(product).contains("￥99") }
        // The agreement view is clicked before btnAppoint, and that is the order in which the
        // screen is driven.
        product.findViewById<View>(R.id.tvAgreement).performClick()
        product.findViewById<View>(R.id.btnAppoint).performClick()
        val health = Launcher.next(product)
        health.findViewById<View>(R.id.btnYes).performClick()
        val form = Launcher.next(health)
        type(form, R.id.etName to "王小二", R.id.etIdCard to "110101199202023456", R.id.etPhone to Journey.BUYER,
            R.id.etInsurantName to "王小三", R.id.etInsurantIdCard to "110101201503034567")
        form.findViewById<View>(R.id.btnAppoint).performClick()
        // Here awaitNext is used, on the screen that follows the form's submission; next is used
        // after every other click.
        val success = Launcher.awaitNext(form)
        success.findViewById<View>(R.id.btnOrderDetails).performClick()
        val order = Launcher.next(success)
        idleUntil { texts(order).contains("安心综合意外险") }
        assertTrue(texts(order).containsAll(listOf("待处理", "王小三", "￥99")))
        val rows = texts(order) // the holder and the insured as the form named them
        // For each label, the entry right after it in the screen's texts is taken. For example,
        // the entry after "投保人" must be the name typed into etName. This relies on texts listing
        // each label just before its value.
        assertEquals(listOf("王小二", "王小三"), listOf("投保人", "被保人").map { rows[rows.indexOf(it) + 1] })
        // The order is looked up in the backend by the holder's ID card number typed in the form,
        // and it must be owned by member 10001.
        assertTrue(Backend.state("insurance.order", "idCard", "110101199202023456").contains("\"_owner\":\"10001\""))
    }

    /** Job 62: the adviser screen shows today's bookings count and books (its dialog saying so); a car insurance booking is in my bookings. */
    @Test
    fun anAdviserAndACarInsuranceAreBookedAndTheCarBookingIsInMyBookings() {
        val home = home(asBuyer = true)
        home.findViewById<View>(R.id.btnConsult).performClick()
        val adviser = Launcher.next(home)
        idleUntil { texts(adviser).contains("今日已有0人预约顾问") } // the seeded bookings are of 2024
        type(adviser, R.id.etName to "王小二", R.id.etPhone to Journey.BUYER)
        adviser.findViewById<View>(R.id.tvDate).performClick()
        confirmPicker(adviser)
        adviser.findViewById<View>(R.id.btnSubmit).performClick()
        // The latest dialog is polled until it is a SuccessDialog, so the date picker's dialog,
        // opened just before, is never the one read.
        idleUntil { ShadowDialog.getLatestDialog() is SuccessDialog }
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("预约成功，顾问将尽快与您联系"))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnConfirm).performClick()
        assertTrue(Backend.state("insurance.reservation", "customerTel", Journey.BUYER).contains("\"_owner\":\"10001\""))
        // The adviser screen is reopened from the home after the confirm click: the booking just
        // made counts as today's, so the count must go from 0 to 1.
        home.findViewById<View>(R.id.btnConsult).performClick()
        val again = Launcher.next(home)
        idleUntil { texts(again).contains("今日已有1人预约顾问") }

        home.findViewById<View>(R.id.btnCarAppoint).performClick()
        val car = Launcher.next(home)
        // type reads every id as an EditText, tvCarCode included.
        type(car, R.id.tvCarCode to "粤B12345", R.id.etName to "王小二", R.id.etCardId to "110101199202023456",
            R.id.etPhone to Journey.BUYER)
        car.findViewById<View>(R.id.btnArea).performClick()
        // Each picker is confirmed right after the click that opens it: the area first, then the
        // date.
        confirmPicker(car)
        car.findViewById<View>(R.id.btnDate).performClick()
        confirmPicker(car)
        car.findViewById<View>(R.id.btnSubmit).performClick()
        idleUntil { ShadowDialog.getLatestDialog() is SuccessDialog }

        // Tab index 3 is the home tab that shows 已处理 and holds btnAppoint; a change in the home's
        // tab order would change this index.
        Journey.tabs(home)[3].performClick()
        row(home.window.decorView, "已处理")
        home.findViewById<View>(R.id.btnAppoint).performClick()
        // After btnAppoint, the new car booking is looked up by the plate typed into the car form.
        row(home.window.decorView, "粤B12345").performClick()
        val booking = Launcher.next(home)
        idleUntil { texts(booking).contains("粤B12345") }
        assertTrue(texts(booking).contains("待联系"))
    }

    /** Job 63: my policies and bookings list the buyer's orders; a booking cancelled stays listed as cancelled. */
    @Test
    fun myPoliciesAndBookingsOpenAndABookingIsCancelled() {
        val home = home(asBuyer = true)
        val root = home.window.decorView
        Journey.tabs(home)[3].performClick()
        // In the same tab as above, the 已处理 row opens the seeded policy, whose screen must show
        // order 6901 and ￥268.
        row(root, "已处理").performClick()
        val policy = Launcher.next(home)
        idleUntil { texts(policy).contains("百万医疗险") }
        assertTrue(texts(policy).containsAll(listOf("订单号: 6901", "￥268")))

        home.findViewById<View>(R.id.btnAppoint).performClick()
        // root still refers to the home, where the bookings appear after btnAppoint.
        row(root, "京A12345").performClick()
        val booking = Launcher.next(home)
        idleUntil { texts(booking).contains("待联系") }
        // Cancelling updates the same screen to 已取消 and leaves the booking in place. Its backend
        // record, stored under insurance.order as orderId 6902, gets state "2".
        booking.findViewById<View>(R.id.btnCancel).performClick()
        idleUntil { texts(booking).contains("已取消") }
        assertTrue(Backend.state("insurance.order", "orderId", "6902").contains("\"state\":\"2\""))
    }

    /** A comment posted on an article shows under the poster's name. */
    @Test
    fun aCommentPostedOnAnArticleShowsUnderThePostersName() {
        val home = home(asBuyer = true)
        // Tab index 2 lists the articles, and the article row is found by its comment count text
        // "留言 2".
        Journey.tabs(home)[2].performClick()
        row(home.window.decorView, "留言 2").performClick()
        val news = Launcher.next(home)
        row(news.window.decorView, "医疗险每年保费会涨吗？")
        news.findViewById<View>(R.id.btnEvaluatePost).performClick()
        // The comment input is taken as the latest dialog right after the click, with no wait in
        // between.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etContent).setText("写得明白")
        dialog.findViewById<View>(R.id.btnConfirm).performClick()
        row(news.window.decorView, "写得明白")
        // The answer count goes from 2, as shown on the row, to 3. The new comment is shown with
        // the logged-in buyer's name.
        assertTrue(texts(news).containsAll(listOf("张小满", "共3个回答")))
    }
}
