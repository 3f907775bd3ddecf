/*
 * Drives the mall's browsing screens under Robolectric, starting from Journey.mallHome or
 * mallHomeLoggedIn and moving between activities with Mall.next. Mall.next takes the expected
 * screen type and, optionally, a text to wait for. The private helpers chain: goods runs search
 * from the category tab, taps a result row by name and waits until the goods page shows that name,
 * so tests start from a loaded goods page. The home's pages are fragments reached through the
 * child fragment manager of the fragment tagged "MallHomeFm". Results are checked on screen, in
 * started intents, in dialogs through ShadowDialog, and in Backend.state records.
 */
package com.elsaren.mall

import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import com.elsaren.mall.fragment.CommodityEvaluateFm
import com.elsaren.mall.fragment.MallLineCenterMuseumFm
import com.elsaren.mall.fragment.MallLineCenterRecommendFm
import com.elsaren.mall.ui.BoothSelectUI
import com.elsaren.mall.ui.CollectCommodityListUI
import com.elsaren.mall.ui.CommodityDetailsUI
import com.elsaren.mall.ui.MallHomeUI
import com.elsaren.mall.ui.SearchMatchingUI
import com.elsaren.mall.ui.SearchResultUI
import com.elsaren.mall.ui.StoreDetailsUILIn
import com.elsaren.test.Backend
import com.elsaren.test.Journey
import com.elsaren.test.Launcher
import com.elsaren.test.Mall
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URL

/** Browsing the mall (jobs 2–6, 10, 11, 20): home banners, categories, search, goods, cart, stores, favourites, booths. */
@RunWith(RobolectricTestRunner::class)
class MallBrowseTest {
    @Before
    fun backend() = Backend.reset()

    @After
    fun tearDown() = Launcher.tearDown()

    /**
     * The fragment tagged "MallHomeFm" is looked up first, then the first of its child fragments
     * of type T. The call throws if that tag is absent, since !! is applied, or if no child of
     * type T exists, since first() on an empty list throws NoSuchElementException.
     */
    private inline fun <reified T : Fragment> page(home: MallHomeUI): T =
        home.supportFragmentManager.findFragmentByTag("MallHomeFm")!!.childFragmentManager.fragments.filterIsInstance<T>().first()

    /** The results of a search typed on the search screen that the category tab opens. */
    private fun search(home: MallHomeUI, word: String): SearchResultUI {
        // Tab index 1 is the category tab, which holds btnSearch.
        Journey.tabs(home)[1].performClick()
        home.findViewById<View>(R.id.btnSearch).performClick()
        val matching = Mall.next<SearchMatchingUI>(home)
        // The search is sent by the editor action IME_ACTION_SEARCH, as the keyboard's search key
        // sends it, and not by a button.
        matching.findViewById<EditText>(R.id.etSearch).apply { setText(word) }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        return Mall.next(matching)
    }

    /** The goods page a search result row opens. */
    private fun goods(home: MallHomeUI, word: String, name: String): CommodityDetailsUI {
        val results = search(home, word)
        Journey.tap(results, name)
        val goods = Mall.next<CommodityDetailsUI>(results)
        Mall.awaitText(goods, name)
        return goods
    }

    @Test
    fun homeAndPavilionBannersOpenTheGoodsAndTheStoreTheyName() {
        val home = Journey.mallHome()
        Mall.awaitText(home, "真丝印花长巾")
        Mall.shown(page<MallLineCenterRecommendFm>(home).requireView(), R.id.ivBanner).performClick()
        // nextScreen yields the started Intent rather than a launched activity, so only its target
        // class and extras are checked.
        val goods = Launcher.nextScreen(home)!!
        assertEquals(CommodityDetailsUI::class.java.name, goods.component!!.className)
        // The recommend page's first banner must carry the goods ID "2003".
        assertEquals("2003", goods.getStringExtra("ID"))

        // Selecting tab 1 of the home fragment's TabLayout brings up the museum page.
        // Launcher.idle runs before page<MallLineCenterMuseumFm> looks that fragment up.
        home.supportFragmentManager.findFragmentByTag("MallHomeFm")!!.view!!
            .findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        Launcher.idle()
        Mall.shown(page<MallLineCenterMuseumFm>(home).requireView(), R.id.ivBanner).performClick()
        val store = Launcher.nextScreen(home)!!
        assertEquals(StoreDetailsUILIn::class.java.name, store.component!!.className)
        // The museum banner opens StoreDetailsUILIn with "1" passed as its "title" extra.
        assertEquals("1", store.getStringExtra("title"))
    }

    @Test
    fun aThirdLevelCategoryListsItsGoods() {
        val home = Journey.mallHome()
        Journey.tabs(home)[1].performClick()
        // A third-level category opens the results directly, with no word typed. The dress is
        // awaited, and the scarf, which belongs to another category, must be absent.
        Journey.tap(home, "连衣裙")
        val results = Mall.next<SearchResultUI>(home, "亚麻衬衫连衣裙")
        assertTrue(!Launcher.texts(results).contains("真丝印花长巾"))
    }

    @Test
    fun aSearchFindsTheGoodsByNameInThePriceOrderAndRangeChosen() {
        val results = search(Journey.mallHome(), "巾")
        Mall.awaitText(results, "真丝印花长巾")
        assertTrue(!Launcher.texts(results).contains("便携音箱"))
        // order keeps only the two scarf names, in the order they are shown, so each sort is
        // judged by their relative position whatever other rows appear.
        val order = { Launcher.texts(results).filter { it == "真丝印花长巾" || it == "羊绒方巾" } }
        // The first click must put 羊绒方巾 before 真丝印花长巾; the second click reverses that.
        results.findViewById<View>(R.id.btnPrice_ll).performClick() // price up
        com.elsaren.test.idleUntil { order() == listOf("羊绒方巾", "真丝印花长巾") }
        results.findViewById<View>(R.id.btnPrice_ll).performClick() // price down
        com.elsaren.test.idleUntil { order() == listOf("真丝印花长巾", "羊绒方巾") }

        results.findViewById<View>(R.id.btnScreen_ll).performClick()
        val filter = results.findViewById<View>(R.id.filterLayout)
        // The category 丝巾围巾 together with a minimum price of 150 must leave only 真丝印花长巾 of the two
        // scarves.
        Journey.tap(filter, "丝巾围巾")
        (Mall.shown(filter, R.id.etMinPrice) as EditText).setText("150")
        filter.findViewById<View>(R.id.btnFinish).performClick()
        com.elsaren.test.idleUntil { order() == listOf("真丝印花长巾") }

        // a new word from the results' search bar comes back to this screen (singleTask) without that filter
        results.findViewById<View>(R.id.tvKeyword).performClick()
        val matching = Mall.next<SearchMatchingUI>(results)
        matching.findViewById<EditText>(R.id.etSearch).apply { setText("音箱") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The intent that matching started is handed to the existing results activity's controller
        // through newIntent, which is how a singleTask relaunch delivers it. single throws if no
        // controller, or more than one, holds that activity.
        Launcher.controllers.single { it.get() === results }.newIntent(Launcher.nextScreen(matching)!!)
        // The new word must show 便携音箱, which the earlier 巾 search left out.
        Mall.awaitText(results, "便携音箱")
    }

    @Test
    fun goodsWithOneSkuGoIntoTheCartAsThatSku() {
        val home = Journey.mallHomeLoggedIn()
        val goods = goods(home, "笋干", "笋干 500g")
        goods.findViewById<View>(R.id.btnAddShopCart).performClick()
        // The cart record with itemsId "2010-1" is awaited in the backend. It must then hold
        // quantity 1, added with no SKU choice made.
        com.elsaren.test.idleUntil { Backend.state("carts").contains("2010-1") }
        assertTrue(Backend.state("carts", "itemsId", "2010-1").contains("\"quantity\":1"))
    }

    @Test
    fun theGoodsPageCartIconOpensTheCartTab() {
        val home = Journey.mallHomeLoggedIn()
        val goods = goods(home, "耳机", "降噪蓝牙耳机")
        goods.findViewById<View>(R.id.btnShopCart).performClick()
        // The cart icon starts MallHomeUI with an "index" extra. That index picks the home tab
        // whose single text must be 购物车.
        val intent = Launcher.nextScreen(goods)!!
        assertEquals(MallHomeUI::class.java.name, intent.component!!.className)
        assertEquals("购物车", Launcher.texts(Journey.tabs(home)[intent.getIntExtra("index", -1)]).single())
    }

    /** The goods page shows its parameters and reviews and opens its store; a follow there counts on the store page opened again. */
    @Test
    fun theGoodsPageShowsItsParametersAndReviewsAndOpensItsStore() {
        val home = Journey.mallHomeLoggedIn()
        val goods = goods(home, "长巾", "真丝印花长巾")
        goods.findViewById<View>(R.id.btnProductParams).performClick()
        Mall.awaitText(goods, "上海市", dialog = true)
        assertTrue(Launcher.texts(ShadowDialog.getLatestDialog()).containsAll(listOf("产地", "品牌", "素锦")))
        // The parameters dialog is dismissed before the reviews are opened, so no later
        // getLatestDialog call returns it.
        ShadowDialog.getLatestDialog().dismiss()
        goods.findViewById<View>(R.id.btnEvaluate).performClick()
        Journey.shown(Journey.page<CommodityEvaluateFm>(goods), "颜色很正，质地柔软，送人很合适")
        goods.findViewById<View>(R.id.btnStore).performClick()
        // The store is opened once its page shows 0 followers.
        val store = Mall.next<StoreDetailsUILIn>(goods, "0人关注")
        Journey.tap(store, "+关注")
        Mall.awaitText(store, "已关注")
        // a follow on another store's page leaves this page's count
        val tea = goods(home, "笋干", "笋干 500g")
        tea.findViewById<View>(R.id.btnStore).performClick()
        val other = Mall.next<StoreDetailsUILIn>(tea, "0人关注")
        Journey.tap(other, "+关注")
        Mall.awaitText(other, "已关注")
        // The first store page must show 1 follower and not 2, so a follow on another store does
        // not change this page's count.
        assertTrue(Launcher.texts(store).contains("1人关注"))
        assertFalse(Launcher.texts(store).contains("2人关注"))
        store.finish()
        // After store.finish, the store is reopened from the first goods page and must read 1
        // follower again.
        goods.findViewById<View>(R.id.btnStore).performClick()
        Mall.next<StoreDetailsUILIn>(goods, "1人关注")
    }

    @Test
    fun aCollectedGoodsIsListedInTheFavourites() {
        val home = Journey.mallHomeLoggedIn()
        val goods = goods(home, "龙井", "明前龙井 250g")
        goods.findViewById<View>(R.id.btnCollect).performClick()
        // The favourite is known to be saved once btnCollect becomes selected; the goods page is
        // finished only after that.
        com.elsaren.test.idleUntil { goods.findViewById<View>(R.id.btnCollect).isSelected }
        goods.finish()
        // Mall.mine is called on the home before tvGoodsCollect is looked up there.
        Mall.mine(home)
        home.findViewById<View>(R.id.tvGoodsCollect).performClick()
        Mall.next<CollectCommodityListUI>(home, "明前龙井 250g")
    }

    @Test
    fun aBoothIsBoughtThroughTheBoothDialog() {
        val home = Journey.mallHomeLoggedIn()
        val goods = goods(home, "展位", "华东馆展位")
        goods.findViewById<View>(R.id.btnBuyNow).performClick()
        Mall.awaitText(goods, "标准展位", dialog = true)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(Launcher.texts(dialog).containsAll(listOf("豪华展位", "A区", "B区")))
        val sheet = dialog.window!!.decorView
        Journey.tap(sheet, "A区")
        // Only the tapped area is selected: A区 must be selected and B区 must not.
        assertTrue(Journey.viewWithText(sheet, "A区")!!.isSelected && !Journey.viewWithText(sheet, "B区")!!.isSelected)
        Journey.tap(sheet, "豪华展位") // another booth lists its own areas, none picked
        Journey.shown(sheet, "中心区")
        // A区 is no longer listed, and 中心区 is shown unselected.
        assertTrue(Journey.viewWithText(sheet, "A区") == null && !Journey.viewWithText(sheet, "中心区")!!.isSelected)
        // 标准展位 and then A区 are tapped again, so the booth picker below opens for area A.
        Journey.tap(sheet, "标准展位")
        Journey.tap(sheet, "A区")
        (dialog.findViewById<View>(R.id.tvBooth).parent as View).performClick()
        val select = Launcher.next(goods) as BoothSelectUI
        // the picker page lists the area's booths: a tap on one hands its link to the page's client
        val web = (select.findViewById<ViewGroup>(R.id.webParentLayout).getChildAt(0) as ViewGroup).getChildAt(0) as WebView
        // The page's HTML is read by the test itself from the shadow's last loaded URL, since the
        // shadow WebView does not render pages.
        val page = URL(shadowOf(web).lastLoadedUrl).readText()
        // The page must list A01 and not B01, so only area A's booths are shown.
        assertTrue(page.contains(">A01<") && !page.contains(">B01<"))
        // The regex takes the href of the anchor whose text is A02. find returns null if no such
        // anchor exists, and !! then throws.
        val booth = Regex("href=\"([^\"]+)\">A02<").find(page)!!.groupValues[1]
        // The page's client is given the link directly, as a tap on it would give it. The booth
        // dialog must then read 已选择1个展位.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, booth)
        Mall.awaitText(goods, "已选择1个展位", dialog = true)
        Journey.tap(dialog.window!!.decorView, "在线付款")
        dialog.findViewById<View>(R.id.btnFinish).performClick()
        // The type that Mall.next returns is inferred from the parameter of payWithBalance.
        Mall.payWithBalance(Mall.next(goods))
        assertTrue(Backend.state("members", "memberId", "10001").contains("\"balance\":\"4500.00\""))
        // After the balance payment, the member's balance must read 4500.00, and an order with
        // status "20" must name the booth's goods.
        assertTrue(Backend.state("orders", "status", "20").contains("华东馆展位"))
    }
}
