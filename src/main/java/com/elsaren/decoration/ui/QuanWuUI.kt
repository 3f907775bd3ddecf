/*
 * Shows a whole-house customization page whose body text comes from the server. startUI opens it
 * with no extras. onCreate sets the title, makes the appointment button place a phone call and
 * starts one content request with an empty JSON body. On success the content area is made visible
 * and filled with the returned text. On any failure an error is shown and the content area is not
 * touched.
 */
package com.elsaren.decoration.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.widget.TextView
import com.base.library.showError
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.jiajialeCallPhone
import com.umeng.analytics.MobclickAgent
import com.elsaren.decoration.R
import com.elsaren.decoration.bean.ContentBean

// 全屋定制
class QuanWuUI : DecorationFullActionbarUI() {
    companion object {
        fun startUI(context: Context) {
            // No extras are added, so the screen needs no input to start.
            context.startActivity(Intent(context, QuanWuUI::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_decoration_quanwu)
        MobclickAgent.onEvent(JiaJiaLeApplication.getInstance(), "045")
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "全屋定制")
        findViewById<TextView>(R.id.btnAppointment).setOnClickListener {
            jiajialeCallPhone()
        }
        loadQuanWuContent()
    }

    private fun loadQuanWuContent() {
        // No request parameters are needed, so an empty JSON object is sent.
        dialogJsonHttp(true, "http://api.example/api/Index/GetQuanWuInfo", JsonObject()) { isSuccess, result ->
            val bean = JsonUtil.getBean(result, ContentBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                // The content area is made visible only here, after a valid reply, and in the same
                // step its text is filled.
                findViewById<NestedScrollView>(R.id.contentView).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvContent).text = bean.data!!.content
            } else {
                showError(result, bean)
            }
        }
    }
}
