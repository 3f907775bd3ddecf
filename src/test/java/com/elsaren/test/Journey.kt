package com.elsaren.test

import android.app.Activity
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import com.base.library.view.HomeTabButton
import com.base.library.view.HomeTabGroup
import com.elsaren.app.R
import com.elsaren.app.ui.AppHomeUI
import com.elsaren.app.ui.LoginUI
import com.elsaren.app.ui.LoginUINew
import com.elsaren.app.ui.RegisterUI
import com.elsaren.mall.ui.MallHomeUI
import com.fensator.app.JiaJiaLeApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The ways a user reaches the app's main screens, from the launcher on, through the screens the app itself joins:
 * the mall home, a log-in, a new account's super-app home and the module homes its entries open.
 */
object Journey {
    /** the seeded buyer (stubs/server/README.md): balance 5000.00, pay password 888888 */
    const val BUYER = "13800000001"
    const val PASSWORD = "123456"
    const val PAY_PASSWORD = "888888"

    /** The mall home: the launcher started, its permissions granted and the privacy consent given. */
    fun mallHome(): MallHomeUI {
        val welcome = Launcher.launch()
        idleUntil { shadowOf(welcome).lastRequestedPermission != null || shadowOf(welcome).peekNextStartedActivity() != null }
        Launcher.answerPermissions(welcome, true)
        ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btnConfirm)?.performClick()
        return Launcher.next(welcome) as MallHomeUI
    }

    /** The tab buttons of a home screen's bottom bar, in order. */
    fun tabs(home: Activity): List<HomeTabButton> {
        val group = home.findViewById<HomeTabGroup>(R.id.tabGroup)
        return (0 until group.childCount).map { group.getChildAt(it) }.filterIsInstance<HomeTabButton>()
    }

    /** The login screen behind the LoginUINew that [from] started (a screen that asked for a login). */
    fun loginScreen(from: Activity): LoginUI {
        val welcomeBack = Launcher.awaitNext(from) as LoginUINew
        welcomeBack.findViewById<View>(R.id.btnToLogin).performClick()
        return Launcher.next(welcomeBack) as LoginUI
    }

    /** Logs in on the login screen that [from] asked for; the user is back on [from] when this returns. */
    fun logIn(from: Activity, phone: String = BUYER, password: String = PASSWORD) {
        val login = loginScreen(from)
        login.findViewById<EditText>(R.id.etPhone).setText(phone)
        login.findViewById<EditText>(R.id.etPass).setText(password)
        login.findViewById<View>(R.id.btnLogin).performClick()
        idleUntil { login.isFinishing }
    }

    /** The mall home with the buyer logged in through the login that its cart tab asks for. */
    fun mallHomeLoggedIn(): MallHomeUI {
        val home = mallHome()
        tabs(home)[3].performClick()
        logIn(home)
        return home
    }

    /**
     * The super-app home: a new account registered on the login screen (the only way the app opens this home),
     * then, [asBuyer], logged out on its mine tab and logged in again as the seeded buyer.
     */
    fun superAppHome(asBuyer: Boolean = false, phone: String = "13900000009"): AppHomeUI {
        val mall = mallHome()
        tabs(mall)[3].performClick()
        val login = loginScreen(mall)
        login.findViewById<View>(R.id.btnRegister).performClick()
        val register = Launcher.next(login) as RegisterUI
        register.findViewById<EditText>(R.id.etPhone).setText(phone)
        register.findViewById<View>(R.id.btnVerification).performClick()
        val code = Backend.smsCode(phone)
        register.findViewById<EditText>(R.id.etVerification).setText(code)
        register.findViewById<EditText>(R.id.etPass).setText(PASSWORD)
        register.findViewById<View>(R.id.btnRegister).performClick()
        val home = Launcher.awaitNext(register) as AppHomeUI
        Launcher.answerPermissions(home, true) // its location
        idleUntil { JiaJiaLeApplication.city != null }
        if (asBuyer) {
            tabs(home).last().performClick()
            Launcher.idle()
            home.findViewById<View>(R.id.btnLogout).performClick()
            logIn(home)
        }
        return home
    }

    /** The names of the modules' rows in the 发现 catalogue. */
    private val catalogueRows = mapOf("MemberShop" to "社区电商", "MemberDecoration" to "装修", "MemberCollege" to "商学院",
        "MemberCar" to "汽车", "MemberInsurance" to "保险", "MemberFinancial" to "财富中心", "MemberTourism" to "社区旅游")

    /**
     * The module home that a user opens from the super-app home: the estate's from the 房产 tab, every other module's
     * from its row in the 发现 catalogue (HomeFindUI) that the 发现 tab opens.
     */
    fun moduleHome(code: String, asBuyer: Boolean = false): Activity {
        val home = superAppHome(asBuyer)
        if (code == "MemberHouse") {
            home.findViewById<View>(R.id.tabEstate).performClick()
            return Launcher.next(home)
        }
        home.findViewById<View>(R.id.tabFind).performClick()
        val find = Launcher.next(home)
        tapInList(find.window.decorView, catalogueRows.getValue(code))
        return Launcher.next(find)
    }

    /** The first shown view under [root] whose text is [text]. */
    fun viewWithText(root: View, text: String): View? {
        if (!root.isShown) return null
        if (root is android.widget.TextView && root.text?.toString()?.trim() == text) return root
        if (root !is ViewGroup) return null
        return (0 until root.childCount).asSequence().mapNotNull { viewWithText(root.getChildAt(it), text) }.firstOrNull()
    }

    /** Waits until [root] shows every one of [texts]. */
    fun shown(root: View, vararg texts: String) = idleUntil { texts.all { viewWithText(root, it) != null } }

    fun shown(activity: Activity, vararg texts: String) = shown(activity.window.decorView, *texts)

    /** The row (the item view of its list) that shows [text] on [root], once it shows. */
    fun row(root: View, text: String): View {
        shown(root, text)
        var view = viewWithText(root, text)!!
        while (view.parent !is RecyclerView) view = view.parent as View
        return view
    }

    fun row(activity: Activity, text: String): View = row(activity.window.decorView, text)

    /** Waits until [root] shows [text], then taps the view around it that answers a tap (its row, tab or button). */
    fun tap(root: View, text: String) {
        shown(root, text)
        var view: View = viewWithText(root, text)!!
        while (!view.hasOnClickListeners() && view.parent is View) view = view.parent as View
        view.performClick()
        Launcher.idle()
    }

    fun tap(activity: Activity, text: String) = tap(activity.window.decorView, text)

    /** Taps [text] as [tap] does once the first list under [root] shows it, that list swiped up until it does. */
    fun tapInList(root: View, text: String) {
        val list = list(root)!!
        idleUntil { (viewWithText(root, text) != null).also { if (!it) list.scrollBy(0, list.height / 2) } }
        tap(root, text)
    }

    private fun list(view: View): RecyclerView? = view as? RecyclerView
        ?: (0 until ((view as? ViewGroup)?.childCount ?: 0)).asSequence().mapNotNull { list((view as ViewGroup).getChildAt(it)) }.firstOrNull()

    /** The view of the page [fragment] of [home]'s pager (the pager adds each page under its class's simple name). */
    fun page(home: Activity, fragment: String): View {
        Launcher.idle()
        return (home as FragmentActivity).supportFragmentManager.findFragmentByTag(fragment)!!.view!!
    }

    /** The view of [home]'s page that is a [T] (its only one), once it has one. */
    inline fun <reified T : Fragment> page(home: FragmentActivity): View {
        idleUntil { home.supportFragmentManager.fragments.any { it is T && it.view != null } }
        return home.supportFragmentManager.fragments.filterIsInstance<T>().single().view!!
    }

    /** The wheels of the picker under [root], first column first. */
    private fun wheels(root: View): List<NumberPicker> = when (root) {
        is NumberPicker -> listOf(root)
        is ViewGroup -> (0 until root.childCount).flatMap { wheels(root.getChildAt(it)) }
        else -> emptyList()
    }

    /** Turns the first wheel of the picker showing in a dialog to [value], once it shows. */
    fun turnFirstWheel(value: Int) {
        fun showing(): List<NumberPicker> = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { wheels(it.window!!.decorView) }.orEmpty()
        idleUntil { showing().isNotEmpty() }
        showing().first().value = value
    }

    /** Confirms (确定) the picker showing over [activity] or in a dialog, once it shows. */
    fun confirmPicker(activity: Activity) {
        fun sheet(): View? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
            ?.let { viewWithText(it, "确定") } ?: viewWithText(activity.window.decorView, "确定")
        idleUntil { sheet() != null }
        sheet()!!.performClick()
        Launcher.idle()
    }
}
