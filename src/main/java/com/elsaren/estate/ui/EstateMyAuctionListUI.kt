/*
 * Shows the user's auctions in three ViewPager pages (underway, closing, finished), with three
 * buttons acting as tabs. onCreate builds one fragment per type and opens the page named by the
 * "Status" extra. It then marks the matching button through onClick before the click listeners are
 * attached. onClick keeps a single button selected and switches the pager without animation.
 */
package com.elsaren.estate.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View

import com.base.library.adapter.SupportFragmentAdapter
import com.elsaren.estate.R
import com.elsaren.estate.fragment.EstateMyAuctionFm
import kotlinx.android.synthetic.main.ui_estate_my_auction_list.*

import java.util.ArrayList

class EstateMyAuctionListUI : EstateFullActionBarOrangeUI(), View.OnClickListener {

    private val fms: MutableList<Fragment> = ArrayList()

    companion object {
        const val TYPE_UNDERWAY = 0
        const val TYPE_CLOSING = 1
        const val TYPE_FINISH = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_estate_my_auction_list)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, R.string.estate_mine_item2)


        // The order of these adds must follow the TYPE_ values, because setCurrentItem here and in
        // onClick uses those constants directly as page indices.
        fms.add(EstateMyAuctionFm().setType(TYPE_UNDERWAY))
        fms.add(EstateMyAuctionFm().setType(TYPE_CLOSING))
        fms.add(EstateMyAuctionFm().setType(TYPE_FINISH))
        viewPager.adapter = SupportFragmentAdapter(supportFragmentManager, fms)

        var status = intent.getIntExtra("Status", 0)
        viewPager.setCurrentItem(status, false)

        // Any Status other than TYPE_CLOSING or TYPE_FINISH selects the underway button. For
        // example, Status 2 selects btnFinish and shows page 2.
        when (status) {
            TYPE_CLOSING -> onClick(btnClosing)
            TYPE_FINISH -> onClick(btnFinish)
            else -> onClick(btnUnderway)
        }

        btnUnderway.setOnClickListener(this)
        btnClosing.setOnClickListener(this)
        btnFinish.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        // Clicking the button that is already selected does nothing. At creation no button is
        // selected yet, so the first call from onCreate always goes through.
        if (view.isSelected) {
            return
        }

        // All three are cleared first, so after each click only the clicked view remains selected.
        btnUnderway.isSelected = false
        btnClosing.isSelected = false
        btnFinish.isSelected = false
        view.isSelected = true
        if (view == btnUnderway) {
            viewPager.setCurrentItem(TYPE_UNDERWAY, false)

        } else if (view == btnClosing) {
            viewPager.setCurrentItem(TYPE_CLOSING, false)

        } else if (view == btnFinish) {
            viewPager.setCurrentItem(TYPE_FINISH, false)

        }
    }
}
