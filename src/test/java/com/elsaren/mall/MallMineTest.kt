/*
 * Covers the mall's mine tab and the screens it opens. Each test starts from a reset backend and a
 * mall home, most of them logged in. The helpers build longer journeys: postProject posts a
 * project from a projects list and returns the list reopened from the home, switchTo logs out on
 * the settings screen and logs a given phone in, and contacts opens the contacts screen and idles.
 * Tests that tap the same home entry again after coming back sleep first. Checks read screen
 * texts, dialogs, popups, toasts, started intents and Backend.state records. The tests that use
 * switchTo check that one member's action reaches the other member.
 */
package com.elsaren.mall

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.elsaren.mall.fragment.MallLineCenterRecommendFm
import com.elsaren.mall.ui.BrochureUI
import com.elsaren.mall.ui.ChoosingInterestUi
import com.elsaren.mall.ui.ContactsSelectUI
import com.elsaren.mall.ui.ContactsUI
import com.elsaren.mall.ui.CustomerServiceUI
import com.elsaren.mall.ui.EditEmailUI
import com.elsaren.mall.ui.GeneralizeCenterUI
import com.elsaren.mall.ui.MallHomeUI
import com.elsaren.mall.ui.MallSettingUi
import com.elsaren.mall.ui.MyDataUI
import com.elsaren.mall.ui.MyProjectsUi
import com.elsaren.mall.ui.MyQrCodeUI
import com.elsaren.mall.ui.NewFriendUI
import com.elsaren.mall.ui.PersonalEmailNoticeUI
import com.elsaren.mall.ui.PostProjectsUi
import com.elsaren.mall.ui.ProjectsArticleListUi
import com.elsaren.mall.ui.ProjectsDetailsUI
import com.elsaren.mall.ui.SubscribeArticleListUI
import com.elsaren.mall.ui.SystemMessageUI
import com.elsaren.mall.ui.TeamDetailsUI
import com.elsaren.mall.ui.TeamListUI
import com.elsaren.mall.ui.TeamNameEditUI
import com.elsaren.mall.ui.UserDetailsUI
import com.elsaren.mall.ui.UserSearchUI
import com.fensator.app.ui.CityChooseUI
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.elsaren.test.Backend
import com.elsaren.test.Journey
import com.elsaren.test.Launcher
import com.elsaren.test.Mall
import com.elsaren.test.SuperApp
import com.elsaren.test.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The mine tab and what it opens (jobs 13–16, 19, 21): interests, city, service line, help, projects, mail, contacts, group chats, promotion, company profile. */
@RunWith(RobolectricTestRunner::class)
class MallMineTest {
    @Before
    fun backend() = Backend.reset()

    @After
    fun tearDown() = Launcher.tearDown()

    @Test
    fun chosenInterestsAreSaved() {
        val home = Mall.mine(Journey.mallHomeLoggedIn())
        Journey.tap(home, "兴趣爱好")
        val interests = Mall.next<ChoosingInterestUi>(home, "数码家电")
        Journey.tap(interests, "数码家电")
        // The interests screen finishing is awaited as the sign that the choice was saved, and
        // only then is the member record read.
        interests.findViewById<View>(R.id.btnPay).performClick()
        idleUntil { interests.isFinishing }
        // The chosen category is stored in interestGoodsCate as a list of ids, not as its name.
        assertTrue(Backend.state("members", "memberId", "10001").contains("\"interestGoodsCate\":[\"2\"]"))
    }

    @Test
    fun theCitySearchFindsACityByItsPinyin() {
        val home = Mall.mine(Journey.mallHome())
        home.findViewById<View>(R.id.btnSetting).performClick()
        val settings = Mall.next<MallSettingUi>(home)
        settings.findViewById<View>(R.id.btnRegion).performClick()
        val cities = Mall.next<CityChooseUI>(settings, "北京市")
        // The pinyin prefix "hangz" typed in etSearch fills filterRecycler. The list is awaited
        // until it is non-empty, and then it must hold 杭州市 alone.
        cities.findViewById<EditText>(R.id.etSearch).setText("hangz")
        val found = cities.findViewById<RecyclerView>(R.id.filterRecycler)
        idleUntil { Launcher.texts(found).isNotEmpty() }
        assertEquals(listOf("杭州市"), Launcher.texts(found))
    }

    @Test
    fun theServiceLineIsOffered() {
        val home = Mall.mine(Journey.mallHome())
        Journey.tap(home, "客服中心")
        val service = Mall.next<CustomerServiceUI>(home)
        service.findViewById<View>(R.id.mall_customer_btnCall).performClick()
        // The call button is checked only through the dialog text awaited here; no dialer intent
        // is examined.
        Mall.awaitText(service, "拨打客服热线: 400-800-5678", dialog = true)
    }

    @Test
    fun theHelpStoriesList() {
        val home = Journey.mallHome()
        Mall.awaitText(home, "真丝印花长巾")
        // This is the same fragment lookup as in the browse tests: the recommend page is the first
        // MallLineCenterRecommendFm among the children of "MallHomeFm".
        val recommend = home.supportFragmentManager.findFragmentByTag("MallHomeFm")!!.childFragmentManager.fragments
            .filterIsInstance<MallLineCenterRecommendFm>().first()
        Mall.shown(recommend.requireView(), R.id.btn3).performClick()
        Mall.next<ProjectsArticleListUi>(home, "茶山上的春天")
    }

    /** Job 16: my projects list and open; a new enterprise project, its categories from the server, is listed with its type, and so is a unit's (no licence). */
    @Test
    fun myProjectsListOpenAndOfferTheCategoriesOfANewOne() {
        val home = Mall.mine(Journey.mallHomeLoggedIn())
        Journey.tap(home, "我的项目")
        val mine = Mall.next<MyProjectsUi>(home, "丝绸文创品牌扩产")
        Journey.tap(mine, "丝绸文创品牌扩产")
        Mall.next<ProjectsDetailsUI>(mine, "上海素锦服饰有限公司")
        // A picture is put into the media store before any post, so that each gallery pick made in
        // postProject has an image to return.
        SuperApp.mediaStore(SuperApp.qrPicture("项目图标"))
        // The enterprise type gets two pictures, iv1 and iv2. It also picks a round under layout4
        // through more, which runs between the category and the city pickers.
        val again = postProject(home, mine, R.id.tvEnterprise, mapOf(R.id.etProjectName to "智能仓储机器人",
            R.id.etIntroduction to "仓储分拣机器人量产", R.id.etAmount to "800", R.id.etDescription to "建设机器人总装线",
            R.id.etProportion to "12%", R.id.etCompany to "杭州智仓科技有限公司", R.id.etlegalPerson to "李智",
            R.id.etPhone to "13912345678"), listOf(R.id.iv1, R.id.iv2)) { post -> // its icon and its business licence
            post.findViewById<View>(R.id.layout4).performClick()
            Journey.tap(ShadowDialog.getLatestDialog().window!!.decorView, "A轮")
        }
        // In the reopened list, the new project's tv2 must read 企业.
        assertEquals("企业", Journey.row(again, "智能仓储机器人").findViewById<TextView>(R.id.tv2).text.toString())
        // The second post starts from again, the list the first post returned. The unit type fills
        // a unit name and phone instead of the company fields, and gives one picture.
        val units = postProject(home, again, R.id.tvGovernment, mapOf(R.id.etProjectName to "古镇文旅改造",
            R.id.etIntroduction to "老街修缮与夜游", R.id.etAmount to "300", R.id.etDescription to "修缮沿河老街",
            R.id.etUnitName to "乌镇文旅办", R.id.etUnitPhone to "13912345679"), listOf(R.id.iv1))
        assertEquals("单位", Journey.row(units, "古镇文旅改造").findViewById<TextView>(R.id.tv2).text.toString())
    }

    /**
     * A project posted from [list] as the type dialog's [kind]: 智能制造 picked among the server's categories, [more]
     * done, the first city and [fields] filled, the gallery's picture picked for each of [pictures]; 我的项目 after.
     */
    private fun postProject(home: MallHomeUI, list: MyProjectsUi, kind: Int, fields: Map<Int, String>, pictures: List<Int>,
                            more: (PostProjectsUi) -> Unit = {}): MyProjectsUi {
        list.findViewById<View>(R.id.btnPost).performClick()
        // kind is the id clicked in the type dialog that btnPost opens; it decides which form the
        // post screen shows.
        ShadowDialog.getLatestDialog().findViewById<View>(kind).performClick()
        val post = Mall.next<PostProjectsUi>(list)
        post.findViewById<View>(R.id.layout1).performClick()
        // The category dialog fills from the server, so one category is awaited before the others
        // are checked and 智能制造 is tapped.
        Mall.awaitText(post, "现代农业", dialog = true)
        assertTrue(Launcher.texts(ShadowDialog.getLatestDialog()).containsAll(listOf("电子商务", "文化创意")))
        Journey.tap(ShadowDialog.getLatestDialog().window!!.decorView, "智能制造")
        // more runs while the category choice is done and the post screen is still open, before
        // the city picker and the text fields.
        more(post)
        post.findViewById<View>(R.id.layout2).performClick()
        // The city picker is confirmed as it opens, which takes the first city.
        Journey.confirmPicker(post)
        fields.forEach { (id, text) -> post.findViewById<EditText>(id).setText(text) }
        for (picture in pictures) {
            post.findViewById<View>(picture).performClick()
            Journey.tap(ShadowDialog.getLatestDialog().window!!.decorView, "从相册选择")
            if (picture == pictures.first()) Launcher.answerPermissions(post, true) // asked once, the first time
            SuperApp.pickFromGallery(post)
        }
        post.findViewById<View>(R.id.btnPost).performClick()
        idleUntil { post.isFinishing }
        Thread.sleep(600) // 我的项目 takes no second tap within 500 ms
        Journey.tap(home, "我的项目")
        // The reopened list is awaited until it shows the new project's name, taken from fields
        // under etProjectName; getValue throws if fields lacks that key.
        return Mall.next(home, fields.getValue(R.id.etProjectName))
    }

    /** The member logged out on the mall's settings and [phone] logged in on the log-in screen that follows. */
    private fun switchTo(home: MallHomeUI, phone: String) {
        Mall.mine(home).findViewById<View>(R.id.btnSetting).performClick()
        val settings = Mall.next<MallSettingUi>(home)
        // The logout happens on the settings screen, and Journey.logIn continues from that same
        // screen with the given phone.
        settings.findViewById<View>(R.id.btnOut).performClick()
        Journey.logIn(settings, phone = phone)
        // Mall.mine is called on the home again after the login, before the caller taps the mine
        // tab's entries.
        Mall.mine(home)
        Thread.sleep(600) // the mine tab's entries take no second tap within 500 ms
    }

    /** The mine tab's contacts (通讯录), once they have come. */
    private fun contacts(home: MallHomeUI): ContactsUI {
        Journey.tap(home, "通讯录")
        val contacts = Mall.next<ContactsUI>(home)
        // The contacts screen is idled before it is returned, so callers can use its buttons at
        // once.
        Launcher.idle()
        return contacts
    }

    /** Mail is grouped by sender and opens; a mail sent to a friend reaches her, her friend request reaches the sender, who accepts. */
    @Test
    fun mailIsGroupedBySenderAndOpens() {
        val home = Mall.mine(Journey.mallHomeLoggedIn())
        Journey.tap(home, "站内信")
        // The mail list is awaited by one sender and must also show the other, 山间茶铺, as a separate
        // row.
        val mail = Mall.next<SystemMessageUI>(home, "素锦店主")
        assertTrue(Launcher.texts(mail).contains("山间茶铺"))
        Journey.tap(mail, "素锦店主")
        val fromSender = Mall.next<PersonalEmailNoticeUI>(mail, "新品到店提醒")
        assertTrue(Launcher.texts(fromSender).contains("合作洽谈"))

        // rightImage on the mail list opens the compose screen.
        mail.findViewById<View>(R.id.rightImage).performClick()
        val write = Mall.next<EditEmailUI>(mail)
        write.findViewById<View>(R.id.btnAddReceiver).performClick()
        val receivers = Mall.next<ContactsSelectUI>(write, "山间茶铺")
        Journey.tap(receivers, "山间茶铺")
        // The first 完成 ends the receiver choice. The 完成 tapped on the compose screen below sends
        // the mail, and the screen finishing is awaited.
        Journey.tap(receivers, "完成")
        write.findViewById<EditText>(R.id.etTitle).setText("春茶预订")
        write.findViewById<EditText>(R.id.etContent).setText("想订两斤明前龙井。")
        Journey.tap(write, "完成")
        idleUntil { write.isFinishing }

        switchTo(home, "13800000004") // 山间茶铺
        Journey.tap(home, "站内信")
        // After the switch, her inbox must list the buyer as a sender, and that sender's mail must
        // include 春茶预订.
        val hers = Mall.next<SystemMessageUI>(home, "张小满")
        Journey.tap(hers, "张小满")
        Mall.next<PersonalEmailNoticeUI>(hers, "春茶预订")
        val herContacts = contacts(home)
        Mall.shown(herContacts.window.decorView, R.id.btnAddFriend).performClick()
        val search = Mall.next<UserSearchUI>(herContacts)
        search.findViewById<EditText>(R.id.etSearch).apply {
            // The user search runs on the buyer's phone, sent through the editor's search action.
            setText(Journey.BUYER)
            onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
        Journey.tap(search, "张小满")
        val buyer = Mall.next<UserDetailsUI>(search, "张小满")
        buyer.findViewById<View>(R.id.btnAddFriend).performClick()
        // The toast text 好友申请已发送 is the only on-screen sign that the request was sent.
        idleUntil { ShadowToast.getTextOfLatestToast() == "好友申请已发送" }

        switchTo(home, Journey.BUYER)
        Thread.sleep(600) // 通讯录 takes no second tap within half a second
        val myContacts = contacts(home)
        Mall.shown(myContacts.window.decorView, R.id.btnNewFriend).performClick()
        // The request from 山间茶铺 is taken as the row in NewFriendUI, and that row's btnAccept
        // accepts it.
        val request = Journey.row(Mall.next<NewFriendUI>(myContacts), "山间茶铺")
        request.findViewById<View>(R.id.btnAccept).performClick()
        idleUntil { Launcher.texts(request).contains("已同意") }
        // The relation record owned by 10004 must name im10001 as well.
        assertTrue(Backend.state("relations", "_owner", "10004").contains("\"headerId\":\"im10001\"")) // friends both ways
    }

    @Test
    fun aContactShowsItsNameAndItsStoreBrochures() {
        val home = Mall.mine(Journey.mallHomeLoggedIn())
        Journey.tap(home, "通讯录")
        val contacts = Mall.next<ContactsUI>(home, "素锦店主")
        Journey.tap(contacts, "素锦店主")
        val user = Mall.next<UserDetailsUI>(contacts, "素锦服饰旗舰店")
        assertEquals("素锦店主", user.findViewById<android.widget.TextView>(R.id.tvName).text.toString())
        user.findViewById<View>(R.id.btnBrochure).performClick()
        Mall.next<BrochureUI>(user, "素锦春夏新品画册")
    }

    /** Job 19: a group chat of two contacts and its creator: a message sent in it, its members shown by name, renamed, under 群聊. */
    @Test
    fun aGroupChatIsMadeWithTwoContacts() {
        val home = Mall.mine(Journey.mallHomeLoggedIn())
        Journey.tap(home, "通讯录")
        val contacts = Mall.next<ContactsUI>(home, "素锦店主")
        contacts.findViewById<View>(R.id.rightImage).performClick()
        // rightImage opens a popup window, and 发起群聊 is tapped in its content view, read through
        // the application's shadow.
        Journey.tap(shadowOf(contacts.application).latestPopupWindow.contentView, "发起群聊")
        val select = Mall.next<ContactsSelectUI>(contacts, "素锦店主")
        Journey.tap(select, "素锦店主")
        Journey.tap(select, "山间茶铺")
        Journey.tap(select, "完成")
        // The chat is awaited with awaitNext, started once the chosen contacts are confirmed with
        // 完成.
        val chat = Launcher.awaitNext(select)
        assertEquals(SessionTypeEnum.Team, chat.intent.getSerializableExtra("type"))
        // The team record is found by a tid equal to the chat's "account" extra, and it must list
        // both chosen contacts, im10002 and im10004.
        val team = Backend.state("teams", "tid", chat.intent.getStringExtra("account"))
        assertTrue(team.contains("im10002") && team.contains("im10004"))
        idleUntil { Launcher.texts(chat).any { it.endsWith("( 3人)") } } // the two and the creator

        chat.findViewById<EditText>(com.netease.nim.uikit.R.id.nim_input_edit).setText("周五来看春装样品")
        chat.findViewById<View>(com.netease.nim.uikit.R.id.nim_input_send).performClick()
        val sent = Journey.row(chat, "周五来看春装样品")
        // The sent message's row must keep its alert view GONE.
        assertEquals(View.GONE, sent.findViewById<View>(com.netease.nim.uikit.R.id.nim_message_item_alert).visibility)

        chat.findViewById<View>(R.id.rightImage).performClick()
        val details = Mall.next<TeamDetailsUI>(chat, "素锦店主")
        Mall.shown(details.window.decorView, R.id.btnTeamName).performClick()
        // The request is captured before the rename screen opens. Its intent, with the rename's
        // result code and result intent, is then handed back to details by hand through
        // receiveResult.
        val request = shadowOf(details).nextStartedActivityForResult
        val rename = Launcher.next(details) as TeamNameEditUI
        rename.findViewById<EditText>(R.id.etTeamName).setText("春装选品群")
        Journey.tap(rename, "完成")
        idleUntil { rename.isFinishing }
        shadowOf(details).receiveResult(request.intent, shadowOf(rename).resultCode, shadowOf(rename).resultIntent)
        // The details title must show the new name and the member count, 3.
        Mall.awaitText(details, "春装选品群(3)")
        // contacts is still open underneath, and its group chat button must list the renamed team
        // with its count.
        Mall.shown(contacts.window.decorView, R.id.btnGroupChat).performClick()
        Mall.next<TeamListUI>(contacts, "春装选品群(3)")
    }

    @Test
    fun theCompanyProfileIsSavedAndShownAgain() {
        val home = Mall.mine(Journey.mallHomeLoggedIn())
        Journey.tap(home, "企业资料")
        // The profile screen is awaited until it shows the buyer's phone.
        val profile = Mall.next<MyDataUI>(home, Journey.BUYER)
        profile.findViewById<EditText>(R.id.etCompanyName).setText("小满贸易有限公司")
        profile.findViewById<EditText>(R.id.etCompanyIntro).setText("丝巾与茶叶的外贸")
        profile.findViewById<View>(R.id.btnBusinessModel).performClick()
        Journey.tap(ShadowDialog.getLatestDialog().window!!.decorView, "经销批发")
        profile.findViewById<View>(R.id.btnArea).performClick()
        // The area picker's confirmed choice must read back as 北京市北京市东城区 when the profile is
        // reopened.
        Journey.confirmPicker(profile)
        Journey.tap(profile, "完成")
        idleUntil { profile.isFinishing }
        Thread.sleep(600) // 企业资料 takes no second tap within 500 ms
        Journey.tap(home, "企业资料")
        val again = Mall.next<MyDataUI>(home, "小满贸易有限公司")
        // The reopened profile must show the saved intro, the business model and the area
        // together.
        assertTrue(Launcher.texts(again).containsAll(listOf("丝巾与茶叶的外贸", "经销批发", "北京市北京市东城区")))
        Journey.tap(home, "我的二维码")
        // The QR code screen opened from the same home must show the member's name.
        Mall.next<MyQrCodeUI>(home, "张小满")
    }

    /**
     * The promotion centre lists the stores of a category; a store subscribed there is 已订阅 on reopening and in 订阅号 with its latest
     * article, beside the one subscribed before. The buyer's reading of its articles leaves them unread for another subscriber.
     */
    @Test
    fun thePromotionCentreListsTheStoresOfACategory() {
        val home = Mall.mine(Journey.mallHomeLoggedIn())
        Journey.tap(home, "推广中心")
        val centre = Mall.next<GeneralizeCenterUI>(home, "素锦服饰旗舰店")
        assertTrue(Launcher.texts(centre).containsAll(listOf("品牌推广", "服饰")))
        // The subscribe button is found inside the store's own row, and its row is awaited until
        // it reads 已订阅.
        Journey.row(centre, "素锦服饰旗舰店").findViewById<View>(R.id.btnSubscribe).performClick()
        idleUntil { Launcher.texts(Journey.row(centre, "素锦服饰旗舰店")).contains("已订阅") }
        // The centre is finished and reopened, so 已订阅 is checked on data loaded again and not only
        // on the row just changed.
        centre.finish()
        Thread.sleep(600) // 推广中心 takes no second tap within 500 ms
        Journey.tap(home, "推广中心")
        val again = Mall.next<GeneralizeCenterUI>(home, "素锦服饰旗舰店")
        assertTrue(Launcher.texts(Journey.row(again, "素锦服饰旗舰店")).contains("已订阅"))
        Journey.tap(home, "订阅号")
        // 订阅号 opens a SystemMessageUI listing the subscribed stores, awaited by an article title.
        val subscriptions = Mall.next<SystemMessageUI>(home, "夏日真丝穿搭指南")
        assertTrue(Launcher.texts(subscriptions).containsAll(listOf("素锦服饰旗舰店", "山间茶铺", "明前龙井新茶到店")))
        // Both stores are tapped on the subscriptions list, which stays open underneath the
        // article lists that open.
        Journey.tap(subscriptions, "山间茶铺")
        Mall.next<SubscribeArticleListUI>(subscriptions, "明前龙井新茶到店")
        Journey.tap(subscriptions, "素锦服饰旗舰店")
        Mall.next<SubscribeArticleListUI>(subscriptions)
        // After the buyer opens that store's articles, its row's tvUnRead is awaited until it is
        // GONE.
        idleUntil { Journey.row(subscriptions, "素锦服饰旗舰店").findViewById<View>(R.id.tvUnRead).visibility == View.GONE }
        switchTo(home, "13800000004") // 山间茶铺
        Journey.tap(home, "推广中心")
        val hers = Mall.next<GeneralizeCenterUI>(home, "素锦服饰旗舰店")
        Journey.row(hers, "素锦服饰旗舰店").findViewById<View>(R.id.btnSubscribe).performClick()
        idleUntil { Launcher.texts(Journey.row(hers, "素锦服饰旗舰店")).contains("已订阅") }
        Journey.tap(home, "订阅号")
        // For the other subscriber, the store's row must still contain "2" after she subscribes,
        // however the buyer has read.
        assertTrue(Launcher.texts(Journey.row(Mall.next<SystemMessageUI>(home, "素锦服饰旗舰店"), "素锦服饰旗舰店")).contains("2"))
    }
}
