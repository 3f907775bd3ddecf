/*
 * Keeps app-wide page state. Registering activityLifecycleCallbacks on the Application is what
 * fills activitys in creation order and keeps the resumed count that appInForeground and
 * foregroundActivity read. On destroy it asks HttpManager to cancel work tagged with that Activity
 * before dropping it from the list. A separate chain, started from fixViewMultiClickInShortTime,
 * walks a window's view tree after every global layout and uses reflection on View's listener
 * storage to swap each existing click listener for an OnMultiClickListener wrapping it. The
 * version helpers read PackageInfo for the app's own package.
 */
package com.base.library

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AbsListView
import com.base.library.config.OnMultiClickListener
import com.base.library.http.HttpManager
import com.base.library.utils.LogUtil

/**
 * Singleton, so activitys and resumed are shared process-wide and only changed from lifecycle
 * callbacks, which Android delivers on the main thread.
 */
object AppManager {

    /** [Activity] 列表 */
    @JvmField
    val activitys = ArrayList<Activity>()

    /** Java-style accessor that several pages call */
    fun getActivitys(): ArrayList<Activity> = activitys

    /**
     * Callback shape for token-expiry handling; the implementer gets the Activity to act on, for
     * example to leave the page.
     */
    interface TokenInvalidListener {
        fun tokenInvalid(context: Activity)
    }

    /**
     * Null until assigned, so any caller must handle it being absent.
     */
    var tokenInvalidListener: TokenInvalidListener? = null

    /** 抽离页面生命周期回调 */
    val activityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        // Appending on create keeps the newest live page at the end of the list, which is what
        // foregroundActivity reads.
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            LogUtil.i("UiLifeCycle", activity.logTag + ": onCreate(" + activity.hashCode() + ")")
            activitys.add(activity)
        }

        override fun onActivityStarted(activity: Activity) {
            LogUtil.i("UiLifeCycle", activity.logTag + ": onStart(" + activity.hashCode() + ")")
        }

        override fun onActivityResumed(activity: Activity) {
            LogUtil.i("UiLifeCycle", activity.logTag + ": onResume(" + activity.hashCode() + ")")
            // Pause of the old page comes before resume of the new one, so switching from A to B
            // takes resumed from 1 to 0 and back to 1, and it stays above zero only while some
            // page is resumed.
            resumed += 1
        }

        override fun onActivityPaused(activity: Activity) {
            LogUtil.i("UiLifeCycle", activity.logTag + ": onPause(" + activity.hashCode() + ")")
            resumed -= 1
        }

        override fun onActivityStopped(activity: Activity) {
            LogUtil.i("UiLifeCycle", activity.logTag + ": onStop(" + activity.hashCode() + ")")
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {
            LogUtil.i("UiLifeCycle", activity.logTag + ": saveInstanceState(" + activity.hashCode() + ")")
        }

        override fun onActivityDestroyed(activity: Activity) {
            // Cancelling before removal means work tagged with this Activity is cancelled while
            // the page is still listed.
            HttpManager.cancelHttpWithTag(activity)
            LogUtil.i("UiLifeCycle", activity.logTag + ": onDestroy(" + activity.hashCode() + ")")
            activitys.remove(activity)
        }
    }

    /**
     * The listener is never removed, so every layout pass re-walks the whole decor tree, and views
     * added later also get wrapped.
     */
    private fun fixViewMultiClickInShortTime(activity: Activity) {
        // 每次布局完成后重新给所有 View 设置点击拦截
        activity.window.decorView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                proxyOnClick(activity.window.decorView)
            }
        })
    }

    /**
     * View.OnClickListener 代理拦截点击回调
     */
    private fun proxyOnClick(view: View?) {
        // Hidden views and their whole subtrees are skipped here; they are picked up on a later
        // layout pass once visible.
        if (view == null || view.visibility != View.VISIBLE) return
        if (view is ViewGroup) {
            // AbsListView 和 RecyclerView 本身不设置点击拦截，但仍然遍历它们的子 View
            if (view !is AbsListView && view !is RecyclerView) {
                // A clickable container such as a LinearLayout gets its own listener wrapped as
                // well as its children's.
                getClickListenerForView(view)
            }
            val viewGroup = view
            for (i in 0..viewGroup.childCount) {
                // 递归遍历所有的子 View，越界时 getChildAt 返回 null
                proxyOnClick(viewGroup.getChildAt(i))
            }
        } else {
            getClickListenerForView(view)
        }
    }

    /** 获取 View 的 OnClickListener，并替换新的 OnClickListener，使 View 设置的 OnClickListener 不会在短时间内频繁触发 */
    private fun getClickListenerForView(view: View) {
        try {
            // Every reflection step below sits in this try, so a missing method or field only
            // prints a stack trace and leaves the view's listener unchanged.
            val viewClass = Class.forName("android.view.View")
            // 获取基本信息 ListenerInfo，包含各种监听器回调的接口，例如：OnFocusChangeListener、 OnClickListener、OnTouchListener 等等
            val getListenerInfoMethod = viewClass.getDeclaredMethod("getListenerInfo")
            if (!getListenerInfoMethod.isAccessible) {
                // 保证这个方法是可访问的
                getListenerInfoMethod.isAccessible = true
            }
            // 获取 View 的 ListenerInfo
            val listenerInfo = getListenerInfoMethod.invoke(view)
            // 获取 OnClickListener
            val listenerInfoClass = Class.forName("android.view.View\$ListenerInfo")
            val fieldMOnClickListener = listenerInfoClass.getDeclaredField("mOnClickListener") ?: return
            if (!fieldMOnClickListener.isAccessible) {
                // 保证这个字段是可访问的
                fieldMOnClickListener.isAccessible = true
            }
            // 获取 mode 为 private 修饰的 mOnClickListener 字段，从而获取 View 的 OnClickListener
            val mOnClickListener = fieldMOnClickListener.get(listenerInfo) as View.OnClickListener?
            // 已经是 OnMultiClickListener 的不再重复代理
            if (mOnClickListener is OnMultiClickListener) {
                Log.e("OnClickListenerProxy", "不需要在加工")
                return
            }
            // 创建自定义的 OnMultiClickListener，进行点击代理拦截回调
            mOnClickListener?.let {
                Log.e("OnClickListenerProxy", "加工为自定义代理点击")
                fieldMOnClickListener.set(listenerInfo, OnMultiClickListener(it))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** 当前最前台页面 */
    val foregroundActivity: Activity
        get() = activitys[activitys.size - 1]

    /** 是否可见 */
    fun appInForeground(): Boolean = resumed > 0

    /** 当前是否可见数量 */
    private var resumed: Int = 0

    /**
     * 获取app版本号
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getAppVersionCode(context: Context): Int {
        val packageManager: PackageManager = context.packageManager
        // Flags 0 asks for the basic PackageInfo only; a missing package surfaces as
        // NameNotFoundException, as declared above.
        val packInfo: PackageInfo = packageManager.getPackageInfo(context.packageName, 0)
        return packInfo.versionCode
    }

    /**
     * Same lookup as getAppVersionCode, so the same NameNotFoundException can propagate even
     * though it is not declared here.
     */
    fun getAppVersionName(context: Context): String? {
        val packageManager: PackageManager = context.packageManager
        val packInfo: PackageInfo = packageManager.getPackageInfo(context.packageName, 0)
        return packInfo.versionName
    }
}
