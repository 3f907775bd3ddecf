/*
 * Serves as the auction hub page. It sets an orange image title bar with the hub layout and opens
 * one of six screens depending on which entry is tapped.
 */
package com.elsaren.estate.ui

import android.os.Bundle
import android.view.View
import com.base.library.ui.FullActionBarUI
import com.elsaren.estate.R

/**
 * 拍卖
 */
class EstateAuctionUI : FullActionBarUI() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This class extends FullActionBarUI directly, so it passes both the bar image and the
        // layout to setDefaultFullBarBg itself instead of going through setContentView.
        setDefaultFullBarBg(R.mipmap.estate_title_bg_orange, R.layout.ui_estate_auction)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "拍卖")
    }

    // The entries of the layout call this through android:onClick.
    fun onClick(view: View) {
        // Ids not listed here are ignored.
        when (view.id) {
            R.id.btnCourt -> openUI(EstateAuctionCourtUI::class.java)
            R.id.btnPersonal -> openUI(EstateAuctionPersonalUI::class.java)
            R.id.btnMyAuction -> openUI(EstateMyAuctionUI::class.java)
            R.id.btnReturn -> openUI(EstateMyReturnUI::class.java)
            R.id.btnDeposit -> openUI(EstateMyDepositUI::class.java)
            R.id.btnBankCards -> openUI(EstateMyBankCardsUI::class.java)
        }
    }
}
