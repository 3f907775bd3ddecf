/*
 * Covers the member's own screens, reached from the last tab of the super-app home. These are the
 * mine page and its module menu, the service centre, the wallet and a withdrawal, pay and login
 * password changes, the gender dialog, the ID check and the about screen. The private mine helper
 * returns both the home activity and the AppMineFm page: clicks happen on the page, while
 * Launcher.next follows screens started by the home. Most results are checked in Backend.state for
 * member 10001 and polled with idleUntil. The asBuyer false cases start from a member whose wallet
 * tap first leads to SetPayPassUI.
 */
package com.elsaren.app

import android.support.v4.view.ViewPager
import android.view.View
import android.widget.EditText
import com.elsaren.app.fragment.AppMineFm
import com.elsaren.app.ui.AboutUI
import com.elsaren.app.ui.AnnouncementListUI
import com.elsaren.app.ui.AppIssueListUI
import com.elsaren.app.ui.AuthUI
import com.elsaren.app.ui.BankListUI
import com.elsaren.app.ui.ResetPassUI
import com.elsaren.app.ui.ResetPayPassUI
import com.elsaren.app.ui.SecuritySettingUI
import com.elsaren.app.ui.SetPayPassUI
import com.elsaren.app.ui.UserInfoUI
import com.elsaren.app.ui.UserSettingUI
import com.elsaren.app.ui.WalletUI
import com.elsaren.app.ui.WithdrawUI
import com.elsaren.test.Backend
import com.elsaren.test.Journey
import com.elsaren.test.Launcher
import com.elsaren.test.SuperApp
import com.elsaren.test.idleUntil
import com.elsaren.travel.ui.TravelHomeUI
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

/** The member's own side (jobs 30, 31, 76): the mine tab, its service centre, wallet, profile dialogs; ID check, version. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    /**
     * Runs before every test, so a balance or password changed by one case is followed by
     * Backend.reset before the next.
     */
    @Before
    fun backend() = Backend.reset()

    @After
    fun tearDown() = Launcher.tearDown()

    /**
     * Returns a pair so a test can write val (home, mine). The last tab is taken, whatever the
     * number of tabs.
     */
    private fun mine(asBuyer: Boolean): Pair<android.app.Activity, View> {
        val home = Journey.superAppHome(asBuyer)
        Journey.tabs(home).last().performClick()
        return home to Journey.page<AppMineFm>(home)
    }

    @Test
    fun theMineTabShowsTheMemberItsModulesAndTheServiceCentre() {
        val (home, mine) = mine(asBuyer = true)
        // 5000.00 is the buyer's starting balance; the wallet test withdraws 100 of it.
        Journey.shown(mine, "我的余额 ：5000.00")
        Journey.shown(mine, "社区电商")
        assertTrue(Launcher.texts(mine).containsAll(listOf("张小满", Journey.BUYER, "房产", "社区电商")))
        Journey.tap(mine.findViewById<View>(R.id.rvMenu), "社区旅游")
        // 社区旅游 is checked only through the class name on the next started intent; TravelHomeUI
        // itself is never started.
        assertEquals(TravelHomeUI::class.java.name, Launcher.nextScreen(home)!!.component!!.className)
        Journey.tap(mine.findViewById<View>(R.id.rvMenu), "社区电商") // the mall on its mine page
        assertEquals(4, Launcher.next(home).findViewById<ViewPager>(R.id.viewPager).currentItem)

        // Each following screen is reached from the one before: btnService opens the issue list,
        // and btnAnnouncement on that list opens the announcements.
        mine.findViewById<View>(R.id.btnService).performClick()
        val service = Launcher.next(home) as AppIssueListUI
        Journey.shown(service, "忘记登录密码怎么办")
        assertTrue(Launcher.texts(service).containsAll(listOf("账户与安全", "如何设置支付密码", "钱包与支付")))
        service.findViewById<View>(R.id.btnAnnouncement).performClick()
        val announcements = Launcher.next(service) as AnnouncementListUI
        Journey.shown(announcements, "端午节物流安排公告")
        assertTrue(Launcher.texts(announcements).contains("平台服务协议更新"))
    }

    @Test
    fun theWalletWithdrawsToTheMembersBankCard() {
        val (home, mine) = mine(asBuyer = true)
        mine.findViewById<View>(R.id.btnWallet).performClick()
        // Every wallet opening in this class uses Launcher.awaitNext, where most other screens use
        // next.
        val wallet = Launcher.awaitNext(home) as WalletUI
        Journey.shown(wallet, "5000.00")
        wallet.findViewById<View>(R.id.btnWithdraw).performClick()
        val withdraw = Launcher.next(wallet) as WithdrawUI
        withdraw.findViewById<View>(R.id.btnBankCard).performClick()
        val cards = Launcher.next(withdraw) as BankListUI
        // The card picked on the list must then appear on the withdraw screen as 6225880012345678.
        Journey.tap(cards, "招商银行")
        Journey.shown(withdraw, "6225880012345678")
        withdraw.findViewById<EditText>(R.id.etAmount).setText("100")
        // Confirming opens the keyboard dialog, and six taps on its 8 key enter a six-digit
        // password.
        withdraw.findViewById<View>(R.id.btnConfirm).performClick()
        val keys = ShadowDialog.getLatestDialog().findViewById<View>(R.id.keyboardRecycler)
        repeat(6) { Journey.tap(keys, "8") }
        // Success is read from the stored member: 5000.00 minus the 100 typed gives the string
        // 4900.00.
        idleUntil { Backend.state("members", "memberId", "10001").contains("\"balance\":\"4900.00\"") }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun aNewMembersWalletOpensOnceItsFirstPayPasswordIsSet() {
        val (home, mine) = mine(asBuyer = false)
        mine.findViewById<View>(R.id.btnWallet).performClick()
        val setPass = Launcher.awaitNext(home) as SetPayPassUI
        repeat(2) { setPass.findViewById<EditText>(R.id.passInput).setText("666666") } // typed, then again to confirm
        // The screen finishing after save is taken as the password being accepted, before the
        // wallet is tried again.
        setPass.findViewById<View>(R.id.btnSave).performClick()
        idleUntil { setPass.isFinishing }
        Thread.sleep(600) // 钱包 takes no second tap within half a second
        mine.findViewById<View>(R.id.btnWallet).performClick()
        // This time the same tap reaches WalletUI instead of SetPayPassUI.
        assertTrue(Launcher.awaitNext(home) is WalletUI)
    }

    @Test
    fun aFirstPayPasswordSetUnderAccountSecurityOpensTheWallet() {
        val (home, mine) = mine(asBuyer = false)
        mine.findViewById<View>(R.id.btnSecurity).performClick()
        val security = Launcher.next(home) as SecuritySettingUI
        Journey.tap(security, "设置支付密码")
        // Both queues are read. The for-result entry supplies the intent passed to receiveResult
        // below, and the second call only takes the next started activity off its queue.
        val request = shadowOf(security).nextStartedActivityForResult
        shadowOf(security).nextStartedActivity
        // The recorded launch is started by hand, since the security screen's
        // startActivityForResult is only recorded.
        val reset = Launcher.start(request.intent) as ResetPayPassUI
        // Typing waits until contentView is shown, so the fields are filled on the shown form.
        idleUntil { reset.findViewById<View>(R.id.contentView).isShown }
        reset.findViewById<EditText>(R.id.etPass1).setText("666666")
        reset.findViewById<EditText>(R.id.etPass2).setText("666666")
        reset.findViewById<View>(R.id.btnSubmit).performClick()
        idleUntil { reset.isFinishing }
        // Feeds the reset screen's result code back to the security screen. Afterwards its entry
        // must read 修改支付密码 in place of 设置支付密码.
        shadowOf(security).receiveResult(request.intent, shadowOf(reset).resultCode, null)
        Journey.shown(security, "修改支付密码")
        security.finish()
        // With the security screen finished, the wallet opens directly, as in the test above.
        mine.findViewById<View>(R.id.btnWallet).performClick()
        assertTrue(Launcher.awaitNext(home) is WalletUI)
    }

    @Test
    fun aLoginPasswordIsChangedWithTheOldOneBeforeAnyPayPasswordIsSet() {
        val (home, mine) = mine(asBuyer = false)
        mine.findViewById<View>(R.id.btnSecurity).performClick()
        val security = Launcher.next(home) as SecuritySettingUI
        Journey.tap(security, "修改登录密码")
        // The launch for result is started by hand as above, but no result is fed back: the test
        // ends when the reset screen finishes.
        val reset = Launcher.start(shadowOf(security).nextStartedActivityForResult.intent) as ResetPassUI
        assertTrue(reset.findViewById<View>(R.id.tv1).isShown) // the old password is asked for
        // The old password is the account's own Journey.PASSWORD, and the new one, 654321, is
        // typed twice.
        reset.findViewById<EditText>(R.id.etOldPass).setText(Journey.PASSWORD)
        reset.findViewById<EditText>(R.id.etPass1).setText("654321")
        reset.findViewById<EditText>(R.id.etPass2).setText("654321")
        reset.findViewById<View>(R.id.btnSubmit).performClick()
        idleUntil { reset.isFinishing }
    }

    @Test
    fun theProfilesSingleChoiceDialogSetsTheGender() {
        val (home, mine) = mine(asBuyer = true)
        mine.findViewById<View>(R.id.blockUser).performClick()
        val profile = Launcher.next(home) as UserInfoUI
        // Tapping the current gender 男 opens a single-choice dialog, and 女 is picked in its decor
        // view.
        Journey.tap(profile, "男")
        Journey.tap(ShadowDialog.getLatestDialog().window!!.decorView, "女")
        profile.findViewById<View>(R.id.btnSave).performClick()
        // Picking 女 and saving must store gender as the string 2.
        idleUntil { Backend.state("members", "memberId", "10001").contains("\"gender\":\"2\"") }
    }

    @Test
    fun afterTheIdCheckTheBankCardsOpen() {
        val (home, mine) = mine(asBuyer = true)
        // A picture is put into the media store first, so each gallery pick below has an image to
        // return.
        SuperApp.mediaStore(SuperApp.qrPicture("身份证"))
        mine.findViewById<View>(R.id.btnInfo).performClick()
        val settings = Launcher.next(home) as UserSettingUI
        // Before the check, btnBankCard leads to AuthUI instead of the card list.
        settings.findViewById<View>(R.id.btnBankCard).performClick()
        val auth = Launcher.awaitNext(settings) as AuthUI
        auth.findViewById<EditText>(R.id.etName).setText("张小满")
        auth.findViewById<EditText>(R.id.etNumber).setText("330106199001010011")
        // Both card sides take the same four steps: open the chooser dialog, pick 从相册选择, grant the
        // permissions, then pick from the gallery.
        for (side in listOf(R.id.ivFront, R.id.ivOtherSide)) {
            auth.findViewById<View>(side).performClick()
            Journey.tap(ShadowDialog.getLatestDialog().window!!.decorView, "从相册选择")
            Launcher.answerPermissions(auth, true)
            SuperApp.pickFromGallery(auth)
        }
        auth.findViewById<View>(R.id.btnSubmit).performClick()
        // The stored member must carry isAuth 1 before the success toast is awaited.
        idleUntil { Backend.state("members", "memberId", "10001").contains("\"isAuth\":\"1\"") }
        idleUntil { ShadowToast.getTextOfLatestToast() == "认证成功" } // the app has the answer and dropped its cached info
        auth.finish()

        // The same tap after the check must lead to BankListUI, compared by class name rather than
        // cast.
        settings.findViewById<View>(R.id.btnBankCard).performClick()
        assertEquals(BankListUI::class.java.name, (Launcher.awaitNext(settings)).javaClass.name)
    }

    @Test
    fun aboutShowsTheAppsVersion() {
        val (home, mine) = mine(asBuyer = false)
        mine.findViewById<View>(R.id.btnAbout).performClick()
        val about = Launcher.next(home) as AboutUI
        // Only the ending of the version line is matched; the text before it is not asserted.
        assertTrue(Launcher.texts(about).any { it.endsWith("(版本V2.17)") })
    }
}
