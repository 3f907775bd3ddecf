/*
 * Shows a company's special services as a plain list that loads once and has no paging. start
 * passes the company id under "ID", and onCreate sends it straight into loadCompanyFeature. That
 * call makes one request behind a loading dialog and puts the returned services into
 * FeatureAdapter. The empty view is set on the pull view, so it covers the case where the list
 * comes back with nothing.
 */
package com.elsaren.decoration.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.showError
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.utils.JsonUtil
import com.elsaren.decoration.R
import com.elsaren.decoration.bean.CompanyServiceBean
import com.elsaren.decoration.config.HttpConfig
import kotlinx.android.synthetic.main.item_decoration_company_feature.view.*
import kotlinx.android.synthetic.main.layout_decoration_pullview.*

class CompanyFeatureListUI:DecorationFullActionbarUI() {
    private lateinit var adapter: FeatureAdapter

    companion object {
        fun start(context: Context, companyId:String ?) {
            val intent = Intent(context, CompanyFeatureListUI::class.java)
            intent.putExtra("ID", companyId)
            context.startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_decoration_pullview)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "特色服务")


        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty, pullView, false)

        emptyView.findViewById<TextView>(R.id.tvMessage).text = "暂无特色服务"

        // No pull listener is set here, unlike the crafts list, so the only load is the one made
        // in onCreate.
        adapter = FeatureAdapter()
        pullView.setAdapter(adapter, emptyView)
        loadCompanyFeature(intent.getStringExtra("ID"))
    }

    private fun loadCompanyFeature(companyId: String ?) {
        val json = HttpConfig.createJsonParams()
        json.addProperty("companyId", companyId)
        // The first argument, true, asks for the loading dialog to be shown while this single
        // request runs.
        dialogJsonHttp(true, HttpConfig.companyServiceList(json), json, callback = { isSuccess, jsonStr ->
            val bean = JsonUtil.getBean(jsonStr, CompanyServiceBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck()) {
                // Whatever list the response holds replaces the adapter's current contents.
                adapter.resetNotify(bean.data)
            } else {
                // On failure the loading dialog is closed explicitly before the error is shown.
                closeLoadingDialog()
                showError(jsonStr, bean)
            }
        })
    }

    // This is an inner class so that it can pass the activity as the adapter's context through
    // this@CompanyFeatureListUI.
    private inner class FeatureAdapter: BaseRecyclerAdapter<CompanyServiceBean.CompanyService>(this@CompanyFeatureListUI){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_decoration_company_feature, parent, false))
        }

        /**
         * Each service fills one row: its title goes to tvTitle and its info text goes to
         * tvContent.
         */
        override fun onBindViewHolder(holder: RecyclerHolder, bean: CompanyServiceBean.CompanyService) {
            holder.itemView.tvTitle.text = bean.title
            holder.itemView.tvContent.text = bean.info

        }
    }
}
