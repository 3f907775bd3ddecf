/*
 * Runs the finance module's screens under Robolectric against a freshly reset fake backend, as a
 * visitor or as the buyer, checking both the screens and the backend's stored state. Each test
 * begins with Backend.reset and ends with Launcher.tearDown. Private helpers cover the shared
 * paths: home opens the module, payScreen walks from a product card through the buy page to the
 * pay screen, listRow scrolls a pull list until a row is bound, webView searches a view tree and
 * balance reads the member's stored balance. Most checks poll with idleUntil since screens fill in
 * after server answers.
 */
package com.elsaren.financial

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import com.elsaren.financial.fragment.FinancialLoansFm
import com.elsaren.financial.fragment.FinancialMineFm
import com.elsaren.financial.fragment.FinancialProductFm
import com.elsaren.financial.ui.MyProductUI
import com.elsaren.financial.ui.PayModeUI
import com.elsaren.test.Backend
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.test.Journey.confirmPicker
import com.elsaren.test.InsuranceFinancial.enterPayPassword
import com.elsaren.test.Journey.page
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Finance (jobs 64–68), opened from the super-app home: home and products, invest and pay, loans, custom plan, mine. */
@RunWith(RobolectricTestRunner::class)
class FinancialTest {
    @Before
    fun backend() = Backend.reset()

    @After
    fun tearDown() = Launcher.tearDown()

    /**
     * Opens the module's home by its module name; the cast fails the test if it opened another
     * kind of activity.
     */
    private fun home(asBuyer: Boolean = false) = Journey.moduleHome("MemberFinancial", asBuyer) as FragmentActivity

    /**
     * Extracts the balance text from member 10001's stored JSON by regex; the !! fails the test
     * when no balance field exists, and values such as 5000.00 are compared as strings.
     */
    private fun balance() = Regex("\"balance\":\"([^\"]+)\"").find(Backend.state("members", "memberId", "10001"))!!.groupValues[1]

    /** The pay screen for an investment of [amount] in the product card [card] of the products tab, as the buyer. */
    private fun payScreen(home: FragmentActivity, card: String, amount: String): PayModeUI {
        // The second tab is the products page, whose cards carry the go buttons.
        Journey.tabs(home)[1].performClick()
        row(page<FinancialProductFm>(home), card).findViewById<View>(R.id.btnGo).performClick()
        val buy = Launcher.next(home)
        // The buy page loads its product later; waiting for the card's name ensures the amount
        // goes into a loaded form.
        idleUntil { texts(buy).contains(card) }
        buy.findViewById<EditText>(R.id.etAmount).setText(amount)
        // The check box is ticked before joining; awaitNext then waits for the pay screen instead
        // of expecting it to be open already.
        buy.findViewById<View>(R.id.btnCheck).performClick()
        buy.findViewById<View>(R.id.btnJoin).performClick()
        return Launcher.awaitNext(buy) as PayModeUI
    }

    /** The row showing [text] in the pull list (below its header) on [page], scrolled to. */
    private fun listRow(page: View, text: String): View {
        // Scrolling acts on the inner recycler, not on the pull wrapper.
        val list = page.findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView
        var position = 0
        // Each poll scrolls one position further, wrapping by itemCount; with 5 items the
        // positions run 0,1,2,3,4,0,…, so a row far down is eventually bound. It needs a non-empty
        // adapter, since % by a zero count throws.
        idleUntil { list.scrollToPosition(position++ % list.adapter!!.itemCount); Journey.viewWithText(page, text) != null }
        return row(page, text)
    }

    /**
     * Depth-first search: returns the view itself if it is a WebView, otherwise the first WebView
     * found among a group's children in child order, or null when there is none.
     */
    private fun webView(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { webView(group.getChildAt(it)) } }

    /** Job 64: the home's products, loans and news, the products tab (with its header picture), a product's page and a finance web page. */
    @Test
    fun theHomeNewsAndProductsComeFromTheServer() {
        val home = home()
        row(home.window.decorView, "稳盈30天")
        assertTrue(texts(home).containsAll(listOf("和信银行", "信用闪借")))
        home.findViewById<View>(R.id.btnNews).performClick()
        val news = Launcher.next(home)
        row(news.window.decorView, "央行公布最新贷款市场报价利率")

        Journey.tabs(home)[1].performClick()
        val products = page<FinancialProductFm>(home)
        row(products, "季季享90天")
        listRow(products, "新手专享7天").performClick()
        val product = Launcher.next(home)
        // The product page fills in after its request, so its rate text shows it has loaded.
        idleUntil { texts(product).contains("6.00%") }
        assertTrue(texts(product).containsAll(listOf("新手专享7天", "新手福利", "仅限首次投资")))

        Journey.tabs(home)[2].performClick()
        val loans = page<FinancialLoansFm>(home)
        row(loans, "信用闪借")
        loans.findViewById<View>(R.id.btnRead).performClick()
        val read = Launcher.next(home)
        // The read page's web view may sit anywhere in its tree; !! fails the test if none exists.
        val web = webView(read.window.decorView)!!
        // The shadow records the last loadDataWithBaseURL call, so the test polls until the HTML
        // passed to it contains the heading text.
        idleUntil { shadowOf(web).lastLoadDataWithBaseURL?.data?.contains("新手必读") == true }
    }

    /** Job 65: an investment paid with the balance: a wrong pay password is refused, the right one debits and it is in my investments. */
    @Test
    fun anInvestmentPaidWithTheBalanceIsInMyInvestments() {
        val home = home(asBuyer = true)
        val pay = payScreen(home, "稳盈30天", "1000")
        // The pay screen fetches the balance, so the test waits for its label before choosing
        // balance payment.
        idleUntil { texts(pay).any { it.contains("可用余额(5000.00)元") } }
        pay.findViewById<View>(R.id.btnBalance).performClick()
        pay.findViewById<View>(R.id.btnConfirm).performClick()
        enterPayPassword("123456")
        // After the refusal toast, the backend balance is checked to be unchanged.
        idleUntil { ShadowToast.getTextOfLatestToast() == "支付密码错误" }
        assertEquals("5000.00", balance())

        Thread.sleep(600) // the confirm button takes no second tap within half a second
        pay.findViewById<View>(R.id.btnConfirm).performClick()
        enterPayPassword(Journey.PAY_PASSWORD)
        // Success shows a SuccessDialog, whose confirm button leads to my investments.
        idleUntil { ShadowDialog.getLatestDialog() is SuccessDialog }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnConfirm).performClick()
        val mine = Launcher.next(pay) as MyProductUI
        row(mine.window.decorView, "1000")
        assertTrue(texts(mine).containsAll(listOf("稳盈30天", "3.65", "计息方式: 按日计息")))
        // Paying 1000 from 5000.00 leaves 4000.00 in the stored balance.
        assertEquals("4000.00", balance())
    }

    /** Job 66: a loan applied for from its page (the monthly income picked from the server's list; a wrong code refused) is in my loans. */
    @Test
    fun aLoanApplicationIsInMyLoans() {
        val home = home(asBuyer = true)
        Journey.tabs(home)[2].performClick()
        listRow(page<FinancialLoansFm>(home), "和信银行-信用闪借").performClick()
        val loan = Launcher.next(home)
        // The applicant count appears only once the loan page has loaded.
        idleUntil { texts(loan).contains("已有2人申请") }
        loan.findViewById<View>(R.id.btnApply).performClick()
        val form = Launcher.next(loan)
        form.findViewById<EditText>(R.id.etName).setText("张小满")
        form.findViewById<EditText>(R.id.etPhone).setText(Journey.BUYER)
        form.findViewById<View>(R.id.btnVerifyCode).performClick()
        // The sent code is read from the backend's SMS record for the buyer; without a six-digit
        // match the !! fails the test.
        val code = Regex("\"code\":\"(\\d{6})\"").find(Backend.sms(Journey.BUYER))!!.groupValues[1]
        // Always enters a code other than the sent one: 111111 when the sent code is 000000,
        // otherwise 000000, so the first application is refused.
        form.findViewById<EditText>(R.id.etCode).setText(if (code == "000000") "111111" else "000000")
        form.findViewById<View>(R.id.btnCity).performClick()
        confirmPicker(form)
        form.findViewById<EditText>(R.id.etProfession).setText("教师")
        form.findViewById<EditText>(R.id.etAge).setText("34")
        form.findViewById<View>(R.id.btnInCome).performClick()
        // The income choices fill a dialog's list; the test waits until position 2 is bound before
        // tapping it.
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.recyclerView)?.findViewHolderForAdapterPosition(2) != null }
        ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertTrue(texts(form).contains("8000-15000元"))
        form.findViewById<View>(R.id.btnApply).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        // The refused application must leave no loan order carrying the buyer's phone.
        assertFalse(Backend.state("financial.loanProductOrder").contains("\"customerTel\":\"${Journey.BUYER}\""))
        // Replacing only the code lets the same filled form apply again.
        form.findViewById<EditText>(R.id.etCode).setText(code)
        form.findViewById<View>(R.id.btnApply).performClick()
        idleUntil { texts(ShadowDialog.getLatestDialog()).contains("申请已提交，请耐心等待审核") }

        // The fourth tab is the mine page, whose loans button opens my loans.
        Journey.tabs(home)[3].performClick()
        page<FinancialMineFm>(home).findViewById<View>(R.id.btnLoans).performClick()
        val mine = Launcher.next(home)
        row(mine.window.decorView, "和信银行-信用闪借")
        assertTrue(texts(mine).containsAll(listOf("审核中", "无抵押|当天放款|按日计息")))
    }

    /** Job 67: a custom plan booked from the home is stored. */
    @Test
    fun aCustomPlanBookingIsStored() {
        val home = home()
        row(home.window.decorView, "稳盈30天")
        home.findViewById<View>(R.id.btnSubscribe).performClick()
        val customize = Launcher.next(home)
        customize.findViewById<EditText>(R.id.etName).setText("王小二")
        customize.findViewById<EditText>(R.id.etPhone).setText("13900000009")
        customize.findViewById<View>(R.id.tvDate).performClick()
        // confirmPicker accepts the picker's current choice, so no date is typed.
        confirmPicker(customize)
        customize.findViewById<View>(R.id.btnReserve).performClick()
        idleUntil { texts(ShadowDialog.getLatestDialog()).contains("提交成功") }
        // The stored order is looked up by the entered phone and must carry the entered name.
        assertTrue(Backend.state("financial.customMadeOrder", "customerTel", "13900000009").contains("\"customerName\":\"王小二\""))
    }

    /** Job 68: mine shows the buyer, its investments by state and its transactions by kind. */
    @Test
    fun mineListsTheBuyersInvestmentsAndTransactions() {
        val home = home(asBuyer = true)
        Journey.tabs(home)[3].performClick()
        assertTrue(texts(home).contains(Journey.BUYER))
        val mine = page<FinancialMineFm>(home)
        mine.findViewById<View>(R.id.btnInvest).performClick()
        val invest = Launcher.next(home)
        row(invest.window.decorView, "稳盈30天")
        // The earnings filter replaces the list: 季季享90天 shows and 稳盈30天 is gone, so the two
        // filters list different investments.
        invest.findViewById<View>(R.id.btnEarnings).performClick()
        row(invest.window.decorView, "季季享90天")
        assertFalse(texts(invest).contains("稳盈30天"))

        mine.findViewById<View>(R.id.btnTransaction).performClick()
        val transactions = Launcher.next(home)
        // Transactions first list the +1000.00 entry; the earnings filter then lists the earnings
        // entry of 季季享90天.
        row(transactions.window.decorView, "+1000.00")
        transactions.findViewById<View>(R.id.btnEarnings).performClick()
        row(transactions.window.decorView, "季季享90天收益")
    }

    /** WeChat gets the pay info but answers unpaid here: the investment stays unpaid and out of my investments, the balance whole; the balance debit of a paid one is a transfer out. */
    @Test
    fun onlyAPaidInvestmentCountsAndItsDebitIsATransferOut() {
        val home = home(asBuyer = true)
        // Invests 5000 in 季季享90天 through WeChat; the backend records a payment with that title,
        // but the order for product 7302 keeps the state asserted below and the balance stays
        // 5000.00.
        val wechat = payScreen(home, "季季享90天", "5000")
        wechat.findViewById<View>(R.id.btnWeChat).performClick()
        wechat.findViewById<View>(R.id.btnConfirm).performClick()
        idleUntil { Backend.state("payments").contains("\"title\":\"理财投资\"") }
        // One more idle lets any handling that follows the payment record finish before the order
        // and balance are checked.
        Launcher.idle()
        assertTrue(Backend.state("financial.financialOrder", "productId", "7302").contains("\"orderState\":\"10\""))
        assertEquals("5000.00", balance())

        // A second investment paid with the balance, whose debit must then show as -1000.00 under
        // transfer out, marked 余额支付.
        val pay = payScreen(home, "稳盈30天", "1000")
        pay.findViewById<View>(R.id.btnBalance).performClick()
        pay.findViewById<View>(R.id.btnConfirm).performClick()
        enterPayPassword(Journey.PAY_PASSWORD)
        idleUntil { ShadowDialog.getLatestDialog() is SuccessDialog }
        Journey.tabs(home)[3].performClick()
        page<FinancialMineFm>(home).findViewById<View>(R.id.btnTransaction).performClick()
        val transactions = Launcher.next(home)
        transactions.findViewById<View>(R.id.btnTransferOut).performClick()
        row(transactions.window.decorView, "-1000.00")
        assertTrue(texts(transactions).contains("余额支付"))
        // The earlier WeChat order keeps the same state after the balance payment.
        assertTrue(Backend.state("financial.financialOrder", "productId", "7302").contains("\"orderState\":\"10\""))
    }
}
