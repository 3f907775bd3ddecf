/*
 * A hub screen for the user's auctions. Three buttons open EstateMyAuctionListUI with the "Status"
 * extra set to the matching TYPE_ constant, so that screen starts on that page. The other three
 * buttons open the remind, remind-setting and deposit screens through openUI.
 */
package com.elsaren.estate.ui

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.elsaren.estate.R
import kotlinx.android.synthetic.main.ui_estate_my_auction.*

class EstateMyAuctionUI : EstateFullActionBarOrangeUI(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_estate_my_auction)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, R.string.estate_mine_item2)
    }

    // Views are matched by identity against the synthetic layout views. A view that matches none
    // of the six buttons is ignored.
    override fun onClick(view: View) {
        if (view == btnUnderway) {
            // The "Status" key must be the same string that EstateMyAuctionListUI reads with
            // getIntExtra, or the list falls back to its default of 0.
            var intent = Intent(this, EstateMyAuctionListUI::class.java)
            intent.putExtra("Status", EstateMyAuctionListUI.TYPE_UNDERWAY)
            startActivity(intent)

        } else if (view == btnClosing) {
            var intent = Intent(this, EstateMyAuctionListUI::class.java)
            intent.putExtra("Status", EstateMyAuctionListUI.TYPE_CLOSING)
            startActivity(intent)

        } else if (view == btnFinish) {
            var intent = Intent(this, EstateMyAuctionListUI::class.java)
            intent.putExtra("Status", EstateMyAuctionListUI.TYPE_FINISH)
            startActivity(intent)

        } else if (view == btnRemind) {
            openUI(EstateAuctionRemindUI::class.java)

        } else if (view == btnRemindSetting) {
            openUI(EstateAuctionSettingUI::class.java)

        } else if (view == btnCasheposit) {
            openUI(EstateMyCashepositUI::class.java)
        }
    }
}
