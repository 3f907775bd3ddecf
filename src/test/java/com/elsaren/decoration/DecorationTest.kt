/*
 * Runs the decoration module as a user would on a Robolectric phone, each test starting from a
 * freshly reset backend and opening the module home through the super-app home. From there it taps
 * from screen to screen and reads each new screen with Launcher.next right after the tap that
 * starts it. Checks go two ways: on the texts the screens show, and on the records Backend.state
 * returns. A test therefore fails both when a form stores nothing and when a stored row is not
 * listed. The helpers company, mine and open fold the usual tab-then-tap steps into one call,
 * while pick and fillCase answer the image picker with pictures made by SuperApp instead of a
 * gallery.
 */
package com.elsaren.decoration

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.elsaren.decoration.ui.ArticleListUI
import com.elsaren.decoration.ui.ArtisanDetailsUI
import com.elsaren.decoration.ui.CaseDetailsUI
import com.elsaren.decoration.ui.CaseListUI
import com.elsaren.decoration.ui.CaseManagerUI
import com.elsaren.decoration.ui.CasePostUI
import com.elsaren.decoration.ui.CompanyDetailsUI
import com.elsaren.decoration.ui.DecorationHomeUI
import com.elsaren.decoration.ui.EvaluateListTotalUI
import com.elsaren.decoration.ui.EvaluatePostUI
import com.elsaren.decoration.ui.FindArtisanUI
import com.elsaren.decoration.ui.FreeQuoteUI
import com.elsaren.decoration.ui.GalleryPreviewUI
import com.elsaren.decoration.ui.JoinUI
import com.elsaren.decoration.ui.MyAppointmentUI
import com.elsaren.decoration.ui.MeasureApplyUI
import com.elsaren.decoration.ui.MyCollectedUI
import com.elsaren.decoration.ui.MyEvaluateUI
import com.elsaren.decoration.ui.QuanWuUI
import com.elsaren.decoration.view.RatingView
import com.elsaren.test.Backend
import com.elsaren.test.Journey.confirmPicker
import com.elsaren.test.Journey.page
import com.elsaren.test.Journey.row
import com.elsaren.test.Journey.shown
import com.elsaren.test.Journey.tap
import com.elsaren.test.Journey
import com.elsaren.test.Launcher
import com.elsaren.test.SuperApp
import com.elsaren.test.idleUntil
import com.library.imagepicker.ImagePicker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Decoration (jobs 48–53), its home opened from the super-app home, then further rules of its screens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1280dp") // a tall phone: the lists show all their seeded rows
class DecorationTest {
    /**
     * Resets the backend to its seed data before each test, so records posted by one test
     * (reviews, cases, favourites, appointments) never reach another, and counts such as the mean
     * grades in job52 stay fixed.
     */
    @Before
    fun backend() = Backend.reset()

    /**
     * Closes what Launcher opened after each test, so the next test's Launcher.next starts from no
     * leftover screens.
     */
    @After
    fun tearDown() = Launcher.tearDown()

    /**
     * The cast fails at once if the module entry opens any screen other than DecorationHomeUI,
     * which every helper below relies on; only the last test passes asBuyer = true.
     */
    private fun home(asBuyer: Boolean = false): DecorationHomeUI =
        Journey.moduleHome("MemberDecoration", asBuyer) as DecorationHomeUI

    /** The company [name] opened from the companies tab of [home]. */
    private fun company(home: DecorationHomeUI, name: String): CompanyDetailsUI {
        // The third tab (index 2) holds the companies page, and tapping it first makes the name
        // search run on that page whatever tab was showing.
        Journey.tabs(home)[2].performClick()
        tap(page(home, "DecorationCompanyFm"), name)
        // The company screen is read as the next activity started from home, so this must come
        // directly after the tap; the cast fails if the row opened something else.
        return Launcher.next(home) as CompanyDetailsUI
    }

    /** The mine tab of [home] after its member info has come. */
    private fun mine(home: DecorationHomeUI): View {
        // The fourth tab (index 3) is mine.
        Journey.tabs(home)[3].performClick()
        val mine = page(home, "DecorationMineFm")
        // btnCasePost being shown marks the member info as loaded; callers tap it or its
        // neighbouring buttons straight after.
        idleUntil { mine.findViewById<View>(R.id.btnCasePost).isShown }
        return mine
    }

    /**
     * Taps button and returns the activity that tap started from from; button may sit on a
     * fragment page of from, as long as the start goes through from.
     */
    private fun open(from: Activity, button: View): Activity {
        button.performClick()
        return Launcher.next(from)
    }

    @Test
    fun job48_theHomeListsCompaniesTheNearestFirstAndOneOpensWithItsCasesServicesAndReviews() {
        val home = home()
        // A company, a craftsman and a case title from the seed, all on the first home page.
        shown(page(home, "DecorationHomeFm"), "匠心装饰", "李想", "望京98㎡三居室 现代简约")
        Journey.tabs(home)[2].performClick()
        val companies = page(home, "DecorationCompanyFm")
        tap(companies, "距离最近")
        // nearest first, each at its distance from the phone in 北京 (上海, 杭州, 广州 far off)
        idleUntil { Launcher.texts(companies).filter { it.endsWith("km") } == listOf("10.6km", "10.8km", "1071.0km", "1123.4km", "1887.7km") }
        val company = company(home, "筑梦空间设计")
        // The counts 案例数：1 and 口碑数：1 agree with the single case and the single review listed below
        // them.
        shown(company, "筑梦空间设计", "案例数：1", "口碑数：1", "徐汇滨江 新中式雅居", "新中式做得很有味道，细节到位。")
        assertTrue(Launcher.texts(company).containsAll(listOf("企业法人：陈静", "防水工艺")))
    }

    @Test
    fun job49_theGalleryCasesAndGuideArticlesListAndOpen() {
        val home = home()
        // Tab index 1 is the gallery.
        Journey.tabs(home)[1].performClick()
        tap(page(home, "DecorationGalleryFm"), "新中式茶室")
        val preview = Launcher.next(home) as GalleryPreviewUI
        // The preview's bottomLayout appears only after it has loaded, so the designer button is
        // checked once the layout is up.
        idleUntil { preview.findViewById<View>(R.id.bottomLayout).isShown }
        assertTrue(preview.findViewById<View>(R.id.btnDesigner).isShown)

        // Cases, articles and the whole-house page open from buttons on the home activity itself,
        // not from a tab page.
        val cases = open(home, home.findViewById(R.id.btnCase)) as CaseListUI
        tap(cases, "海淀老房改造 北欧风")
        val case = Launcher.next(cases) as CaseDetailsUI
        shown(case, "海淀老房改造 北欧风", "美居家装", "面积: 76㎡")
        // Choosing 120㎡以上 in the area filter reloads the list; the 76㎡ case drops out, and the
        // wait for that keeps the next check from reading the old rows.
        cases.findViewById<View>(R.id.btnAcreage).performClick()
        tap(cases.findViewById<View>(R.id.filterAcreage), "120㎡以上")
        idleUntil { !Launcher.texts(cases).contains("海淀老房改造 北欧风") }
        shown(cases, "朝阳130㎡大平层 轻奢", "新中式别墅软装")

        // The articles screen opens on its first category, 装修前; tapping 装修中 switches to that
        // category's list.
        val articles = open(home, home.findViewById(R.id.btnStrategy)) as ArticleListUI
        shown(articles, "装修前", "装修中", "装修预算怎么做才不超支")
        tap(articles, "装修中")
        shown(articles, "水电改造验收清单")
    }

    @Test
    fun job50_aFreeQuoteKeepsThePhoneTheAreaAndTheChosenCity() {
        val home = home()
        // 免费报价 is an entry on the home page, tapped by its text.
        tap(page(home, "DecorationHomeFm"), "免费报价")
        val quote = Launcher.next(home) as FreeQuoteUI
        quote.findViewById<EditText>(R.id.etPhone).setText("13912345678")
        quote.findViewById<EditText>(R.id.etAcreage).setText("89")
        quote.findViewById<View>(R.id.tvCity).performClick()
        // confirmPicker takes the wheel's first choice untouched, which the assertion shows is 北京市
        // as both province and city, joined without a separator.
        confirmPicker(quote)
        assertEquals("北京市北京市", quote.findViewById<TextView>(R.id.tvCity).text.toString())
        quote.findViewById<View>(R.id.btnCount).performClick()
        // The form closes only after it has posted, so waiting on isFinishing orders the backend
        // read after the post.
        idleUntil { quote.isFinishing }
        val held = Backend.state("decoration.quote")
        // 新房装修 was never chosen on the form, so the stored type is the form's default.
        assertTrue(held, listOf("\"tel\":\"13912345678\"", "\"houseArea\":\"89\"", "\"type\":\"新房装修\"",
            "\"provinceName\":\"北京市\"", "\"cityName\":\"北京市\"").all { held.contains(it) })
    }

    /** The image picker that tapping [view] of [screen] opens hands back a picture of the phone. */
    private fun pick(screen: Activity, view: View) {
        view.performClick()
        // Takes the started-for-result record to answer it, then pops the same start from the
        // plain started-activity queue as well, so the picker is not left queued as a started
        // screen.
        val request = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).nextStartedActivity
        // The picture is named after the request code, so picks started with different codes
        // produce different files.
        val picture = SuperApp.qrPicture("案例图片${request.requestCode}")
        // Answers as the picker does: RESULT_OK with one path in an ArrayList under
        // ImagePicker.EXTRA_SELECT_IMAGES.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(ImagePicker.EXTRA_SELECT_IMAGES, arrayListOf(picture.path)))
        // Lets the screen handle the result before the next pick or tap.
        Launcher.idle()
    }

    /** Fills a case's name, text, cover and one picture on the join or the case form [screen]. */
    private fun fillCase(screen: Activity, name: String) {
        screen.findViewById<EditText>(R.id.etCaseName).setText(name)
        screen.findViewById<EditText>(R.id.etCaseContent).setText("$name，水电全换")
        // The cover comes from ivIcon; tapping the first child of imageRecycler adds one gallery
        // picture.
        pick(screen, screen.findViewById(R.id.ivIcon))
        pick(screen, screen.findViewById<RecyclerView>(R.id.imageRecycler).getChildAt(0))
    }

    @Test
    fun job51_craftsmenAreFoundByTradeAndOneWhoJoinsHasTheCaseHeJoinedWithAndTheOnesHePostsOnHisPage() {
        val home = home()
        tap(page(home, "DecorationHomeFm"), "找人")
        val find = Launcher.next(home) as FindArtisanUI
        shown(find, "设计师", "工长", "工人", "李想", "周雯")
        // Switching to 工长 lists foremen, among them 陈师傅, whose page shows his seeded case.
        tap(find, "工长")
        tap(find, "陈师傅")
        val artisan = Launcher.next(find) as ArtisanDetailsUI
        shown(artisan, "陈师傅", "回龙观三居水电改造")
        tap(find, "我要加入")
        val join = Launcher.awaitNext(find) as JoinUI
        // the phone's storage and camera were given to the app before
        shadowOf(join.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA)
        join.findViewById<EditText>(R.id.etName).setText("王建国")
        // The address picker is confirmed on its first entry.
        join.findViewById<View>(R.id.tvAddress).performClick()
        confirmPicker(join)
        join.findViewById<View>(R.id.tvCareer).performClick()
        Journey.turnFirstWheel(1) // 工长
        confirmPicker(join)
        join.findViewById<View>(R.id.tvSkill).performClick()
        // The skills dialog fills in after it loads, so the tap on 瓦工 waits for the text; 确定 then
        // closes it with that skill chosen.
        idleUntil { Launcher.texts(ShadowDialog.getLatestDialog()).contains("瓦工") }
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "瓦工")
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        // 通州两居翻新 is the case he joins with.
        fillCase(join, "通州两居翻新")
        join.findViewById<View>(R.id.btnSubmit).performClick()
        idleUntil { join.isFinishing }

        // The member who just joined is now signed in, so mine's btnCasePost leads to the case
        // manager, which already lists the joining case.
        val cases = open(home, mine(home).findViewById(R.id.btnCasePost)) as CaseManagerUI
        shown(cases, "通州两居翻新")
        val post = open(cases, cases.findViewById(R.id.btnPost)) as CasePostUI
        // The post form is filled only once its contentView shows.
        idleUntil { post.findViewById<View>(R.id.contentView).isShown }
        fillCase(post, "亦庄三居水电改造")
        post.findViewById<View>(R.id.btnSubmit).performClick()
        idleUntil { post.isFinishing }

        // Tapping 工人 and then 工长 again reloads the foreman list, so 王建国, filed as 工长 by the wheel
        // turn above, is now in it.
        tap(find, "工人")
        tap(find, "工长")
        tap(find, "王建国")
        shown(Launcher.next(find) as ArtisanDetailsUI, "王建国", "通州两居翻新", "亦庄三居水电改造")
    }

    @Test
    fun job52_aReviewPostedOnACompanyShowsInItsReviewsAndInMine() {
        val home = home()
        val company = company(home, "安家整装")
        shown(company, "安家整装")
        val post = open(company, company.findViewById(R.id.btnPostEvaluate)) as EvaluatePostUI
        // A RatingView's children are its stars, and clicking child stars − 1 gives that many; for
        // example, index 2 gives the three design stars.
        for ((rating, stars) in listOf(R.id.workRating to 5, R.id.serviceRating to 4, R.id.designRating to 3)) {
            post.findViewById<RatingView>(rating).getChildAt(stars - 1).performClick()
        }
        post.findViewById<EditText>(R.id.etEvaluate).setText("量房细致，报价清楚")
        post.findViewById<View>(R.id.btnSubmit).performClick()
        // The review is posted once the form closes.
        idleUntil { post.isFinishing }
        val reviews = open(company, company.findViewById(R.id.btnEvaluate)) as EvaluateListTotalUI
        shown(reviews, "量房细致，报价清楚", "工期略有延误，但质量不错。")
        // the grades are the means of its two reviews: work 4 and 5, design 3 and 3, service 4 and 4
        assertEquals(listOf("4.5", "3.0", "4.0"), listOf(R.id.tvWorkGrade, R.id.tvDesignGrade, R.id.tvServiceGrade)
            .map { reviews.findViewById<TextView>(it).text.toString() })
        // The average is the mean of the three grades, (4.5 + 3.0 + 4.0) / 3 = 3.83…, so only its
        // start 3.8 is checked.
        assertTrue(reviews.findViewById<TextView>(R.id.tvAverageGrade).text.startsWith("3.8"))
        // My reviews list only this member's new review, not the seeded one by another member.
        val mine = open(home, mine(home).findViewById(R.id.btnEvaluate)) as MyEvaluateUI
        shown(mine, "量房细致，报价清楚")
        assertFalse(Launcher.texts(mine).contains("工期略有延误，但质量不错。"))
    }

    @Test
    fun job53_aFavouriteAndTheAppointmentsMadeShowInMine() {
        val home = home()
        val company = company(home, "安家整装")
        shown(company, "安家整装")
        company.findViewById<View>(R.id.btnCollect).performClick()
        // btnCollect turns selected only once the favourite has been stored.
        idleUntil { company.findViewById<View>(R.id.btnCollect).isSelected }
        company.findViewById<View>(R.id.btnReservation).performClick()
        // Booking opens a dialog that asks for a phone; confirming it stores a bookOrder record,
        // which is awaited in the backend.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etPhone).setText("13912345678")
        dialog.findViewById<View>(R.id.btnConfirm).performClick()
        idleUntil { Backend.state("decoration.bookOrder").contains("13912345678") }
        // The measuring visit is a separate request from the home page, with a phone one digit
        // apart from the booking, so the two appointments can be told apart.
        tap(page(home, "DecorationHomeFm"), "上门量房")
        val measure = Launcher.next(home) as MeasureApplyUI
        measure.findViewById<EditText>(R.id.etPhone).setText("13912345679")
        measure.findViewById<View>(R.id.tvCity).performClick()
        confirmPicker(measure)
        measure.findViewById<View>(R.id.btnApply).performClick()
        idleUntil { measure.isFinishing }

        val collected = open(home, mine(home).findViewById(R.id.btnMyCollected)) as MyCollectedUI
        // The favourites screen is split into tabs; tab index 1 holds companies.
        collected.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        shown(page(collected, "CollectCompanyFm"), "安家整装")
        val appointments = open(home, mine(home).findViewById(R.id.btnAppointment)) as MyAppointmentUI
        // the company's row with its own place, and the measuring visit's with the city chosen on its form
        shown(appointments, "安家整装", "广东省广州市", "北京市")
        // company() opens the company anew from the list, so its state is loaded again rather than
        // kept on the old screen.
        val again = company(home, "安家整装")
        idleUntil { again.findViewById<View>(R.id.btnCollect).isSelected } // the favourite reopens as one
    }

    @Test
    fun theWholeHouseCustomPageShowsTheTextTheServerHolds() {
        val home = home()
        val quanWu = open(home, home.findViewById(R.id.btnQuanWu)) as QuanWuUI
        // The expected text is cut from the stored record between "content":" and the next quote,
        // so the check follows whatever the seed holds.
        shown(quanWu, Backend.state("decoration.quanWu").substringAfter("\"content\":\"").substringBefore("\""))
    }

    @Test
    fun aMemberWhoJoinedManagesOnlyTheCasesHePosted() {
        // The buyer here is a member who has joined as a craftsman and has cases of his own.
        val home = home(asBuyer = true)
        val button = mine(home).findViewById<TextView>(R.id.btnCasePost)
        // For a member who has joined, the mine button reads 案例管理.
        assertEquals("案例管理", button.text.toString())
        val cases = open(home, button) as CaseManagerUI
        shown(cases, "清河一居局部改造", "北苑两居整装施工")
        // 回龙观三居水电改造 belongs to 陈师傅, so it must not be in this member's list.
        assertFalse(Launcher.texts(cases).contains("回龙观三居水电改造"))
        row(cases, "北苑两居整装施工").findViewById<View>(R.id.ivDelete).performClick() // the second row
        // Deleting asks for confirmation in a dialog first.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnDialogConfirm).performClick()
        // Waits first for the backend to drop the case and then for its row to leave the screen,
        // so the list's refresh is checked as well as the delete.
        idleUntil { !Backend.state("decoration.case").contains("北苑两居整装施工") }
        idleUntil { Journey.viewWithText(cases.window.decorView, "北苑两居整装施工") == null }
        shown(cases, "清河一居局部改造")
    }
}
