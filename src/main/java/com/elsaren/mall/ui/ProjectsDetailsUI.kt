/*
 * Shows one project's details, fetched from the server using the "ID" extra that start() places on
 * the launching intent. onCreate builds the views, a LoadingHelper and a horizontal tag list, then
 * calls getProjectDetail. On success, that method fills the text fields, the tag adapter and the
 * dial button; on failure, it shows the error view. The contact dialog is created on first tap and
 * reuses the same "ID" extra to send a name and phone through addContact.
 */
package com.elsaren.mall.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.base.library.getError
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.BaseBean
import com.base.library.config.divider.LinearDecoration
import com.base.library.controller.LoadingHelper
import com.base.library.ui.FullUI
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.mall.R
import com.elsaren.mall.bean.ProjectDetailBean
import com.elsaren.mall.dialog.ProjectsContactDialog
import com.elsaren.mall.http.HttpConfig

class ProjectsDetailsUI : FullUI() {

    companion object {
        /**
         * orderId is stored under "ID", the key that both getProjectDetail and addContact read
         * back as projectId.
         */
        fun start(context: Context, orderId: String? = null) {
            val intent = Intent(context, ProjectsDetailsUI::class.java)
            intent.putExtra("ID", orderId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_projects_details)

        setDayStatus()
        initStatusBarHeight(findViewById<FrameLayout>(R.id.titleLayout))

        // The trailing lambda calls getProjectDetail again, so anything LoadingHelper invokes it
        // for repeats the request.
        loadingHelper = LoadingHelper(this, findViewById(R.id.loadingLayout), findViewById(R.id.contentLayout)) {
            getProjectDetail()
        }

        findViewById<ConstraintLayout>(R.id.btnPhone).setMultipleClick {
            // The dialog is built once and then reused; its callback hands the entered name and
            // phone to addContact.
            if (projectsContactDialog == null) {
                projectsContactDialog = ProjectsContactDialog(this) { name, phone ->
                    addContact(name, phone)
                }
            }
            projectsContactDialog?.show()
        }

        // Tags scroll horizontally, with a 22dp leading border and 11dp between items.
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rv).addItemDecoration(
            LinearDecoration(this)
                .setBorder(DisplayUtil.dp2px(22f), 0, 0, 0)
                .setDivider(DisplayUtil.dp2px(11f))
        )
        // This must be assigned before getProjectDetail runs, because the success callback calls
        // adapter.resetNotify on this lateinit field.
        adapter = Adapter()
        findViewById<RecyclerView>(R.id.rv).adapter = adapter
        getProjectDetail()
    }

    private var projectsContactDialog: ProjectsContactDialog? = null
    private lateinit var adapter: Adapter
    inner class Adapter : BaseRecyclerAdapter<String>(this@ProjectsDetailsUI) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_projects_tag, parent, false))
        }

        /**
         * Each bound item is a plain string written into tvName.
         */
        override fun onBindViewHolder(holder: RecyclerHolder, bean: String) {
            super.onBindViewHolder(holder, bean)
            holder.itemView.findViewById<TextView>(R.id.tvName).text = bean
        }
    }

    private lateinit var loadingHelper: LoadingHelper
    private fun getProjectDetail() {
        val jsonObject = JsonObject()
        jsonObject.addProperty("projectId", intent.getStringExtra("ID"))
        // The callback treats the load as successful only if the call succeeded, the body parsed,
        // httpCheck passed and data is non-null; any other case goes to the error view.
        jsonHttp(HttpConfig.getProjectDetail(jsonObject), jsonObject, { isOk: Boolean, json: String ->
            val result = JsonUtil.getBean(json, ProjectDetailBean::class.java)
            if (isOk && result != null && result.httpCheck() && result.data != null) {
                loadingHelper.showContentView()

                // type "1" shows the enterprise section, any other type the unit section
                findViewById<ConstraintLayout>(R.id.UnitLayout).visibility = if (result.data!!.type == "1") View.GONE else View.VISIBLE
                findViewById<ConstraintLayout>(R.id.enterpriseLayout).visibility = if (result.data!!.type == "1") View.VISIBLE else View.GONE

                findViewById<TextView>(R.id.tvTitle).text = result.data!!.name
                findViewById<TextView>(R.id.tvType).text = result.data!!.city + " | " + result.data!!.typeName
                findViewById<TextView>(R.id.tvDescription).text = result.data!!.categoryName

                BaseGlideApp.loadRound(this, result.data!!.icon, findViewById<ImageView>(R.id.iv))

                findViewById<TextView>(R.id.tvMsg).text = result.data!!.introduction

                // Three tag strings are passed, with missing values replaced: a null stage becomes
                // empty, and for example amount 50 with proportion 10 gives "¥ 50万" and "投资占股10%".
                adapter.resetNotify(mutableListOf(
                    "${result.data!!.stage ?: ""}",
                    "¥ ${result.data!!.amount ?: "0"}万",
                    "投资占股${result.data!!.proportion ?: "0"}%"
                ))

                // company and contents are written into both the enterprise and unit sections, so
                // whichever section the type check left visible shows them.
                findViewById<TextView>(R.id.tv2).text = result.data!!.company
                findViewById<TextView>(R.id.tv8).text = result.data!!.contents
                findViewById<TextView>(R.id.tv4).text = result.data!!.legalPerson
                findViewById<TextView>(R.id.tvUnit2).text = result.data!!.company
                findViewById<TextView>(R.id.tvUnit4).text = result.data!!.contents

                // The listener is set again on every successful load. telephone is read when the
                // button is tapped, and ACTION_DIAL only opens the dialer with the number filled
                // in.
                findViewById<ConstraintLayout>(R.id.btnCall).setMultipleClick {
                    val phone = result.data!!.telephone
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
                    startActivity(intent)
                }

            } else {
                // getError builds the message from the raw json and the parsed result, which may
                // be null here.
                loadingHelper.showErrorView(getError(json, result))
            }
        })
    }

    private fun addContact(name: String, phone: String) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("projectId", intent.getStringExtra("ID"))
        jsonObject.addProperty("userName", name)
        jsonObject.addProperty("telephone", phone)
        // On success, the server's message is shown as a toast; otherwise the getError text is
        // shown.
        dialogJsonHttp(true, HttpConfig.addContact(jsonObject), jsonObject, { isOk: Boolean, json: String ->
            val result = JsonUtil.getBean(json, BaseBean::class.java)
            if (isOk && result != null && result.httpCheck()) {
                showToast(result.getMessage())
            } else {
                showToast(getError(json, result))
            }
        })
    }
}
