/*
 * Shows a fixed list of fragments as pager pages. Each fragment is added to the manager without a
 * container, and its view is then put into the pager by hand. Pages are never detached. The
 * callback passed in runs once, with the pager's current page, after the first update finishes.
 */
package com.base.library.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup

class SupportFragmentAdapter(private val fmManager: FragmentManager, private val fms: List<Fragment>, private val finishUpdate: ((Int) -> Unit) = {}) : PagerAdapter() {

    // Makes sure the callback runs only on the first finishUpdate.
    private var isFirst: Boolean = true

    override fun finishUpdate(container: ViewGroup) {
        super.finishUpdate(container)
        if (isFirst) {
            if (container is ViewPager) {
                finishUpdate.invoke(container.currentItem)
            }
            isFirst = false
        }
    }

    override fun getCount(): Int = fms.size

    // This holds because instantiateItem returns the fragment's view itself as the page key.
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = fms[position]
        if (!fragment.isAdded) {
            val ft = fmManager.beginTransaction()
            ft.add(fragment, fragment.javaClass.simpleName)
            ft.commitAllowingStateLoss()
            // Runs the add at once so the fragment's view exists before the next line reads it.
            fmManager.executePendingTransactions()
        }
        // A view already attached from an earlier instantiate is not added a second time.
        if (fragment.view!!.parent == null)
            container.addView(fragment.view)
        return fragment.view!!
    }

    // Page views are kept in the container
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
    }
}
