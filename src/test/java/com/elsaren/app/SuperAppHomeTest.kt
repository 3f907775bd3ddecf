/*
 * Exercises the super-app home and the screens it leads to. These are the module entries, the city
 * choice, the find and cart buttons, the search tabs, the nearby stores with their distances, and
 * the expo opened by a boot broadcast. The nearby test places the phone through location.* system
 * properties. tearDown clears all five keys after Launcher.tearDown, so a location set in one case
 * does not carry into the next. Where only the target matters, a tap is checked by the class name
 * of Launcher.nextScreen; otherwise the screen is followed with Launcher.next.
 */
package com.elsaren.app

import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.elsaren.app.fragment.AppHomeFm
import com.elsaren.app.fragment.AppNearbyFm
import com.elsaren.app.fragment.LineCenterMuseumFm
import com.elsaren.app.ui.AppSearchUI
import com.elsaren.app.ui.HomeFindUI
import com.elsaren.app.ui.OnlineExpoTradingCenterUi
import com.elsaren.app.ui.OnlineMuseumrUi
import com.elsaren.app.ui.StoreDetailsUI
import com.elsaren.estate.ui.HouseListUI
import com.elsaren.mall.ui.CommodityDetailsUI
import com.elsaren.test.Backend
import com.elsaren.test.Journey
import com.elsaren.test.Launcher
import com.elsaren.test.SuperApp
import com.elsaren.test.idleUntil
import com.fensator.app.ui.CityChooseUI
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The super-app home (jobs 26, 27, 33, 34): its modules and entries, the search, the nearby stores, the online expo. */
@RunWith(RobolectricTestRunner::class)
class SuperAppHomeTest {
    @Before
    fun backend() = Backend.reset()

    @After
    fun tearDown() {
        Launcher.tearDown()
        // Clears the keys the nearby test sets, enabled among them; clearing a key that was never
        // set has no effect.
        listOf("latitude", "longitude", "province", "city", "enabled").forEach { System.clearProperty("location.$it") }
    }

    @Test
    fun theHomeShowsEveryModuleAndItsEntriesOpenThem() {
        val home = Journey.superAppHome()
        val page = Journey.page<AppHomeFm>(home)
        Journey.shown(page, "滨江壹号")
        assertTrue(Launcher.texts(page).containsAll(listOf("推荐", "房产", "社区电商", "装修", "商学院", "资讯", "上城区钱江路88号")))
        // 线上展会 sits in the module pager vpModule, and only its launched intent is checked.
        Journey.tap(page.findViewById<View>(R.id.vpModule), "线上展会")
        assertEquals(OnlineExpoTradingCenterUi::class.java.name, Launcher.nextScreen(home)!!.component!!.className)
        val title = page.findViewById<View>(R.id.titleLayout)
        // A city picked in CityChooseUI must replace 北京市 in the title, while the address 上城区钱江路88号
        // stays on the page.
        Journey.tap(title, "北京市")
        Journey.tapInList((Launcher.next(home) as CityChooseUI).findViewById<View>(R.id.citiesView), "杭州市")
        Journey.shown(title, "杭州市")
        assertTrue(Launcher.texts(page).contains("上城区钱江路88号"))

        home.findViewById<View>(R.id.tabFind).performClick()
        val find = Launcher.next(home) as HomeFindUI
        Journey.shown(find, "社区电商")
        // For 二手房 only the target class of the next intent is checked, not the house list.
        Journey.tap(find, "二手房")
        assertEquals(HouseListUI::class.java.name, Launcher.nextScreen(find)!!.component!!.className)
        home.findViewById<View>(R.id.tabCar).performClick() // the mall on its cart page
        assertEquals(3, Launcher.next(home).findViewById<ViewPager>(R.id.viewPager).currentItem)
    }

    @Test
    fun theSearchFindsGoodsAndHousesByKeyword() {
        val home = Journey.superAppHome()
        home.findViewById<View>(R.id.btnSearch).performClick()
        val search = Launcher.next(home) as AppSearchUI
        val tabs = search.findViewById<TabLayout>(R.id.tabLayout)
        // The test waits for three tabs, so the search box is used after the tab layout is filled.
        idleUntil { tabs.tabCount == 3 }
        val box = search.findViewById<EditText>(R.id.etSearch)
        box.setText("连衣裙")
        // onEditorAction with IME_ACTION_SEARCH submits the query as the keyboard's search key
        // would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        Journey.tap(search, "亚麻衬衫连衣裙")
        val goods = Launcher.nextScreen(search)!!
        assertEquals(CommodityDetailsUI::class.java.name, goods.component!!.className)
        // The goods screen must receive id 2003 as a string extra named ID.
        assertEquals("2003", goods.getStringExtra("ID"))

        // Tab 1 switches the search to houses, where 翠苑 must find the 翠苑三区 listing and not 滨江壹号.
        tabs.getTabAt(1)!!.select()
        box.setText("翠苑")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        Journey.shown(search, "翠苑三区 精装两房")
        assertFalse(Launcher.texts(search).contains("滨江壹号"))
    }

    /** a phone in Hangzhou: the stores of its city, each at its distance from the phone */
    @Test
    fun theNearbyTabListsEachModulesStoresAndOpensOne() {
        // Set before the home is built and cleared in tearDown.
        mapOf("latitude" to "30.2741", "longitude" to "120.1551", "province" to "浙江省", "city" to "杭州市")
            .forEach { (key, value) -> System.setProperty("location.$key", value) }
        val home = Journey.superAppHome()
        Journey.tabs(home)[1].performClick()
        val nearby = Journey.page<AppNearbyFm>(home)
        // Names and distances are checked as texts on the page; the test does not tie each
        // distance to its row.
        Journey.shown(nearby, "安居房产 西湖店", "2.2km", "安居房产 滨江店", "8.9km")
        assertTrue(Launcher.texts(nearby).containsAll(listOf("房产", "装修", "汽车", "保险")))
        // Picking 装修 must switch the list to that module's stores, whose distances differ from the
        // 房产 ones.
        Journey.tap(nearby, "装修")
        Journey.shown(nearby, "匠心装饰 体验馆", "1.8km", "美居全屋定制", "2.9km")
        Journey.tap(nearby, "匠心装饰 体验馆")
        val store = Launcher.next(home) as StoreDetailsUI
        Journey.shown(store, "拱墅区莫干山路100号", "距离1.8km")
        assertTrue(Launcher.texts(store).containsAll(listOf("匠心装饰 体验馆", "免费设计", "十年质保")))

        System.setProperty("location.city", "北京市") // a hot city, located in the city chooser
        // The city label opens the chooser, whose location line must come to read 北京市, the value
        // just set.
        Journey.tap(nearby, "杭州市")
        val cities = Launcher.next(home) as CityChooseUI
        idleUntil { cities.findViewById<TextView>(R.id.tvLocation).text == "北京市" }
        System.setProperty("location.enabled", "false") // no fix: relocating ends in 定位失败
        cities.findViewById<View>(R.id.btnLocation).performClick()
        idleUntil { cities.findViewById<TextView>(R.id.tvLocation).text == "定位失败" }
    }

    @Test
    fun theBootReceiverOpensTheExpoWhoseMuseumsShowTheirCitiesGoods() {
        val app = RuntimeEnvironment.getApplication()
        // The boot broadcast is addressed to this package. After idling, the activity it started
        // is read from the application shadow and started by hand.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName))
        Launcher.idle()
        val expo = Launcher.start(shadowOf(app).nextStartedActivity) as OnlineExpoTradingCenterUi
        Journey.tap(expo, "华东馆")
        // The museum list lives in a LineCenterMuseumFm inside the expo, and 杭州 is tapped in that
        // fragment's view.
        Journey.tap(expo.supportFragmentManager.fragments.filterIsInstance<LineCenterMuseumFm>().first().requireView(), "杭州")
        val museum = Launcher.next(expo) as OnlineMuseumrUi
        Journey.shown(museum, "明前龙井 250g")
        assertTrue(Launcher.texts(museum).contains("桂花糕礼盒"))
    }
}
