/*
 * A bottom sheet dialog that shows product parameters as a list of name and value rows, above a
 * WebView for extra content. The caller builds it, then calls setData with the parameter list and
 * setUrl with the page to load, in either order. setUrl returns the dialog so calls can be chained
 * before show. The finish button and touches outside both close it.
 */
package com.elsaren.mall.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebView
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.initDefaultSetting
import com.base.library.view.MaxRecyclerView
import com.elsaren.mall.R
import com.elsaren.mall.bean.CommodityDetailsBean

/**
 * function: 商品参数
 */
class ProductParamsDialog(context: Activity) : Dialog(context, R.style.dialog_bottom) {

    /**
     * Assigned in init only after setContentView, so setData works only once construction has
     * finished.
     */
    private val adapter: ProductParamsAdapter

    init {
        //填充对话框的布局
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_mall_product_params, null)

        //初始化布局
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        // 获取屏幕宽度
        val dm = DisplayMetrics()
        val wm = context.windowManager
        wm.defaultDisplay.getMetrics(dm)
        // A minimum width equal to the screen width in pixels makes the content fill the bottom
        // edge of the screen.
        view.setMinimumWidth(dm.widthPixels)
        window!!.attributes.apply {
            gravity = Gravity.BOTTOM
            // Passing the changed attributes to onWindowAttributesChanged applies the bottom
            // gravity to the window.
            onWindowAttributesChanged(this)
        }
        setCanceledOnTouchOutside(true)
        setContentView(view)

        findViewById<TextView>(R.id.btnFinish).setOnClickListener {
            // 完成
            dismiss()
        }

        findViewById<MaxRecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
        }
        adapter = ProductParamsAdapter(context)
        findViewById<MaxRecyclerView>(R.id.recyclerView).adapter = adapter

        findViewById<WebView>(R.id.webView).apply {
            initDefaultSetting()
        }

    }

    /**
     * A null list is passed straight to resetNotify; how it refills the list and redraws is
     * handled by the adapter's base class.
     */
    fun setData(params: MutableList<CommodityDetailsBean.ProductParams>?) {
        adapter.resetNotify(params)
    }

    /**
     * Loads the page into the WebView set up in init and returns this. A null url is passed to
     * loadUrl unchanged.
     */
    fun setUrl(url: String?): ProductParamsDialog {
        findViewById<WebView>(R.id.webView).apply {
            loadUrl(url)
        }
        return this
    }

    class ProductParamsAdapter(context: Context) : BaseRecyclerAdapter<CommodityDetailsBean.ProductParams>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_mall_product_params, parent , false))
        }

        /**
         * Joins every propertyValue with commas. For values Red and Blue the loop builds
         * ",Red,Blue", and the substring then drops the leading comma to give "Red,Blue".
         */
        override fun onBindViewHolder(holder: RecyclerHolder, bean: CommodityDetailsBean.ProductParams) {
            holder.itemView.findViewById<TextView>(R.id.tvProductKey).text = bean.propertyName
            var productVaule = ""
            bean.valueList?.apply {
                forEach {
                    productVaule += ",${it.propertyValue}"
                }
            }
            // A null or empty valueList leaves the string empty, and this check skips it, so the
            // value text is blank.
            if (productVaule.length > 1) {
                productVaule = productVaule.substring(1)
            }
            holder.itemView.findViewById<TextView>(R.id.tvProductValue).text = productVaule
        }

    }
}
