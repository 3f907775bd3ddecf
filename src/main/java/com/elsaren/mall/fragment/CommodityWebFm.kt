/*
 * Shows a commodity's text-and-image page in a WebView, from either a link or raw html.
 * setHtmlContent stores the content, and it and initViews both call load, which runs only once
 * both the WebView and the content exist, so the two may arrive in either order.
 */
package com.elsaren.mall.fragment

import android.view.ViewGroup
import android.webkit.WebView
import com.base.library.fragment.BaseFm
import com.base.library.initDefaultSetting
import com.elsaren.mall.R

/**
 * 商品详情的图文页：网页链接或 html 内容；内容可在视图创建前给出，创建后再加载
 */
class CommodityWebFm : BaseFm() {

    private var content: String? = null
    private var webView: WebView? = null

    override fun getLayout(): Int = R.layout.fm_mall_commodity_web

    override fun initViews() {
        webView = view!!.findViewById(R.id.webView)
        webView!!.initDefaultSetting()
        load()
    }

    fun setHtmlContent(content: String?) {
        this.content = content
        load()
    }

    private fun load() {
        val webView = webView ?: return
        val content = content ?: return
        if (content.startsWith("http://") || content.startsWith("https://")) {
            webView.loadUrl(content)
        } else {
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null)
        }
    }

    override fun onDestroyView() {
        // Detaching before destroy frees the WebView, and clearing the field makes a later
        // setHtmlContent only store the content.
        webView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            it.destroy()
        }
        webView = null
        super.onDestroyView()
    }
}
