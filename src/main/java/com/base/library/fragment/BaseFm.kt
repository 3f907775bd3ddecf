/*
 * A base fragment that inflates a layout, ties itself to its host activity and runs the subclass's
 * initViews once the view exists. Subclasses give a layout id, either by overriding getLayout() or
 * by setting the layout property, and may override machiningContentView to wrap that layout. Every
 * lifecycle step is logged with the hash code. When the view is torn down, HTTP work tagged with
 * the fragment is cancelled. Status bar calls are passed to the host activity.
 */
package com.base.library.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.library.logTag
import com.base.library.config.StatusBarConfig
import com.base.library.http.HttpManager
import com.base.library.ui.BaseUI
import com.base.library.utils.LogUtil
import com.base.library.view.HomeTabButton
import com.base.library.view.HomeTabGroup

abstract class BaseFm : Fragment(), HomeTabGroup.OnCheckedChangeListener, StatusBarConfig {
    // getter renamed on the JVM so it does not clash with Fragment.getContext()
    @get:JvmName("getContext_2")
    lateinit var context: BaseUI

    /** The fragment's view; throws while there is none (support 28's Fragment has no requireView) */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")

    /**
     * The layout, for the fragments that give it as `override val layout` instead of overriding getLayout(). Typed
     * Int? so its JVM getter (getLayout()Ljava/lang/Integer;) stays apart from getLayout()I.
     */
    open val layout: Int? = null

    /**
     * Falls back to the layout property, so a subclass that overrides neither gets a
     * NullPointerException from the !! at inflation time.
     */
    open fun getLayout(): Int = layout!!

    abstract fun initViews()

    override fun onReSelect(index: Int, button: HomeTabButton?) {}

    override fun onSelect(index: Int, button: HomeTabButton?) {}

    override fun onUnSelect(index: Int, button: HomeTabButton?) {}

    /**
     * Uses attachToRoot false, so the view only picks up layout params from the container and is
     * not added to it; onCreateView returns whatever this gives.
     */
    open fun machiningContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(getLayout(), container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.i("FmLifeCycle ", logTag + ": onCreate(" + hashCode() + ")")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        LogUtil.i("FmLifeCycle ", logTag + ": onCreateView(" + hashCode() + ")")
        // Set before machiningContentView so wrappers can use it. A host that is not a BaseUI
        // throws ClassCastException here, and getStr, getColor and the status bar calls fail if
        // they are used before this runs.
        context = activity as BaseUI
        return machiningContentView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.i("FmLifeCycle ", logTag + ": onViewCreated(" + hashCode() + ")")
        // Runs after onCreateView has returned the view, so getView and requireView work inside
        // initViews.
        initViews()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        LogUtil.i("FmLifeCycle ", logTag + ": onDestroyView(" + hashCode() + ")")
        // The fragment itself is the tag, so requests registered under it are cancelled when the
        // view is torn down, before super runs.
        HttpManager.cancelHttpWithTag(this)
        super.onDestroyView()
    }

    override fun onDestroy() {
        LogUtil.i("FmLifeCycle ", logTag + ": onDestroy(" + hashCode() + ")")
        super.onDestroy()
    }

    fun <T : View> getView(viewId: Int): T {
        // Searches only this fragment's view and throws if there is none yet; the caller picks T.
        return view!!.findViewById<T>(viewId)
    }

    fun getStr(strId: Int): String {
        // 0 is never a valid resource id, so getStr(0) returns "" instead of calling Resources.
        return if (strId == 0) {
            ""
        } else context.resources.getString(strId)
    }

    fun getColor(color: Int): Int {
        return ContextCompat.getColor(context, color)
    }

    fun initStatusBarHeight(titleLayoutId: Int) {
        // Finds the title layout in this fragment's view by id and hands it to StatusBarConfig's
        // own initStatusBarHeight.
        super.initStatusBarHeight(getView<ViewGroup>(titleLayoutId))
    }

    /**
     * A fragment does not own the window, so these status bar calls are passed to the host
     * activity.
     */
    override fun setApi19TransparentStatusBar() {
        context.setApi19TransparentStatusBar()
    }

    override fun setDayStatus() {
        context.setDayStatus()
    }

    override fun setNightStatus() {
        context.setNightStatus()
    }
}
