/*
 * Covers the car module opened as MemberCar from the super-app home. This takes in its four tabs,
 * the new and used price and more filters, the model picker, a buy request, nearby stores, a
 * violation query, the wiki and favourites. The tab helper clicks a tab and finds its page by a
 * fragment name from a fixed list, so the list's order must match the tab order. open clicks a
 * button and follows the screen started from the given activity, which for tab pages is the car
 * home. Backend results are read from tables such as car.reserve, car.buyCar and relations.
 */
package com.elsaren.car

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.elsaren.car.ui.CarActivityUi
import com.elsaren.car.ui.CarBuyUi
import com.elsaren.car.ui.CarCollectionUi
import com.elsaren.car.ui.CarHomeUI
import com.elsaren.car.ui.CarNearbyStoreUi
import com.elsaren.car.ui.CarNewInforUi
import com.elsaren.car.ui.CarRulesUi
import com.elsaren.car.ui.CarSecondInforUi
import com.elsaren.car.ui.CarStoreInforUi
import com.elsaren.car.ui.CarTypeSelectionUi
import com.elsaren.car.ui.CarWiKiUi
import com.elsaren.car.ui.NewCarSearchUi
import com.elsaren.car.ui.SecondCarSearchUi
import com.elsaren.test.Backend
import com.elsaren.test.Journey.confirmPicker
import com.elsaren.test.Journey.page
import com.elsaren.test.Journey.shown
import com.elsaren.test.Journey.tap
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Car (jobs 54–59), its home opened from the super-app home, then further rules of its tabs. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1280dp") // a tall phone: the lists show all their seeded rows
class CarTest {
    @Before
    fun backend() = Backend.reset()

    @After
    fun tearDown() = Launcher.tearDown()

    /**
     * The cast fails if Journey.moduleHome returns any other screen for MemberCar.
     */
    private fun home(): CarHomeUI = Journey.moduleHome("MemberCar") as CarHomeUI

    /** Page [index] of the car home's tabs (home, new cars, used cars, love). */
    private fun tab(home: CarHomeUI, index: Int): View {
        // Index 0 to 3 picks the fragment name in order, and any other index fails on the list.
        Journey.tabs(home)[index].performClick()
        return page(home, listOf("CarHomeFm", "NewCarHomeFm", "SecondCarHomeFm", "CarHomeLoveFm")[index])
    }

    /**
     * from must be the activity that starts the new screen, not the activity or page that holds
     * the button.
     */
    private fun open(from: Activity, button: View): Activity {
        button.performClick()
        return Launcher.next(from)
    }

    /** Picks brand, series and model on the model picker. */
    private fun pickModel(picker: Activity, brand: String, series: String, model: String) {
        // After the model tap the picker must finish, so the caller reads its result only once the
        // picker has closed.
        tap(picker, brand)
        tap(picker, series)
        tap(picker, model)
        idleUntil { picker.isFinishing }
    }

    /**
     * A used-car listing reused across tests. Tapped on tab 0 it opens CarSecondInforUi, and its
     * consultation and favourite are stored under id 2501.
     */
    private val langyi = "大众 朗逸 2019款 1.5L 自动舒适版"

    @Test
    fun job54_theCarHomeTabsShowBrandsUsedCarsNewCarsAndTheLoveTab() {
        val home = home()
        shown(tab(home, 0), "奥迪", "大众", langyi, "冬季用车的十个小技巧")
        shown(tab(home, 1), "10万以下", "10-20万", "20-30万", "大众 途观L 2023款 330TSI 两驱智享版")
        shown(tab(home, 2), "丰田 凯美瑞 2018款 2.0G 豪华版", "吉利 帝豪 2021款 1.5L 手动豪华型")
        val love = tab(home, 3)
        // The counter is read only once iv_add_car shows, and with no favourites the first counter
        // reads 0.
        idleUntil { love.findViewById<View>(R.id.iv_add_car).isShown }
        assertEquals("0", love.findViewById<TextView>(R.id.tv_car_love_1).text.toString())
    }

    @Test
    fun job55_aPriceChipAndTheSuvEntryListOnlyTheirCarsNoPriceLimitListsAllAndOneOpensWithItsPrice() {
        val home = home()
        val newCars = tab(home, 1)
        // The 10万以下 chip must drop the 2024 朗逸, and choosing 不限价格 in the price filter must bring
        // it back.
        tap(newCars, "10万以下")
        idleUntil { !Launcher.texts(newCars).contains("大众 朗逸 2024款 1.5L 自动舒适版") }
        shown(newCars, "比亚迪 秦PLUS 2024款 DM-i 55km 领先型")
        newCars.findViewById<View>(R.id.btnFiltrate3).performClick()
        tap(newCars.findViewById<View>(R.id.filtratePrice), "不限价格")
        shown(newCars, "大众 朗逸 2024款 1.5L 自动舒适版")
        // The SUV entry's list must include 途观L and RAV4荣放 but not the 2024 朗逸.
        val search = open(home, newCars.findViewById(R.id.iv_suv)) as NewCarSearchUi
        shown(search, "大众 途观L 2023款 330TSI 两驱智享版", "丰田 RAV4荣放 2023款 2.0L 两驱都市版")
        assertFalse(Launcher.texts(search).contains("大众 朗逸 2024款 1.5L 自动舒适版"))
        tap(search, "大众 途观L 2023款 330TSI 两驱智享版")
        val car = Launcher.next(search) as CarNewInforUi
        // The opened new car shows its name with its price, 19.98万.
        shown(car, "大众 途观L 2023款 330TSI 两驱智享版", "19.98万")
    }

    @Test
    fun job56_aUsedCarPriceChoiceAndTheNewListingsEntryListTheirCarsAndOneOpensAndAConsultationIsSent() {
        val home = home()
        val usedCars = tab(home, 2)
        usedCars.findViewById<View>(R.id.btnFiltrate3).performClick()
        // Under 10万以下 the used list keeps 朗逸 and 思域 and drops 凯美瑞 and 宝马 3系.
        tap(usedCars.findViewById<View>(R.id.filtratePrice), "10万以下")
        idleUntil { !Launcher.texts(usedCars).contains("丰田 凯美瑞 2018款 2.0G 豪华版") }
        shown(usedCars, langyi, "本田 思域 2020款 220TURBO 劲动版")
        assertFalse(Launcher.texts(usedCars).contains("宝马 3系 2019款 325Li M运动套装"))
        // The iv entry opens the new-listings search, which must leave out the 朗逸 listing.
        val newListings = open(home, usedCars.findViewById(R.id.iv)) as SecondCarSearchUi
        shown(newListings, "本田 思域 2020款 220TURBO 劲动版", "吉利 帝豪 2021款 1.5L 手动豪华型")
        assertFalse(Launcher.texts(newListings).contains(langyi))
        // The listing is opened from tab 0, not from the used tab.
        tap(tab(home, 0), langyi)
        val car = Launcher.next(home) as CarSecondInforUi
        // The detail screen must show ￥6.80万, LSV2501A2B3C4D5E and 国六.
        shown(car, "￥6.80万", "LSV2501A2B3C4D5E", "国六")
        car.findViewById<View>(R.id.tv_call).performClick()
        val consult = ShadowDialog.getLatestDialog()
        consult.findViewById<EditText>(R.id.car_et_phone).setText("13912345678")
        // Success is awaited as 提交成功 in the latest dialog.
        consult.findViewById<View>(R.id.btnConfirm).performClick()
        idleUntil { Launcher.texts(ShadowDialog.getLatestDialog()).contains("提交成功") }
        // The table is read once, passed as the assertion message, and must hold both id 2501 and
        // the phone typed.
        val held = Backend.state("car.reserve")
        assertTrue(held, held.contains("\"id\":\"2501\"") && held.contains("13912345678"))
    }

    @Test
    fun job57_aBuyRequestNamesTheModelAndTheCityPickedOnItsForm() {
        val home = home()
        tap(tab(home, 0), "快速买车")
        val buy = Launcher.next(home) as CarBuyUi
        val picker = open(buy, buy.findViewById(R.id.bt_car_select)) as CarTypeSelectionUi
        // The picked model must come back to the buy form's tv_car_type.
        pickModel(picker, "大众", "朗逸", "大众 朗逸 2024款 1.5L 自动舒适版")
        assertEquals("大众 朗逸 2024款 1.5L 自动舒适版", buy.findViewById<TextView>(R.id.tv_car_type).text.toString())
        buy.findViewById<View>(R.id.bt_jh_date).performClick()
        // Each picker is accepted as it opens, first for the date and then for the city.
        confirmPicker(buy)
        buy.findViewById<View>(R.id.car_bt_city).performClick()
        confirmPicker(buy)
        buy.findViewById<EditText>(R.id.car_et_ys).setText("15")
        buy.findViewById<View>(R.id.car_tv_buy_commit).performClick()
        // The request is awaited by carId 2001, then checked for the budget 15 typed in car_et_ys.
        idleUntil { Backend.state("car.buyCar").contains("\"carId\":\"2001\"") }
        assertTrue(Backend.state("car.buyCar").contains("\"budgetAmount\":\"15\""))
        assertTrue(Backend.state("car.buyCar").contains("\"cityId\":\"110100\"")) // 北京市 北京市, the picker's first city
    }

    @Test
    fun job58_nearbyStoresListByServiceAndOpenAndTheEventsList() {
        val home = home()
        tap(tab(home, 0), "快速洗车")
        val stores = Launcher.next(home) as CarNearbyStoreUi
        shown(stores, "速洁汽车美容(望京店)", "车享洗车中心")
        val near = Launcher.texts(stores)
        assertTrue(near.indexOf("车享洗车中心") < near.indexOf("速洁汽车美容(望京店)")) // 9.5km before 10.6km
        // Switching the service to 汽车维修 must show the repair shop and drop the wash store.
        tap(stores, "汽车维修")
        shown(stores, "精修汽车维修厂")
        assertFalse(Launcher.texts(stores).contains("车享洗车中心"))
        tap(stores, "精修汽车维修厂")
        shown(Launcher.next(stores) as CarStoreInforUi, "精修汽车维修厂", "朝阳区东坝中路3号")
        tap(tab(home, 2), "北京市") // in 上海市 the list is empty: every seeded store is in 北京市
        tap(Launcher.next(home), "上海市")
        Thread.sleep(600) // 快速洗车 takes no second tap within 500 ms
        tap(tab(home, 0), "快速洗车")
        val shanghai = Launcher.next(home)
        // In 上海市 the tvMessage view must show, and no seeded store is listed.
        idleUntil { shanghai.findViewById<View>(R.id.tvMessage).isShown }
        assertFalse(Launcher.texts(shanghai).contains("车享洗车中心"))
        // 热门活动 sits on the love tab, tab 3.
        tap(tab(home, 3), "热门活动")
        shown(Launcher.next(home) as CarActivityUi, "周末试驾有礼", "二手车置换补贴")
    }

    @Test
    fun job59_aViolationQueryTheWikiAndAUsedCarFavourite() {
        val home = home()
        tap(tab(home, 0), "查违章")
        val rules = Launcher.next(home) as CarRulesUi
        rules.findViewById<EditText>(R.id.et_car_cha).setText("京A12345")
        rules.findViewById<EditText>(R.id.et_car_cha_number).setText("A1")
        rules.findViewById<EditText>(R.id.et_car_cha_number_2).setText("E2")
        rules.findViewById<View>(R.id.tv_cha).performClick()
        // The violation result is awaited in the latest dialog by its offence text.
        idleUntil { Launcher.texts(ShadowDialog.getLatestDialog()).contains("不按导向车道行驶") }

        // tv_wiki_more is found on the home activity itself rather than on a tab page.
        val wiki = open(home, home.findViewById(R.id.tv_wiki_more)) as CarWiKiUi
        shown(wiki, "用车常识", "保养知识", "冬季用车的十个小技巧")

        tap(tab(home, 0), langyi)
        val car = Launcher.next(home) as CarSecondInforUi
        shown(car, "￥6.80万")
        // Favouriting stores a relation under header 2501. The love tab's second counter then
        // reads 1, and its used-car button lists the listing.
        car.findViewById<View>(R.id.iv_Collections).performClick()
        idleUntil { Backend.state("relations").contains("\"headerId\":\"2501\"") }
        val love = tab(home, 3)
        idleUntil { love.findViewById<TextView>(R.id.tv_car_love_2).text.toString() == "1" }
        val favourites = open(home, love.findViewById(R.id.bt_secondCar)) as CarCollectionUi
        shown(favourites, "二手车", langyi)
    }

    @Test
    fun theNewCarTabsMoreFilterOffersTheCarTypes() {
        val home = home()
        val newCars = tab(home, 1)
        shown(newCars, "10万以下")
        // btnFiltrate4 opens the more filter, which must offer car types and displacements but no
        // price chips.
        newCars.findViewById<View>(R.id.btnFiltrate4).performClick()
        val more = newCars.findViewById<View>(R.id.filtrateMore)
        shown(more, "紧凑型车", "SUV", "1.0L以下")
        assertFalse(Launcher.texts(more).contains("10万以下"))
    }

    @Test
    fun theUsedCarTabsPriceFilterComesFromTheSharedHost() {
        val home = home()
        val usedCars = tab(home, 2)
        usedCars.findViewById<View>(R.id.btnFiltrate3).performClick()
        // The price filter must run from 10万以下 to 50万以上.
        shown(usedCars.findViewById<View>(R.id.filtratePrice), "10万以下", "50万以上")
    }

    @Test
    fun theCarPickedOnTheLoveTabIsShownAsTheMembersCar() {
        val home = home()
        val love = tab(home, 3)
        idleUntil { love.findViewById<View>(R.id.iv_add_car).isShown }
        val picker = open(home, love.findViewById(R.id.iv_add_car)) as CarTypeSelectionUi
        // After 丰田 凯美瑞 2024 is picked, the love tab must show the brand and series, and
        // car_mylove_card must show.
        pickModel(picker, "丰田", "凯美瑞", "丰田 凯美瑞 2024款 2.0G 豪华版")
        shown(love, "丰田", "凯美瑞")
        assertTrue(love.findViewById<View>(R.id.car_mylove_card).isShown)
    }
}
