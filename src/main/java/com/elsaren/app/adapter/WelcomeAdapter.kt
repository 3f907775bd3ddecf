/*
 * Feeds a view pager three full-screen welcome pages, one for each background drawable. The pager
 * asks for each page when it needs it and drops it later, which adds or removes the view. Only the
 * last page gets a button that saves a preference and moves on to the home screen.
 */
package com.elsaren.app.adapter

import android.app.Activity
import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.base.library.utils.PreferenceUtils
import com.elsaren.app.R
import com.elsaren.app.ui.AppHomeUI

class WelcomeAdapter(private val context: Context) : PagerAdapter() {
    private val drawables = intArrayOf(R.drawable.welcome_1, R.drawable.welcome_2, R.drawable.welcome_3)

    override fun getCount(): Int = drawables.size
    /**
     * Each page's key is its own view, so an identity check matches them.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Inflated with no parent because it is added to the container below.
        val view = View.inflate(context, R.layout.item_welcome_ui, null)
        view.setBackgroundResource(drawables[position])
        // With three drawables only position 2 passes this check; the other pages leave the button
        // as the layout defines it.
        if (position == drawables.size - 1) {
            view.findViewById<ImageView>(R.id.btnCance).visibility = View.VISIBLE
            view.findViewById<ImageView>(R.id.btnCance).setOnClickListener {
                // Stores "1" under "Privacy", opens home, then closes this screen. The cast needs
                // the adapter to be built with an Activity context.
                PreferenceUtils.setPrefString(context, "Privacy", "1")
                AppHomeUI.start(context)
                (context as Activity).finish()
            }
        }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as? View)
    }
}
