/*
 * Walks the estate module from the super-app home on a Robolectric phone, each test on freshly
 * reset seed data and closing its screens afterwards. EstateJourney opens the module home and its
 * menu entries and answers their dialogs. Journey and Launcher tap rows and tabs and hand back
 * each screen started by the last tap, so Launcher.next has to follow the tap that starts a
 * screen. Checks cover both what screens show and what the backend stores through Backend.state,
 * polled with idleUntil wherever a post finishes asynchronously. newHouseDetails is shared by the
 * house tests and returns the details screen only after its content is visible.
 */
package com.elsaren.estate

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.elsaren.app.R
import com.elsaren.estate.ui.BrokerShopUI
import com.elsaren.estate.ui.CyclopediaUI
import com.elsaren.estate.ui.EstateAuctionCourtUI
import com.elsaren.estate.ui.EstateAuctionUI
import com.elsaren.estate.ui.EstateCalculatorUI
import com.elsaren.estate.ui.EstateIssueHomeUI
import com.elsaren.estate.ui.EstateMyAuctionListUI
import com.elsaren.estate.ui.EstateMyAuctionUI
import com.elsaren.estate.ui.HouseDetailsNewUI
import com.elsaren.estate.ui.HouseIssueDetailsUI
import com.elsaren.estate.ui.HouseListUI
import com.elsaren.estate.ui.HouseSellUI
import com.elsaren.estate.ui.IssueDetailsUI
import com.elsaren.estate.ui.MyAttentionListUI
import com.elsaren.estate.ui.MyIssueUI
import com.elsaren.estate.ui.MySubmitListUI
import com.elsaren.estate.ui.OutSideArticlesHomeUi
import com.elsaren.estate.ui.OverseasAssetsUI
import com.elsaren.estate.ui.SearchCommunityUI
import com.elsaren.test.Backend
import com.elsaren.test.EstateJourney
import com.elsaren.test.Journey
import com.elsaren.test.Launcher
import com.elsaren.test.SuperApp
import com.elsaren.test.idleUntil
import com.library.imagepicker.ImagePicker
import com.shihang.pulltorefresh.PullRecyclerView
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

/** Jobs 36–46: the estate module from the super-app home (房产), on the server's seed data. */
@RunWith(RobolectricTestRunner::class)
class EstateJobsTest {
    /**
     * Resets the backend before each test, so follows, reviews, answers and requests posted here
     * never reach another test.
     */
    @Before
    fun backend() = Backend.reset()

    /**
     * Closes the screens Launcher opened, so the next test's Launcher.next starts from none left
     * over.
     */
    @After
    fun tearDown() = Launcher.tearDown()

    /** the new house 望京星河苑, opened from the new-house list of the module menu */
    private fun newHouseDetails(home: android.app.Activity): HouseDetailsNewUI {
        // Opens the 新房 entry of the module menu; the cast fails if that entry's screen is not
        // HouseListUI.
        val list = EstateJourney.menu(home, "新房") as HouseListUI
        Journey.row(list, "望京星河苑").performClick()
        val details = Launcher.next(list) as HouseDetailsNewUI
        // contentView turns visible only once the details have loaded; callers read texts and tap
        // buttons straight away, so without this wait they would meet an empty page.
        idleUntil { details.findViewById<View>(R.id.contentView).visibility == View.VISIBLE }
        return details
    }

    @Test
    fun job36_homeShowsTheModulesAndTheMineTabTheFollowMenuAndItsListsFollowThePickedCity() {
        // asBuyer signs in the member whose name, 张小满, the mine tab shows.
        val home = EstateJourney.home(asBuyer = true)
        assertTrue(Launcher.texts(home).containsAll(listOf("新房", "二手房", "商业地产", "我要卖房", "房贷计算", "北京公积金贷款额度上调")))
        // Tab index 2 is mine.
        Journey.tabs(home)[2].performClick()
        Journey.shown(home, "张小满")
        val follows = home.findViewById<RecyclerView>(R.id.attentionRecycler)
        // The follows menu fills in asynchronously; its last entry appearing means the whole list
        // is there.
        idleUntil { Journey.viewWithText(follows, "租工业地产") != null }
        val menu = Launcher.texts(follows)
        // Comparing with the exact list pins both the ten entries and their order.
        assertEquals(listOf("新房", "二手房", "小区", "租房", "买商铺", "租商铺", "买写字楼", "租写字楼", "买工业地产", "租工业地产"), menu)
        // the lists follow the picked city: 上海市 has no house; in 杭州市 帮我找房's 意向区域 lists its districts
        Journey.tabs(home)[0].performClick()
        Journey.shown(home, "望京星河苑")
        // Tapping the current city's name opens the city picker as the next screen.
        Journey.tap(home, "北京市")
        Journey.tap(Launcher.next(home), "上海市")
        Journey.shown(home, "暂无房源")
        Journey.shown(EstateJourney.menu(home, "新房"), "暂无房源")
        Journey.tap(home, "上海市")
        // The home now shows 上海市, and 杭州市 is picked from the picker's citiesView list.
        Journey.tapInList(Launcher.next(home).findViewById<View>(R.id.citiesView), "杭州市")
        val find = EstateJourney.menu(home, "帮我找房")
        find.findViewById<View>(R.id.btnArea).performClick()
        Journey.turnFirstWheel(2) // after 不限 and 上城区, which has no regions of its own
        EstateJourney.clickInDialog("确定")
        // The first region of 西湖区, 黄龙, comes with it, joined without a separator.
        assertEquals("西湖区黄龙", find.findViewById<TextView>(R.id.tvArea).text.toString())
        // an industrial rental request is filed under its own type
        Journey.tap(find, "租工业产地")
        find.findViewById<View>(R.id.btnPrice).performClick()
        EstateJourney.clickInDialog("不限")
        find.findViewById<EditText>(R.id.etName).setText("张小满")
        find.findViewById<EditText>(R.id.etPhone).setText(Journey.BUYER)
        // Posting asks for confirmation in a dialog.
        find.findViewById<View>(R.id.btnPost).performClick()
        EstateJourney.clickInDialog("确定")
        // The stored request is found by its _findType 9 and must carry the district picked in
        // 杭州市.
        idleUntil { Backend.state("estate.apply", "_findType", "9").contains("西湖区") }
    }

    @Test
    fun job37_secondHandListShowsHousesAndItsQualityTabAndTypedPriceFilterThemAndANewShopsSpanMeetsATotalPrice() {
        // Without asBuyer, as in most tests here.
        val home = EstateJourney.home()
        val list = EstateJourney.menu(home, "二手房")
        Journey.shown(list, "望京花园 朝南两居 随时看房")
        assertTrue(Launcher.texts(list).contains("望京花园 南北通透三居"))
        // The tabExcellent tab narrows the list; idling lets the reload land before the texts are
        // read.
        list.findViewById<View>(R.id.tabExcellent).performClick()
        Launcher.idle()
        Journey.shown(list, "国贸公寓 高层景观一居", "望京花园 南北通透三居")
        assertFalse(Launcher.texts(list).contains("望京花园 朝南两居 随时看房"))

        list.findViewById<View>(R.id.btnFiltrate2).performClick() // 总价, typed 400-500万
        val price = list.findViewById<View>(R.id.filtratePrice)
        // The price panel offers presets such as 300-500万 beside the fields for a typed range.
        Journey.shown(price, "300-500万")
        price.findViewById<EditText>(R.id.etLowest).setText("400")
        price.findViewById<EditText>(R.id.etHighest).setText("500")
        price.findViewById<View>(R.id.btnConfirm).performClick()
        // A typed 400-500 drops 望京花园 南北通透三居 and keeps 国贸公寓 高层景观一居.
        idleUntil { !Launcher.texts(list).contains("望京花园 南北通透三居") }
        Journey.shown(list, "国贸公寓 高层景观一居")

        val commercial = EstateJourney.menu(home, "商业地产") // 新铺: a unit price above its own hides the shop, 800万以上 meets its 200-2000万
        Journey.tap(commercial, "新铺")
        val shops = Launcher.next(commercial)
        val shopPrice = shops.findViewById<View>(R.id.filtratePrice)
        shops.findViewById<View>(R.id.btnFiltrate3).performClick()
        Journey.tap(shopPrice, "8万以上")
        idleUntil { !Launcher.texts(shops).contains("望京SOHO商业街") }
        // Reopening the third filter shows the same filtratePrice panel, switched to total prices
        // by the 总价 tap before 800万以上 is picked.
        shops.findViewById<View>(R.id.btnFiltrate3).performClick()
        Journey.tap(shopPrice, "总价")
        Journey.tap(shopPrice, "800万以上")
        Journey.shown(shops, "望京SOHO商业街")
        Journey.tap(shops, "望京SOHO商业街") // its building info gives the unit area
        val shop = Launcher.next(shops)
        Journey.shown(shop, "望京SOHO商业街")
        shop.findViewById<View>(R.id.btnBuildingInfo).performClick()
        // The building info opens as the shop's next screen and gives the unit area span 30-80㎡.
        Journey.shown(Launcher.next(shop), "30-80㎡")
    }

    @Test
    fun job38_newHouseDetailsShowPicturesPlansNewsAndAdvisers() {
        val details = newHouseDetails(EstateJourney.home())
        // 68000 is the seeded price, and the numbers in 最新动态(2), 置业顾问(2) and 用户评价(2) are the
        // counts of news items, advisers and reviews.
        assertTrue(Launcher.texts(details).containsAll(listOf("望京星河苑", "68000", "最新动态(2)", "置业顾问(2)", "王立新", "2室1厅1卫", "用户评价(2)")))
        // The banner counter reads 1/4 before any swipe.
        assertEquals("1/4", details.findViewById<TextView>(R.id.tvBannerCount).text.toString())
    }

    @Test
    fun job39_aReviewPostedOnAHouseIsListedForItWithItsAuthorAndInMyReviewsWithTheHousesName() {
        val home = EstateJourney.home()
        val details = newHouseDetails(home)
        details.findViewById<View>(R.id.btnToRemark).performClick()
        val post = Launcher.next(details)
        post.findViewById<EditText>(R.id.etEvaluate).setText("样板间做工扎实")
        post.findViewById<View>(R.id.btnPost).performClick()
        // Polls the comment records stored under refId 3001 until the new text is there, so the
        // list opened next is read after the post has been stored.
        idleUntil { Backend.state("estate.comment", "refId", "3001").contains("样板间做工扎实") }
        details.findViewById<View>(R.id.btnEvaluateList).performClick()
        val reviews = Launcher.next(details)
        assertTrue(Launcher.texts(Journey.row(reviews, "样板间做工扎实")).contains("13900000009")) // the new member who posted it
        val up = Journey.row(reviews, "离地铁近，通勤方便，就是价格偏高。").findViewById<TextView>(R.id.tvUp) // the next row shows too
        up.performClick() // 赞, kept for the list opened again
        idleUntil { up.isSelected }
        // Finishing the list and opening it anew makes the next check read the like from a fresh
        // load.
        reviews.finish()
        details.findViewById<View>(R.id.btnEvaluateList).performClick()
        val upAgain = Journey.row(Launcher.next(details), "离地铁近，通勤方便，就是价格偏高。").findViewById<TextView>(R.id.tvUp)
        // Selected and a count of 1 together show this one like was kept.
        assertTrue(upAgain.isSelected && upAgain.text.toString() == "1")
        Journey.tabs(home)[2].performClick()
        // The mine tab shows the member's phone once loaded; btnRemark is tapped only after that.
        Journey.shown(home, "13900000009")
        home.findViewById<View>(R.id.btnRemark).performClick()
        val myReviews = Launcher.next(home)
        Journey.shown(myReviews, "共1个点评")
        myReviews.findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.scrollToPosition(1) // below the count
        assertTrue(Launcher.texts(Journey.row(myReviews, "样板间做工扎实")).contains("望京星河苑"))
    }

    @Test
    fun job40_questionsListTheHotOnesAndOpenTheirAnswersAndMyAnswerNamesItsQuestion() {
        val home = EstateJourney.home()
        val issues = EstateJourney.menu(home, "房产问答") as EstateIssueHomeUI
        Journey.row(issues, "首套房首付比例是多少？").performClick()
        val details = Launcher.next(issues) as IssueDetailsUI
        // The hot question's details count its one seeded answer.
        Journey.shown(details, "共1个回答")

        val house = newHouseDetails(home)
        // The house's own question list is reached from a row on its details page.
        Journey.row(house, "这个楼盘的物业费是多少？").performClick()
        val question = Launcher.next(house) as HouseIssueDetailsUI
        question.findViewById<View>(R.id.btnPost).performClick()
        val answer = Launcher.next(question)
        answer.findViewById<EditText>(R.id.etContent).setText("含电梯和公区能耗")
        answer.findViewById<View>(R.id.btnPost).performClick()
        // Posting the answer is confirmed in a dialog.
        EstateJourney.clickInDialog("确定")
        Journey.tabs(home)[2].performClick()
        Journey.shown(home, "13900000009")
        home.findViewById<View>(R.id.btnQuestion).performClick()
        val mine = Launcher.next(home) as MyIssueUI
        // My questions open on the ones asked; btnAnswer switches to those answered.
        mine.findViewById<View>(R.id.btnAnswer).performClick()
        assertTrue(Launcher.texts(Journey.row(mine, "这个楼盘的物业费是多少？")).contains("含电梯和公区能耗")) // my answer under its question
        assertTrue(Journey.row(mine, "这个楼盘的物业费是多少？").let { it.height < (it.parent as View).height }) // a row, not a screen
        Journey.row(mine, "这个楼盘的物业费是多少？").performClick()
        val asked = Launcher.next(mine) as IssueDetailsUI
        // The question now has two answers, the seeded one and the new one.
        Journey.shown(asked, "共2个回答")
        asked.findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.scrollToPosition(1) // down to the answers, the newest first
        Journey.shown(asked, "含电梯和公区能耗", "13900000009")
        house.findViewById<View>(R.id.tvHeaderIssue).performClick() // the house's questions read their newest answer
        assertTrue(Launcher.texts(Journey.row(Launcher.next(house), "这个楼盘的物业费是多少？")).contains("含电梯和公区能耗"))
    }

    @Test
    fun job41_brokersTabListsTheAgentsAndOpensTheirShop() {
        val home = EstateJourney.home()
        // Tab index 1 lists the brokers.
        Journey.tabs(home)[1].performClick()
        Journey.row(home, "王立新").performClick()
        val shop = Launcher.next(home) as BrokerShopUI
        Journey.shown(shop, "望京花园 南北通透三居")
        // The shop lists its broker's houses and names the broker.
        assertTrue(Launcher.texts(shop).contains("王立新"))
    }

    @Test
    fun job42_aSaleRequestIsStoredAndShowsInMyRequestsAndAFindRequestReopensWithItsTypeAndArea() {
        val home = EstateJourney.home(asBuyer = true)
        val find = EstateJourney.menu(home, "帮我找房") // 买新房 in 东城区, 500-800万
        find.findViewById<View>(R.id.btnArea).performClick()
        Journey.turnFirstWheel(1) // 东城区, after 不限
        EstateJourney.clickInDialog("确定")
        find.findViewById<View>(R.id.btnPrice).performClick()
        EstateJourney.clickInDialog("500-800万")
        find.findViewById<View>(R.id.btnHouseType).performClick()
        EstateJourney.clickInDialog("确定")
        find.findViewById<EditText>(R.id.etName).setText("张小满")
        find.findViewById<EditText>(R.id.etPhone).setText(Journey.BUYER)
        find.findViewById<View>(R.id.btnPost).performClick()
        EstateJourney.clickInDialog("确定")
        val sell = EstateJourney.menu(home, "我要卖房") as HouseSellUI
        sell.findViewById<View>(R.id.btnCommunity).performClick()
        val community = Launcher.next(sell) as SearchCommunityUI
        community.findViewById<EditText>(R.id.etSearch).apply {
            setText("望京")
            // The search runs on the keyboard's search action, not on a button.
            onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        }
        Journey.row(community, "望京花园").performClick()
        sell.findViewById<View>(R.id.btnHouseType).performClick()
        EstateJourney.clickInDialog("确定")
        sell.findViewById<View>(R.id.btnDecoration).performClick()
        EstateJourney.clickInDialog("精装")
        // the orientations load first; the screen repeats the tap within the double-tap guard, so the user taps again
        sell.findViewById<View>(R.id.btnOriented).performClick()
        Thread.sleep(600)
        Launcher.idle()
        sell.findViewById<View>(R.id.btnOriented).performClick()
        EstateJourney.clickInDialog("朝南")
        // Every remaining field is typed in one pass over id-to-text pairs.
        mapOf(R.id.etHouseNum to "3", R.id.etUnitNum to "2", R.id.etDoorNum to "501", R.id.etAcreage to "89",
            R.id.etFloorNum to "5", R.id.etFloorTotal to "18", R.id.etSellPrice to "520", R.id.etName to "张小满",
            R.id.etPhone to Journey.BUYER).forEach { (id, text) -> sell.findViewById<EditText>(id).setText(text) }
        sell.findViewById<View>(R.id.btnPost).performClick()
        // The sale is found in the backend by its saleAmount 520 and must name its community.
        idleUntil { Backend.state("estate.apply", "saleAmount", "520").contains("望京花园") }
        Journey.tabs(home)[2].performClick()
        // My requests list the sale and the earlier find request as rows.
        home.findViewById<View>(R.id.btnMyPost).performClick()
        val mine = Launcher.next(home) as MySubmitListUI
        Journey.row(mine, "望京花园").performClick()
        val sale = Launcher.next(mine)
        // The new sale shows as under review.
        Journey.shown(sale, "出售信息审核中")
        sale.findViewById<View>(R.id.cardLayout).performClick()
        val deal = Launcher.next(sale)
        deal.findViewById<View>(R.id.btnEdit).performClick()
        // The edit form reopens prefilled from the stored sale.
        Journey.shown(Launcher.next(deal) as HouseSellUI, "朝南", "精装") // the options' names beside their values
        Journey.row(mine, "买新房").performClick() // the find request's card, and 编辑 on the type and area chosen
        val found = Launcher.next(mine)
        Journey.shown(found, "买新房", "东城区", "500-800万") // the budget by its name
        found.findViewById<View>(R.id.cardLayout).performClick()
        val findDeal = Launcher.next(found)
        findDeal.findViewById<View>(R.id.btnEdit).performClick()
        val findEdit = Launcher.next(findDeal)
        Journey.shown(findEdit, "您想在哪里买", "东城区")
        Journey.tap(findEdit, "租房") // turned into a 租房 request in 海淀区, 整租, at any price (不限)
        findEdit.findViewById<View>(R.id.btnArea).performClick()
        Journey.turnFirstWheel(3) // 海淀区, with its own first area
        Journey.confirmPicker(findEdit)
        findEdit.findViewById<View>(R.id.btnRentalType).performClick()
        EstateJourney.clickInDialog("整租")
        findEdit.findViewById<View>(R.id.btnPrice).performClick()
        EstateJourney.clickInDialog("不限")
        findEdit.findViewById<View>(R.id.btnPost).performClick() // posted again: the same request, changed
        EstateJourney.clickInDialog("确定")
        // Counts the priceInfo keys in the text stored for type 3: splitting on a key gives one
        // part more than it has matches, so a size of 2 means one match, the edited request and
        // not a second one.
        assertEquals(1, Backend.state("estate.apply", "type", "3").split("\"priceInfo\"").size - 1)
        val edited = Launcher.next(findEdit) // the new area and the budget's name; its card shows the 出租方式
        Journey.shown(edited, "租房", "不限")
        // tvPrice reads the budget's name 不限 exactly.
        assertEquals("不限", edited.findViewById<TextView>(R.id.tvPrice).text.toString())
        // The area shows 海淀区 first and its first area, 中关村, last.
        assertTrue(Launcher.texts(edited).any { it.startsWith("海淀区") && it.endsWith("中关村") })
        edited.findViewById<View>(R.id.cardLayout).performClick()
        Journey.shown(Launcher.next(edited), "整租")
        // a request further on: its progress and its adviser
        Journey.row(mine, "国贸公寓").performClick()
        val rent = Launcher.next(mine)
        // This request has been reviewed, and it names its adviser and his title.
        Journey.shown(rent, "房源已审核", "房源已审核通过，置业顾问王立新为您跟进", "王立新", "资深置业顾问")
        // that rent-out request edited and published again (with a picture) keeps its community's name
        rent.findViewById<View>(R.id.cardLayout).performClick()
        val rentDeal = Launcher.next(rent)
        rentDeal.findViewById<View>(R.id.btnEdit).performClick()
        val edit = Launcher.next(rentDeal)
        // The gallery's first cell starts the picker, which first waits for a permission answer,
        // given here as granted.
        edit.findViewById<RecyclerView>(R.id.galleryRecycler).getChildAt(0).performClick()
        Launcher.answerPermissions(edit, true)
        val picker = shadowOf(edit).nextStartedActivityForResult // the picker hands back a picture of the phone
        // Pops the same start from the plain started-activity queue as well, so the picker is not
        // left queued as a started screen.
        shadowOf(edit).nextStartedActivity
        shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(ImagePicker.EXTRA_SELECT_IMAGES, arrayListOf(SuperApp.qrPicture("出租房").path)))
        edit.findViewById<View>(R.id.btnPost).performClick()
        EstateJourney.clickInDialog("确定")
        // After posting, the request shows as under review and still names 国贸公寓.
        Journey.shown(Launcher.next(edit), "出租信息审核中", "国贸公寓")
    }

    @Test
    fun job43_calculatorComputesTheMonthlyRepaymentAndTheWikiListsTheArticlesOfACategory() {
        val home = EstateJourney.home()
        val calculator = EstateJourney.menu(home, "房贷计算") as EstateCalculatorUI
        calculator.findViewById<EditText>(R.id.etGongJiJinTotal).setText("100")
        calculator.findViewById<View>(R.id.btnGongJiJinRate).performClick()
        EstateJourney.clickInDialog("基准利率(1.0倍)")
        calculator.findViewById<View>(R.id.btnYear).performClick()
        EstateJourney.clickInDialog("30年")
        calculator.findViewById<View>(R.id.btnCount).performClick()
        // The result comes up as a dialog once computed, so the wait is on its tvMonthRepayment
        // view.
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvMonthRepayment) != null }
        val result = ShadowDialog.getLatestDialog()
        assertEquals("等额本息", result.findViewById<TextView>(R.id.tab1).text.toString())
        // 等额本息 pays P·r(1+r)^n / ((1+r)^n − 1) each month with r the monthly rate, here n = 360
        // months for 30年; only the leading 4352.06元 is checked.
        assertTrue(result.findViewById<TextView>(R.id.tvMonthRepayment).text.startsWith("4352.06元"))
        val wiki = EstateJourney.menu(home, "房产百科") as CyclopediaUI
        // A category of the wiki opens its article list as the next screen.
        Journey.tap(wiki, "社保要求")
        Journey.shown(Launcher.next(wiki), "非京籍购房需要几年社保")
    }

    @Test
    fun job44_aFollowedHouseShowsInMyFollows() {
        val home = EstateJourney.home(asBuyer = true)
        val details = newHouseDetails(home)
        details.findViewById<View>(R.id.btnAttention).performClick()
        // The follow button turns selected only once the follow is stored.
        idleUntil { details.findViewById<View>(R.id.btnAttention).isSelected }
        Journey.tabs(home)[2].performClick()
        // The 新房 entry of the follows menu lists the followed new houses.
        Journey.tap(home.findViewById<View>(R.id.attentionRecycler), "新房")
        val follows = Launcher.next(home) as MyAttentionListUI
        Journey.row(follows, "望京星河苑").performClick()
        val again = Launcher.next(follows) as HouseDetailsNewUI
        val follow = again.findViewById<TextView>(R.id.btnAttention)
        idleUntil { follow.isSelected } // it reopens followed, its count from the follows
        // 关注(1) counts the one follow just made.
        assertEquals("关注(1)", follow.text.toString())
        follow.performClick()
        idleUntil { !follow.isSelected }
        // Once unfollowed, no estate.collect relation keeps headerId 3001.
        assertFalse(Backend.state("relations", "kind", "estate.collect").contains("\"headerId\":\"3001\""))
    }

    @Test
    fun job45_overseasHomeListsCountriesHousesAndItsOwnArticles() {
        val overseas = EstateJourney.menu(EstateJourney.home(), "海外房产") as OverseasAssetsUI
        Journey.shown(overseas, "墨尔本滨海公寓")
        assertTrue(Launcher.texts(overseas).containsAll(listOf("澳大利亚", "日本", "东京")))
        // ivSwitch opens the overseas articles, which must not include 茶山上的春天.
        overseas.findViewById<View>(R.id.ivSwitch).performClick()
        val articles = Launcher.next(overseas) as OutSideArticlesHomeUi
        Journey.shown(articles, "澳洲房产投资指南")
        assertFalse(Launcher.texts(articles).contains("茶山上的春天"))
        Journey.tap(overseas, "澳大利亚") // its houses, then 300-500万: met by the span of a house's areas at its unit price
        val search = Launcher.next(overseas)
        Journey.shown(search, "墨尔本滨海公寓", "悉尼北岸别墅")
        search.findViewById<View>(R.id.btnFiltrate2).performClick()
        Journey.tap(search.findViewById<View>(R.id.filtratePrice), "300-500万")
        // Waits for the filtered reload to drop 悉尼北岸别墅 before checking what stays.
        idleUntil { !Launcher.texts(search).contains("悉尼北岸别墅") }
        Journey.shown(search, "墨尔本滨海公寓")
    }

    @Test
    fun job46_auctionLeadsToTheCourtListingsAndMyAuctions() {
        val auction = EstateJourney.menu(EstateJourney.home(), "法拍房") as EstateAuctionUI
        // Each entry is checked only by the type of the screen it starts.
        Journey.tap(auction, "法院拍卖")
        assertTrue(Launcher.next(auction) is EstateAuctionCourtUI)
        Journey.tap(auction, "我的拍卖")
        val mine = Launcher.next(auction) as EstateMyAuctionUI
        // 进行中 opens the list of my auctions in progress.
        Journey.tap(mine, "进行中")
        assertTrue(Launcher.next(mine) is EstateMyAuctionListUI)
    }
}
