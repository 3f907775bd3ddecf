package com.elsaren.test

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View

/** Steps of the college and travel tests: a home's pager page, and the list row that shows a text. */
object CollegeTravel {
    /** The view of the page [fragment] of [home]'s pager (the pager adds each page under its class's simple name). */
    fun page(home: FragmentActivity, fragment: String): View = home.supportFragmentManager.findFragmentByTag(fragment)!!.view!!

    /** The row (the item view of its list) that shows [text] on [root], once it shows. */
    fun row(root: View, text: String): View {
        idleUntil { Journey.viewWithText(root, text) != null }
        var view = Journey.viewWithText(root, text)!!
        while (view.parent !is RecyclerView) view = view.parent as View
        return view
    }
}
