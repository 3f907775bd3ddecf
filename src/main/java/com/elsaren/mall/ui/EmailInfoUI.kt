/*
 * Shows the details of one email notice passed in through the intent and lets the user delete it.
 * The notice's id is kept in emailId, which the read, detail and delete requests all send. An
 * unread notice is marked read first, then the details are requested, and the content stays hidden
 * until that reply is bound. Successful read and delete replies are posted on EventBus as
 * SystemMessageEvents carrying emailId, and a delete also closes the screen.
 */
package com.elsaren.mall.ui

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.base.library.bean.BaseBean
import com.base.library.dialog.MessageDialog
import com.base.library.showToast
import com.base.library.toList
import com.base.library.utils.JsonUtil
import com.google.gson.JsonArray
import com.elsaren.mall.R
import com.elsaren.mall.adapter.EmailImageRemoteAdapter
import com.elsaren.mall.bean.EmailInfoBean
import com.elsaren.mall.bean.EmailNoticeBean
import com.elsaren.mall.enum_.SystemMessageEnum
import com.elsaren.mall.event.SystemMessageEvent
import com.elsaren.mall.http.HttpConfig
import org.greenrobot.eventbus.EventBus

class EmailInfoUI : MallFullActionbarUI() {

    /**
     * Set once in onCreate before any request; an absent id becomes an empty string, and that
     * value is still sent.
     */
    private lateinit var emailId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_email_info)
        setNightStatus()

        val contentLayout = findViewById<LinearLayout>(R.id.contentLayout)
        // Hidden until loadEmailInfo gets a usable reply, so a failed load leaves only the title
        // bar.
        contentLayout.visibility = View.GONE

        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, R.string.mall_details)
        titleHelper.showRightText(true, R.string.delete)
        titleHelper.setActionBarLine(true)

        val email = intent.getSerializableExtra("BEAN") as EmailNoticeBean.EmailNotice
        emailId = email.id ?: ""
        // Any value other than "1", null included, counts as unread; the read and detail requests
        // are sent without waiting for each other.
        if (email.isRead != "1") {
            readEmail()
        }
        loadEmailInfo()
    }

    /**
     * Fills the views from the server's detail data, not the intent's notice; the name line comes
     * from the separate TITLE extra.
     */
    private fun bindEmailData(email: EmailNoticeBean.EmailNotice) {
        findViewById<TextView>(R.id.tvTitle).text = email.title
        findViewById<TextView>(R.id.tvName).text = intent.getStringExtra("TITLE")
        findViewById<TextView>(R.id.tvContent).text = email.contents
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            // One span laid out horizontally gives a single sideways-scrolling row of pictures.
            layoutManager = GridLayoutManager(this@EmailInfoUI, 1, LinearLayoutManager.HORIZONTAL, false)
            adapter = EmailImageRemoteAdapter(this@EmailInfoUI, email.pictures.toList())
        }
        if (findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount == 0) {
            findViewById<View>(R.id.recyclerLine).visibility = View.GONE
        }
    }

    override fun rightClick(v: View) {
        // The delete is sent only after the user confirms, with the id in a one-element idList
        // array as readEmail does.
        MessageDialog(this).setMessage(getString(R.string.mall_email_delete)).setConfirmClick(View.OnClickListener {
            val params = HttpConfig.createJsonParams()
            val idList = JsonArray()
            idList.add(emailId)
            params.add("idList", idList)
            jsonHttp(HttpConfig.messageDelete(params), params, { s, result ->
                val bean = JsonUtil.getBean(result, BaseBean::class.java)
                // On any failure the screen stays open with no message.
                if (s && bean != null && bean.httpCheck()) {
                    showToast(this, bean.getMessage())
                    EventBus.getDefault().post(SystemMessageEvent(SystemMessageEnum.EmailDelete, emailId))
                    finish()
                }
            })
        }).show()
    }

    private fun loadEmailInfo() {
        val params = HttpConfig.createJsonParams()
        params.addProperty("id", emailId)
        jsonHttp(HttpConfig.messageEmailInfo(params), params, { s, result ->
            val bean = JsonUtil.getBean(result, EmailInfoBean::class.java)
            // A missing data object counts as failure and leaves the content hidden.
            if (s && bean != null && bean.httpCheck() && bean.data != null) {
                findViewById<LinearLayout>(R.id.contentLayout).visibility = View.VISIBLE
                bindEmailData(bean.data!!)
            }
        })
    }

    private fun readEmail() {
        val params = HttpConfig.createJsonParams()
        val idList = JsonArray()
        idList.add(emailId)
        params.add("idList", idList)
        jsonHttp(HttpConfig.messageRead(params), params, { s, result ->
            val bean = JsonUtil.getBean(result, BaseBean::class.java)
            if (s && bean != null && bean.httpCheck()) {
                EventBus.getDefault().post(SystemMessageEvent(SystemMessageEnum.EmailRead, emailId))
            }
        })
    }
}
