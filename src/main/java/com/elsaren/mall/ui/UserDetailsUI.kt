/*
 * Shows one contact's profile and lets the user add or remove them as a friend, open their store
 * or brochure, or start a chat. onCreate hides the content and calls loadData with the "ID" extra,
 * which start puts there. Only a successful response assigns data, reveals the content and calls
 * bindData. The click handlers and the friend requests all read data. On success, deleteFriend
 * clears isFriend and calls bindData again to swap the friend buttons.
 */
package com.elsaren.mall.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.base.library.bean.BaseBean
import com.base.library.dialog.MessageDialog
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.JsonUtil
import com.fensator.app.config.glide.BaseGlideApp
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.elsaren.mall.R
import com.elsaren.mall.bean.UserDataBean
import com.elsaren.mall.http.HttpConfig
import kotlinx.android.synthetic.main.ui_mall_user_details.*

class UserDetailsUI : MallFullActionbarUI(), View.OnClickListener {
    private var messageDialog: MessageDialog? = null
    // Assigned only in loadData's success callback; bindData and every click handler read it, so
    // they rely on a successful load first.
    private lateinit var data: UserDataBean.UserData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_user_details)
        setNightStatus()
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, R.string.mall_ui_user_details)
        titleHelper.setActionBarLine(true)

        // Kept hidden until a profile arrives, so an empty or failed load leaves nothing shown.
        contentLayout.visibility = View.GONE
        // The extra is sent as the imId of the contact-info request.
        loadData(intent.getStringExtra("ID"))

        btnStore.setOnClickListener {
            // Store and brochure open only when the profile carries a store id; otherwise the tap
            // does nothing.
            if (!data.storeId.isNullOrEmpty()) {
                StoreDetailsUILIn.start(this, data.storeId)
            }
        }

        btnBrochure.setOnClickListener {
            if (!data.storeId.isNullOrEmpty()) {
                val intent = Intent(this, BrochureUI::class.java)
                intent.putExtra("ID", data.storeId)
                startActivity(intent)
            }
        }

        btnDelete.setOnClickListener(this)
        btnAddFriend.setOnClickListener(this)
        btnSendMessage.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v) {
            btnDelete -> {
                // The dialog is built on the first tap and reused, so its confirm action is wired
                // to deleteFriend only once.
                if (messageDialog == null) {
                    messageDialog = MessageDialog(this)
                    messageDialog!!.message = getString(R.string.mall_ui_user_details_delete_hint)
                    messageDialog!!.setConfirmClick(View.OnClickListener {
                        deleteFriend()
                    })
                }
                messageDialog!!.show()
            }

            btnAddFriend -> {
                addFriend()
            }

            btnSendMessage -> {
                val mapNim = HashMap<String, String>()
                mapNim.put("menuType", "Other")
                // Opens a one-to-one chat with the contact's imId and passes menuType Other as
                // extra data to the chat screen.
                NimUIKit.startChatUI(this, SessionTypeEnum.P2P, data.imId, mapNim)
            }
        }
    }

    private fun bindData() {
        // Account types "2" and "3" leave the store and brochure buttons as the layout has them;
        // any other type, including null, hides both.
        when (data.accountType) {
            "2" -> {
            }
            "3" -> {
            }

            else -> {
                btnStore.visibility = View.GONE
                btnBrochure.visibility = View.GONE
            }
        }

        val headIcon = data.headIcon
        BaseGlideApp.load(this, headIcon, ivAvatar)
        // Falls back to nickName only when realName is null; an empty realName is still shown as
        // is.
        tvName.text = data.realName ?: data.nickName
        tvStore.text = data.storeName

        tvNickName.text = String.format(
            getString(R.string.mall_ui_user_details_nickname),
            data.nickName ?: ""
        )

        // Missing address parts become empty strings. For example, province "A", city null,
        // district "C" and address "D" give "ACD".
        tvAddress.text = String.format(
            "%s", "${data.province ?: ""}${data.city ?: ""}${data.district ?: ""}${data.address ?: ""}"
        )
        tvPhone.text = data.account

        // Exactly one of delete and add is visible: isFriend 1 shows delete, and any other value
        // shows add.
        if (data.isFriend == 1) {
            btnAddFriend.visibility = View.GONE
            btnDelete.visibility = View.VISIBLE
        } else {
            btnDelete.visibility = View.GONE
            btnAddFriend.visibility = View.VISIBLE
        }
    }

    /**
     * 加载数据
     */
    private fun loadData(imId: String?) {
        // A null or empty id sends no request, so the content stays hidden.
        if (imId.isNullOrEmpty()) return
        val params = HttpConfig.createJsonParams()
        params.addProperty("imId", imId)
        dialogJsonHttp(true, HttpConfig.messageContactInfo(params), params,
            { success, json ->
                val entity = JsonUtil.getBean(json, UserDataBean::class.java)
                // Success needs the transport flag, a parsed body that passes httpCheck and a
                // non-null data part; anything else goes to showError.
                if (success && entity != null && entity.httpCheck() && entity.data != null) {
                    data = entity.data!!
                    contentLayout.visibility = View.VISIBLE
                    bindData()
                } else {
                    showError(json, entity)
                }
            })
    }

    /**
     * 添加好友
     */
    private fun addFriend() {
        val params = HttpConfig.createJsonParams()
        params.addProperty("imId", data.imId)
        dialogJsonHttp(true, HttpConfig.messageAddFriend(params), params,
            { success, json ->
                val entity = JsonUtil.getBean(json, BaseBean::class.java)
                // Success only shows a toast; isFriend and the buttons are left unchanged here.
                if (success && entity != null && entity.httpCheck()) {
                    showToast(entity.getMessage())
                } else {
                    showError(json, entity)
                }
            })
    }

    /**
     * 解除好友
     */
    private fun deleteFriend() {
        val params = HttpConfig.createJsonParams()
        params.addProperty("imId", data.imId)
        dialogJsonHttp(true, HttpConfig.messageDeleteFriend(params), params,
            { success, json ->
                val entity = JsonUtil.getBean(json, BaseBean::class.java)
                if (success && entity != null && entity.httpCheck()) {
                    // Marks the contact as no longer a friend locally and rebinds, so add replaces
                    // delete without reloading the profile.
                    data.isFriend = 0
                    bindData()
                    showToast(entity.getMessage())
                } else {
                    showError(json, entity)
                }
            })
    }

    companion object {
        /**
         * Stores id under "ID", the key onCreate reads.
         */
        fun start(context: Context, id: String?) {
            val intent = Intent(context, UserDetailsUI::class.java)
            intent.putExtra("ID", id)
            context.startActivity(intent)
        }
    }
}
