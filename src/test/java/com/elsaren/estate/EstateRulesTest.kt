/*
 * Drives the estate screens under Robolectric against a freshly reset fake backend, opening them
 * from the home menu and checking either what a screen shows or what the backend stored. Each test
 * starts from Backend.reset. It ends in tearDown, which also clears the location properties the
 * map test sets, so no test inherits another's data or position. Private helpers chain the
 * navigation: rentalDetails reaches one rental's details, openMap grants permissions and returns
 * the map, tapCentre sends a synthetic tap and follow waits for the follow button to turn
 * selected. Most checks poll with idleUntil because screens and backend answer asynchronously.
 */
package com.elsaren.estate

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.baidu.mapapi.map.MapView
import com.elsaren.app.R
import com.elsaren.estate.ui.EstateMapHouseUI
import com.elsaren.estate.ui.HouseDetailsNewUI
import com.elsaren.estate.ui.HouseDetailsRentalUI
import com.elsaren.estate.ui.HouseListCommunityUI
import com.elsaren.estate.ui.HouseListUI
import com.elsaren.estate.ui.IssueHouseListUI
import com.elsaren.estate.ui.MyAttentionListUI
import com.elsaren.test.Backend
import com.elsaren.test.EstateJourney
import com.elsaren.test.Journey
import com.elsaren.test.Launcher
import com.elsaren.test.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Further rules of the estate screens: what they send and read, and what the server answers them. */
@RunWith(RobolectricTestRunner::class)
class EstateRulesTest {
    @Before
    fun backend() = Backend.reset()

    @After
    fun tearDown() {
        Launcher.tearDown()
        // Only the map test sets these; @After runs even when a test fails, so the position never
        // leaks into later tests.
        System.clearProperty("location.latitude")
        System.clearProperty("location.longitude")
    }

    /**
     * Opens the rental list from the home menu and taps the listing several tests share; the shown
     * check before returning hands callers a details page that has already loaded.
     */
    private fun rentalDetails(home: android.app.Activity): HouseDetailsRentalUI {
        val list = EstateJourney.menu(home, "租房") as HouseListUI
        Journey.row(list, "望京花园 整租两居 拎包入住").performClick()
        val details = Launcher.next(list) as HouseDetailsRentalUI
        Journey.shown(details, "望京花园 整租两居 拎包入住")
        return details
    }

    /** a tap just above the map's centre: on a bubble whose point (its bottom middle) is the centre */
    private fun tapCentre(map: MapView) {
        val time = SystemClock.uptimeMillis()
        // Before layout the map can report zero height, so the screen height stands in; for a
        // 1920-pixel screen the tap lands at y = 960 - 4 = 956.
        val height = if (map.height > 0) map.height else map.resources.displayMetrics.heightPixels
        // A down and an up at the same point, both stamped with one time, form a single tap of
        // zero duration.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            // Four pixels above the centre, because a bubble's point is its bottom middle, so a
            // bubble anchored at the centre covers the area just above it.
            map.dispatchTouchEvent(MotionEvent.obtain(time, time, it, map.width / 2f, height / 2f - 4, 0))
        }
        // Lets the map handle the events before the caller inspects the result.
        Launcher.idle()
    }

    @Test
    fun mapOpensWhereTheCityIsGeocodedAndItsBubblesLeadToTheHouses() {
        // Set before the home opens so the location is already in place when the screens start.
        System.setProperty("location.latitude", "39.912")
        System.setProperty("location.longitude", "116.463")
        val home = EstateJourney.home()
        val map = openMap(EstateJourney.menu(home, "新房"))
        val mapView = map.findViewById<MapView>(R.id.mapView)
        // the area bubble at the city's position zooms in; the house bubble there opens its card
        idleUntil { tapCentre(mapView); map.findViewById<View>(R.id.newHouseRecycler).visibility == View.VISIBLE }
        Journey.shown(map, "国贸天玺")
        // a bubble counts the houses the same request keeps: 总价 800万以上 leaves none in 中关村
        fun zhongguancun() = map.data.centerAreaList!!.single { it.name == "中关村" }.count
        assertEquals("1", zhongguancun())
        repeat(2) { map.findViewById<View>(R.id.btnFiltrate2).performClick() } // the first tap closes the card
        val price = map.findViewById<View>(R.id.filtratePrice)
        Journey.tap(price, "总价")
        Journey.tap(price, "800万以上")
        // The filtered request replaces the data asynchronously, so the test polls until the count
        // drops to zero.
        idleUntil { zhongguancun() == "0" }
        // 上海市's map has no bubble of another city
        Journey.tap(home, "北京市")
        Journey.tap(Launcher.next(home), "上海市")
        val shanghai = openMap(EstateJourney.menu(home, "新房"))
        // Reading data throws until the new map has loaded it, so a successful read marks its
        // arrival.
        idleUntil { runCatching { shanghai.data }.isSuccess }
        assertTrue(shanghai.data.areaList!!.isEmpty() && shanghai.data.centerAreaList!!.isEmpty())
    }

    /**
     * Grants the permissions the map button asks for; the cast fails the test if a different
     * screen opened.
     */
    private fun openMap(list: android.app.Activity): EstateMapHouseUI {
        list.findViewById<View>(R.id.btnMap).performClick()
        Launcher.answerPermissions(list, true)
        return Launcher.next(list) as EstateMapHouseUI
    }

    @Test
    fun communityListShowsTheRentalsOfTheHousesCommunity() {
        val details = rentalDetails(EstateJourney.home())
        details.findViewById<View>(R.id.btnHouseMore).performClick()
        val community = Launcher.next(details) as HouseListCommunityUI
        Journey.shown(community, "望京花园 整租两居 拎包入住")
        // The other community's rental must be absent, which shows the list is filtered by
        // community rather than listing every rental.
        assertFalse(Launcher.texts(community).contains("国贸公寓 精装一居 整租"))
    }

    @Test
    fun viewingRequestKeepsTheVisitorsName() {
        val details = rentalDetails(EstateJourney.home())
        details.findViewById<View>(R.id.btnAppoint).performClick()
        // The viewing form is a dialog, reached as the latest one Robolectric has shown.
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.estate_et_name).setText("李先生")
        dialog.findViewById<EditText>(R.id.car_et_phone).setText("13912345678")
        dialog.findViewById<View>(R.id.btnConfirm).performClick()
        // The stored request is looked up by house id, and the test passes once its JSON holds the
        // entered name.
        idleUntil { Backend.state("estate.lookApply", "houseId", "3201").contains("\"name\":\"李先生\"") }
    }

    @Test
    fun questionsOfAHouseListItsOwnWithTheirAnswerCount() {
        val list = EstateJourney.menu(EstateJourney.home(), "新房") as HouseListUI
        Journey.row(list, "国贸天玺").performClick()
        val details = Launcher.next(list) as HouseDetailsNewUI
        // The post button is used only after the content view shows, i.e. after the details have
        // loaded.
        idleUntil { details.findViewById<View>(R.id.contentView).visibility == View.VISIBLE }
        details.findViewById<View>(R.id.btnPostIssue).performClick()
        val post = Launcher.next(details)
        post.findViewById<EditText>(R.id.etDescription).setText("车位还有吗？")
        post.findViewById<View>(R.id.btnPost).performClick()
        // Waits until the backend holds the question under this house's id before opening the
        // question list.
        idleUntil { Backend.state("estate.question", "houseId", "3002").contains("车位还有吗？") }
        details.findViewById<View>(R.id.tvHeaderIssue).performClick()
        val questions = Launcher.next(details) as IssueHouseListUI
        Journey.shown(questions, "车位还有吗？")
        // A new question has no answers yet, so the list shows a zero count; the next line checks
        // that another house's question stays out.
        assertTrue(Launcher.texts(questions).contains("共0个回答"))
        assertFalse(Launcher.texts(questions).contains("望京星河苑什么时候交房？"))
    }

    @Test
    fun followedHousesShowUnderTheirOwnKind() {
        // Both follows are made as the buyer, whose follow list is later read from the home's
        // third tab.
        val home = EstateJourney.home(asBuyer = true)
        follow(rentalDetails(home))
        val list = EstateJourney.menu(home, "二手房") as HouseListUI
        Journey.row(list, "望京花园 南北通透三居").performClick()
        val second = Launcher.next(list)
        Journey.shown(second, "望京花园 南北通透三居")
        follow(second)
        // The third tab holds follow categories; tapping 二手房 opens the follows of that kind.
        Journey.tabs(home)[2].performClick()
        Journey.tap(home.findViewById<View>(R.id.attentionRecycler), "二手房")
        val follows = Launcher.next(home) as MyAttentionListUI
        Journey.shown(follows, "望京花园 南北通透三居")
        assertFalse(Launcher.texts(follows).contains("望京花园 整租两居 拎包入住"))
        // Switching the kind tab swaps the list, so each followed house shows under its own kind
        // only.
        Journey.tap(follows.findViewById<View>(R.id.tabRecycler), "租房")
        Journey.shown(follows, "望京花园 整租两居 拎包入住")
        assertFalse(Launcher.texts(follows).contains("望京花园 南北通透三居"))
    }

    private fun follow(details: android.app.Activity) {
        details.findViewById<View>(R.id.btnAttention).performClick()
        // The selected state marks that the follow went through; waiting for it keeps the next
        // navigation from racing the request.
        idleUntil { details.findViewById<View>(R.id.btnAttention).isSelected }
    }
}
