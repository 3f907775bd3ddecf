/*
 * Input panel action that opens ContactsUI in Card mode and handles the result under its own
 * request code.
 */
package com.netease.im.actions

import android.content.Intent
import com.base.library.R
import com.netease.nim.uikit.business.session.actions.BaseAction
import com.elsaren.mall.enum_.ContactsSelectType
import com.elsaren.mall.ui.ContactsUI
import java.io.Serializable

class CardAction : BaseAction(R.mipmap.im_card, R.string.input_panel_card), Serializable {

    private val cardRequestCode = 101

    override fun onClick(premissionCheck: Boolean) {
        // Passes the session account and a request code built from cardRequestCode.
        ContactsUI.start(activity, ContactsSelectType.Card, account, makeRequestCode(cardRequestCode))
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result without an Intent is ignored.
        data ?: return
        if (cardRequestCode == requestCode) {
        }
    }
}
