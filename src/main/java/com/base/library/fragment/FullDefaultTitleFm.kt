/*
 * Puts every subclass's own layout below a shared title bar. It inflates fm_full_title as a
 * LinearLayout, inflates the subclass's layout against it and appends that layout at full width
 * and height. It then builds a DefaultTitleHelper around the title views. The helper's left and
 * right taps go to the overridable leftClick and rightClick, and by default leftClick finishes the
 * host activity.
 */
package com.base.library.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.base.library.R
import com.base.library.config.DefaultTitleHelper

abstract class FullDefaultTitleFm : BaseFm() {
    /**
     * Assigned only in machiningContentView, so reading it before onCreateView throws.
     */
    lateinit var titleHelper: DefaultTitleHelper
        @JvmName("titleHelper") get
        private set

    /** Java-style accessor that several fragments call */
    fun getTitleHelper(): DefaultTitleHelper = titleHelper

    override fun machiningContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val layout = inflater.inflate(R.layout.fm_full_title, container, false) as LinearLayout
        // The LinearLayout is passed as the container so the subclass's root gets LinearLayout
        // params, but it is not attached until addView below.
        val customView = super.machiningContentView(inflater, layout, savedInstanceState)
        val rootView = layout.findViewById<View>(R.id.titleLayout)
        val titleView = layout.findViewById<View>(R.id.defaultActionBar)
        titleHelper = DefaultTitleHelper(rootView, titleView, titleClick)
        layout.addView(customView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
        return layout
    }

    /**
     * Initialized at construction, before onCreateView can run, so it is set when
     * machiningContentView uses it. It forwards taps to the open methods so subclasses override
     * them without implementing the interface.
     */
    private val titleClick: DefaultTitleHelper.TitleClickListener =
        object : DefaultTitleHelper.TitleClickListener {
            override fun leftClick(v: View) {
                this@FullDefaultTitleFm.leftClick(v)
            }

            override fun rightClick(v: View) {
                this@FullDefaultTitleFm.rightClick(v)
            }
        }

    open fun leftClick(v: View) {
        context.finish()
    }

    open fun rightClick(v: View) {

    }
}
