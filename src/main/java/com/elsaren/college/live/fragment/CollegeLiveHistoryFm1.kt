/*
 * Defines a tab page fragment that only supplies its layout id; its view setup and tab selection
 * hooks do nothing.
 */
package com.elsaren.college.live.fragment

import com.base.library.view.HomeTabButton
import com.fensator.app.fm.JiaJiaLeFm
import com.elsaren.college.R

class CollegeLiveHistoryFm1():JiaJiaLeFm() {
    override val layout: Int=R.layout.college_live_fm_1
    private var categoryId :String?=null

    /**
     * Stores the category id and returns the fragment, so the call can be chained onto the
     * constructor.
     */
    fun setCategoryId(categoryId :String?):CollegeLiveHistoryFm1{
        this.categoryId=categoryId
        return this
    }
    override fun initViews() {

    }

    override fun onSelect(index: Int, button: HomeTabButton?) {
    }



}
