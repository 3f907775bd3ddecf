/*
 * Shows the seller's avatar, nickname and QR code image, all loaded from the seller-info endpoint.
 * onCreate hides the content layout and then calls loadSellerInfo, which sends the request while a
 * dialog is shown. On success it reveals the layout and fills the views, and on failure it shows
 * the error and leaves the content hidden.
 */
package com.elsaren.mall.ui

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.TextView
import com.base.library.showError
import com.base.library.ui.FullActionBarUI
import com.base.library.utils.GlideUtil
import com.base.library.utils.JsonUtil
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.mall.R
import com.elsaren.mall.bean.UserDataBean
import com.elsaren.mall.http.HttpConfig

class MyQrCodeUI : FullActionBarUI() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultFullBarBg(android.R.color.transparent, R.layout.ui_mall_my_qrcode)
        setDayStatus()
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, R.string.mall_qrcode_title)

        // The content stays hidden until the data arrives, so empty views are never shown.
        findViewById<ConstraintLayout>(R.id.contentLayout).visibility = View.GONE

        loadSellerInfo()
    }

    private fun loadSellerInfo() {
        val httpJson = HttpConfig.createJsonParams()
        dialogJsonHttp(true, HttpConfig.mineSellerInfo(httpJson), httpJson) { isSuccess, data ->
            val bean = JsonUtil.getBean(data, UserDataBean::class.java)
            // The views are filled only when the request succeeded, the bean parsed, httpCheck
            // passed and data is non-null.
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                findViewById<ConstraintLayout>(R.id.contentLayout).visibility = View.VISIBLE
                BaseGlideApp.loadCircleAvatar(this, bean.data.headIcon, findViewById(R.id.ivAvatar))
                findViewById<TextView>(R.id.tvName).text = bean.data.nickName

                GlideUtil.load(this, bean.data.qrUrl, findViewById(R.id.ivQrCode))
            } else {
                showError(data, bean)
            }
        }
    }
}
