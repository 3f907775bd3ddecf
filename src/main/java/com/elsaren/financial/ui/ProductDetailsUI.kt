/*
 * Shows one financial product fetched by id: the screen opens with its content hidden, requests
 * the product, then fills the views, feature list and embedded web page from the response. The
 * product id arrives as an intent extra, and the loaded product is kept in a field that the two
 * buttons later read. Scrolling the page fades the toolbar title in, and the product state picks
 * the header colour and whether the join button appears.
 */
package com.elsaren.financial.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView

import com.base.library.initDefaultSetting
import com.base.library.showError
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.ui.FullActionBarUI
import com.base.library.ui.WebUI
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.elsaren.financial.R
import com.elsaren.financial.bean.Product
import com.elsaren.financial.bean.ProductBean
import com.elsaren.financial.config.HttpConfig

class ProductDetailsUI : FullActionBarUI() {

    companion object {
        /**
         * A null id is sent as an empty string, so the "ID" extra is always present.
         */
        fun start(context: Context, id: String?) {
            val intent = Intent(context, ProductDetailsUI::class.java)
            intent.putExtra("ID", id ?: "")
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultFullBarBg(R.color.c_fb6451, R.layout.ui_financial_product_details)
        setDayStatus()
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "产品详情")

        productId = intent.getStringExtra("ID")
        // Kept hidden until loadData gets a usable product, so the empty layout never shows.
        findViewById<ConstraintLayout>(R.id.contentView).visibility = View.GONE
        findViewById<RecyclerView>(R.id.featureRecycler).layoutManager = LinearLayoutManager(this)
        // Turned off so the list scrolls as part of the outer NestedScrollView instead of on its
        // own.
        findViewById<RecyclerView>(R.id.featureRecycler).isNestedScrollingEnabled = false
        featureAdapter = FeatureAdapter()
        findViewById<RecyclerView>(R.id.featureRecycler).adapter = featureAdapter
        findViewById<WebView>(R.id.webView).initDefaultSetting()
        findViewById<TextView>(R.id.btnDetails).setOnClickListener {
            WebUI.start(this, "详情", data.contentUrl)
        }
        findViewById<TextView>(R.id.btnJoin).setOnClickListener {
            ProductBuyUI.start(this, data.id)
        }
        // The title's alpha is min(scrollY, canScrollHeight) / canScrollHeight, clamped to 0..1;
        // if 60dp were 180px, a scrollY of 90 gives 0.5 and anything past 180 gives 1.
        val canScrollHeight = DisplayUtil.dp2px(60f)
        titleHelper.tvTitle?.alpha = 0f
        findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            titleHelper.tvTitle?.alpha =
                    Math.min(scrollY, canScrollHeight).toFloat() / canScrollHeight
        })
        loadData()
    }

    private lateinit var productId: String
    /**
     * Set only when the details request succeeds; the button handlers read it.
     */
    private lateinit var data: Product
    private lateinit var featureAdapter: FeatureAdapter

    private fun onBindData() {
        // Only state "20" gets the red header and a visible join button; any other value, null
        // included, gets the dark header and hides the button.
        if (data.state == "20") {
            titleHelper.fullBar?.setBackgroundResource(R.color.c_fb6451)
            findViewById<View>(R.id.view).setBackgroundResource(R.color.c_fb6451)
            findViewById<TextView>(R.id.btnJoin).visibility = View.VISIBLE
        } else {
            titleHelper.fullBar?.setBackgroundColor(Color.parseColor("#3d4762"))
            findViewById<View>(R.id.view).setBackgroundColor(Color.parseColor("#3d4762"))
            findViewById<TextView>(R.id.btnJoin).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tvName).text = data.name
        findViewById<TextView>(R.id.tvRate).text = "${data.incomeRate}%"
        findViewById<TextView>(R.id.tvDay).text = data.deadline
        findViewById<TextView>(R.id.tvAmount).text = data.minAmount
        findViewById<TextView>(R.id.tvSurplusAmount).text = data.balanceAmount
        findViewById<TextView>(R.id.tvSurplusRate).text = data.proportion

        findViewById<TextView>(R.id.tvRefundMode).text = "一次性还本付息"
        findViewById<TextView>(R.id.tvRefundDate).text = "投资期限满${data.deadline}天"

        // Replaces the adapter's list with the product's labels, one row per label.
        featureAdapter.resetNotify(data.label)


        // A proportion such as "45.8%" becomes 45.8 after the sign is removed and 45 after toInt
        // truncates it; a null or empty value leaves the bar unchanged.
        if (data.proportion?.isNotEmpty() == true) {
            findViewById<ProgressBar>(R.id.progressBar).progress =
                    data.proportion!!.replace("%", "").trim().toDouble().toInt()
        }
        findViewById<WebView>(R.id.webView).loadUrl(data.contentUrl)
    }


    /**
     * Sends the product id as JSON and binds the result in the callback, so onBindData only runs
     * after data has been assigned.
     */
    private fun loadData() {
        val params = HttpConfig.createJsonParams()
        params.addProperty("productId", productId)
        dialogJsonHttp(true, HttpConfig.productDetails(params), params, { isOk, json ->
            val result = JsonUtil.getBean(json, ProductBean::class.java)
            val newData = result?.data
            // Content is shown only when the request succeeded, the JSON parsed, httpCheck passed
            // and data is present; any other outcome goes to showError with the raw json and
            // whatever parsed.
            if (isOk && result != null && result.httpCheck() && newData != null) {
                findViewById<ConstraintLayout>(R.id.contentView).visibility = View.VISIBLE
                data = newData
                onBindData()
            } else {
                showError(json, result)
            }
        })
    }

    /**
     * Declared inner so it can pass the activity as its context.
     */
    private inner class FeatureAdapter : BaseRecyclerAdapter<Product.Label>(this) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val itemView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_financial_product_feature, parent, false)
            return RecyclerHolder(itemView)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: Product.Label) {
            // The row number is the adapter position plus one, so the first label is numbered 1.
            holder.setText(R.id.tvFeature, "特点" + (holder.adapterPosition + 1))
            holder.setText(R.id.tvTitle, bean.labelName)
            holder.setText(R.id.tvInfo, bean.labelInfo)
        }
    }


}
