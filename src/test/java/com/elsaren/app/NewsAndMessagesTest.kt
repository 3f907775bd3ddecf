/*
 * Drives the news and messages screens through Robolectric and checks both what they show and what
 * the backend holds afterwards. Each test starts from Journey.superAppHome as a buyer and follows
 * each new screen with Launcher.next. It waits on changes with idleUntil instead of reading them
 * once. The @Before and @After hooks run around every case, so likes and comments written in one
 * test are followed by Backend.reset before the next. Stored results are read with Backend.state
 * by table, field and value, such as the article header id 7107.
 */
package com.elsaren.app

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import com.elsaren.app.bean.NotifyExtras
import com.elsaren.app.fragment.AppHomeFm
import com.elsaren.app.ui.AppArticlesHomeUI
import com.elsaren.app.ui.AppMessageUI
import com.elsaren.app.ui.ArticlesInfoUI
import com.elsaren.app.ui.NoticeListUI
import com.elsaren.test.Backend
import com.elsaren.test.Journey
import com.elsaren.test.Launcher
import com.elsaren.test.SuperApp
import com.elsaren.test.idleUntil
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** News and messages (jobs 28, 29): articles with likes, comments and their link; notices, also from a push. */
@RunWith(RobolectricTestRunner::class)
class NewsAndMessagesTest {
    /**
     * Runs before every test, so no case sees the likes or comments another case wrote before
     * Backend.reset ran.
     */
    @Before
    fun backend() = Backend.reset()

    /**
     * Runs after every test, failed ones included, so the activities a case started are handed to
     * Launcher.tearDown.
     */
    @After
    fun tearDown() = Launcher.tearDown()

    /** on a phone tall enough to show the first comments under the article */
    @Test
    @Config(qualifiers = "h800dp")
    fun anArticleFromTheHomeTakesALikeACommentAndGivesItsLink() {
        val home = Journey.superAppHome(asBuyer = true)
        // Tab 0 makes AppHomeFm the current page, whose tvTopic row holds the 资讯 entry tapped
        // next.
        Journey.tabs(home)[0].performClick()
        Journey.tap(Journey.page<AppHomeFm>(home).findViewById<View>(R.id.tvTopic), "资讯")
        val articles = Launcher.next(home) as AppArticlesHomeUI
        Journey.tap(articles, "茶山上的春天")
        // The hint is read on the list screen, which stays open under the article and is tapped
        // again further down to reopen it.
        assertEquals("茶叶", articles.findViewById<EditText>(R.id.etSearch).hint.toString())
        val article = Launcher.next(articles) as ArticlesInfoUI
        // These are the starting counts for the reopen check below: 192 views and 3 comments.
        Journey.shown(article, "192 浏览   3  留言")

        // iv1 is the like control, and the count is polled until it reads 1 before the stored
        // relation for article 7107 is checked for kind like.
        article.findViewById<View>(R.id.iv1).performClick()
        idleUntil { article.findViewById<TextView>(R.id.tvLikeNum).text.toString() == "1" }
        assertTrue(Backend.state("relations", "headerId", "7107").contains("\"kind\":\"like\""))

        // The comment input is a dialog, so its field and send button are reached through
        // ShadowDialog.getLatestDialog, not through the article's views.
        article.findViewById<View>(R.id.btnCommentary).performClick()
        val input = ShadowDialog.getLatestDialog()
        input.findViewById<EditText>(R.id.etInputMessage).setText("春茶真香")
        input.findViewById<View>(R.id.btnSend).performClick()
        // The new comment must both appear on the article and be stored under header 7107 in the
        // comments table.
        Journey.shown(article, "春茶真香")
        assertTrue(Backend.state("comments", "headerId", "7107").contains("春茶真香"))

        // iv2 opens a share dialog, and 复制链接 in it must put the h5 link built from id 7107 on the
        // clipboard as item 0 of the primary clip.
        article.findViewById<View>(R.id.iv2).performClick()
        Journey.tap(ShadowDialog.getLatestDialog().window!!.decorView, "复制链接")
        val clipboard = article.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("http://shopapi.example/h5/article/7107.html", clipboard.primaryClip!!.getItemAt(0).text.toString())

        // Reopening yields a new screen whose counts are read again: 192 views plus this visit
        // gives 193, and 3 comments plus the one just posted gives 4.
        article.finish()
        Journey.tap(articles, "茶山上的春天")
        val reopened = Launcher.next(articles)
        Journey.shown(reopened, "193 浏览   4  留言")
        assertTrue(reopened.findViewById<View>(R.id.iv1).isSelected) // liked

        val banner = articles.findViewById<View>(R.id.banner) // 如何下单购买 of 新手指南, among all
        // The banner must be visible before the tab switch, so the wait for GONE below shows that
        // the switch hid it.
        assertEquals(View.VISIBLE, banner.visibility)
        Journey.tap(articles, "售后服务") // a tab's banners are its own: it has none
        // Polled so the test allows the tab change to settle instead of failing on the first read.
        idleUntil { banner.visibility == View.GONE }
    }

    @Test
    fun theMessagesShowTheNewestNoticeAndTheMallTabsNotices() {
        val home = Journey.superAppHome(asBuyer = true)
        // ivNotice on the home bar opens the message centre.
        home.findViewById<View>(R.id.ivNotice).performClick()
        val messages = Launcher.next(home) as AppMessageUI
        // The text 3 must be among the screen's texts, but the assertion does not tie it to any
        // particular view.
        Journey.shown(messages, "您购买的真丝印花长巾已发货，请留意物流信息")
        assertTrue(Launcher.texts(messages).contains("3"))
        // 订单已发货 opens NoticeListUI. It must list 商城, 订单已发货 and the coupon notice, and must not
        // show 预约看房成功.
        Journey.tap(messages, "订单已发货")
        val notices = Launcher.next(messages) as NoticeListUI
        Journey.shown(notices, "优惠券到账")
        val shown = Launcher.texts(notices)
        assertTrue(shown.containsAll(listOf("商城", "订单已发货", "满200减20的平台券已放入您的账户")))
        assertFalse(shown.contains("预约看房成功"))
    }

    @Test
    fun anOpenedPushHandsItsModuleToTheNoticeList() {
        val home = Journey.superAppHome(asBuyer = true)
        // Simulates opening a JPush notification: the broadcast names this package as its category
        // and carries the extra JSON with applicationId MemberShop.
        home.sendBroadcast(Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(home.packageName)
            .putExtra(JPushInterface.EXTRA_EXTRA, "{\"applicationId\":\"MemberShop\"}"))
        // Lets the receiver run before the started activity is read from the application shadow.
        Launcher.idle()
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // The started intent must carry a serializable NotifyExtras under the key NotifyExtras,
        // whose applicationId MemberShop comes from the push JSON.
        assertEquals("MemberShop", (opened.getSerializableExtra("NotifyExtras") as NotifyExtras).applicationId)
        // Robolectric records the receiver's launch without running it, so the intent is started
        // by hand to reach the notice list.
        val notices = Launcher.start(opened) as NoticeListUI
        Journey.shown(notices, "订单已发货")
        Journey.shown(notices, "商城")
        // Walks from the view showing 商城 up through its parents and passes if any of them is
        // selected, because the selected state may sit on a container rather than on the text
        // view.
        assertTrue(generateSequence(Journey.viewWithText(notices.window.decorView, "商城")) { it.parent as? View }.any { it.isSelected })
    }
}
