/*
 * Hosts a booth-picking web page in an AgentWeb view that is opened by start with a URL extra.
 * Every navigation is inspected. A link to special_sale_detail.html is not loaded; instead its
 * query parameters are posted as a BoothSelectEvent, and the screen closes. Any other link loads
 * normally.
 */
package com.elsaren.mall.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.webkit.WebView
import android.widget.LinearLayout
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebViewClient
import com.elsaren.mall.R
import com.elsaren.mall.event.BoothSelectEvent
import kotlinx.android.synthetic.main.mall_ui_web.*
import org.greenrobot.eventbus.EventBus

/**
 * 选择展位
 */
class BoothSelectUI : MallFullActionbarUI() {

    /**
     * Initialized only when a non-empty URL was passed in.
     */
    private lateinit var agentWeb: AgentWeb

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mall_ui_web)
        setNightStatus()
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "选择展位")
        titleHelper.setActionBarLine(true)

        val url = intent.getStringExtra("URL")

        // With no URL, the screen stays open with only its title bar, and agentWeb is never
        // initialized.
        if (url.isNullOrEmpty()) return

        agentWeb = AgentWeb.with(this)//传入Activity
                .setAgentWebParent(webParentLayout, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb的父控件 ，如果父控件为 RelativeLayout ， 那么第二参数需要传入 RelativeLayout.LayoutParams
                .useDefaultIndicator()// 使用默认进度条
                .setWebViewClient(object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                        Log.i("BoothSelectUI", "shouldOverrideUrlLoading:(${view.hashCode()}, $url)")
                        // For example,
                        // ".../h5/index/store/special_sale_detail.html?boothValueList=A1&num=2&quattributeIds=7"
                        // posts BoothSelectEvent("7", "A1", "2"). Missing parameters become null.
                        if (url?.contains("h5/index/store/special_sale_detail.html") == true) {
                            val uri = Uri.parse(url)
                            val boothValueList: String? = uri.getQueryParameter("boothValueList")// 展位名字
                            val num: String? = uri.getQueryParameter("num")// 数量
                            val quattributeIds: String? = uri.getQueryParameter("quattributeIds")// 展位id
                            EventBus.getDefault().post(BoothSelectEvent(quattributeIds, boothValueList, num))
                            finish()
                            // Returning true stops the WebView from loading the detail page
                            // itself.
                            return true
                        } else {
                            return super.shouldOverrideUrlLoading(view, url)
                        }
                    }
                })
                .createAgentWeb()
                .ready()
                .go(url)
        // A scrollbar size of 0 hides the WebView's scrollbars.
        agentWeb.webCreator.webView.scrollBarSize = 0
    }

    companion object {
        /**
         * 入口
         *
         * @param context 上下文
         */
        fun start(context: Context, url: String?) {
            val starter = Intent(context, BoothSelectUI::class.java)
            // A null url is still put into the intent, and onCreate then returns early.
            starter.putExtra("URL", url)
            context.startActivity(starter)
        }
    }
}
