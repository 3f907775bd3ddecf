/*
 * Opens a web page or a piece of HTML inside an AgentWeb view under the title bar, and can record
 * that a course item was opened. start packs the title, address, course and item ids and a content
 * flag into the Intent. onCreate reads them back and loads the address directly, or in content
 * mode loads about:blank and then the Url extra as HTML text. It also exposes a JavaScript object
 * named android to the page. The lifecycle methods pass pause, resume and destroy on to the
 * WebView only when onCreate actually built it.
 */
package com.elsaren.college.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.webkit.WebView
import com.base.library.showError
import com.base.library.bean.BaseBean
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.fensator.app.JiaJiaLeApplication
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebCreator
import com.elsaren.college.R
import com.elsaren.college.config.HttpConfig
import java.io.Serializable

class CollegeWebUI : CollegeFullActionbarUI() {
    companion object {
        fun start(
            context: Context,
            title: String?,
            url: String?,
            courseId: String? = null,
            itemId: String? = null,
            isContent: Boolean? = null
        ) {
            // A null title becomes an empty string. A null isContent is stored as a null
            // Serializable, which getBooleanExtra later reads as false.
            val intent = Intent(context, CollegeWebUI::class.java)
            intent.putExtra("Title", title ?: "")
            intent.putExtra("Url", url)
            intent.putExtra("CourseId", courseId)
            intent.putExtra("ItemId", itemId)
            intent.putExtra("Enable", isContent as Serializable?)
            context.startActivity(intent)
        }
    }

    /**
     * Stays uninitialized when the Url extra is null or empty, which is why every lifecycle
     * override checks isInitialized first.
     */
    private lateinit var agentWeb: AgentWeb

    override fun  onCreate(savedInstanceState:Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultFullBarBg(android.R.color.white, R.layout.ui_college_web)
        //设置状态栏暗黑样式
        setNightStatus()

        getTitleHelper().showBack(true, 0)
        getTitleHelper().showTitle(true, intent.getStringExtra("Title"))
        getTitleHelper().setActionBarLine(true)
        getTitleHelper().setLightMode(false)

        val url: String? = intent.getStringExtra("Url")
        if (url != null && url.isNotEmpty()) {
            // In content mode the first load is only about:blank, because the Url extra then holds
            // HTML that is loaded below with loadDataWithBaseURL.
            agentWeb = AgentWeb.with(this)
                .setAgentWebParent(
                    findViewById<LinearLayout>(R.id.webParentLayout),
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                    )
                ) //传入AgentWeb 的父控件
                .useDefaultIndicator() // 使用默认进度条
                .createAgentWeb()
                .ready()
                .go(if (intent.getBooleanExtra("Enable", false)) "about:blank" else url)


            // Page scripts can call the object returned by getWebJs under the global name android.
            agentWeb.jsInterfaceHolder.addJavaObject(
                "android",
                JiaJiaLeApplication.getInstance().getWebJs(this)
            )
            val webCreator: WebCreator = agentWeb.webCreator

            val webView: WebView = webCreator.webView
            webView.scrollBarSize = 0
            //内容模式下把 Url 当作 HTML 文本加载
            if (intent.getBooleanExtra("Enable", false)) {

                webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null)
            }
            val courseId: String? = intent.getStringExtra("CourseId")
            // The learning record is sent once per opening, and only when a course id was passed;
            // the item id may be null.
            if (courseId != null) {
                setLearningRecord(courseId, intent.getStringExtra("ItemId"))
            }

        }
    }

    override fun onPause() {
        if (::agentWeb.isInitialized) {
            agentWeb.webCreator.webView.onPause()
        }
        super.onPause()
    }

    override fun onResume() {
        if (::agentWeb.isInitialized) {
            agentWeb.webCreator.webView.onResume()
        }
        super.onResume()
    }

    override fun onDestroy() {
        if (::agentWeb.isInitialized) {
            agentWeb.webCreator.webView.destroy()
        }
        super.onDestroy()
    }
    /*
   添加学习记录
    */
    private fun setLearningRecord(
        courseId: String,
        itemId: String?,
        currentTime: String? = null,

    ) {
        val jsonParams: JsonObject = HttpConfig.createJsonParams()
        jsonParams.addProperty("courseId", courseId)
        jsonParams.addProperty("itemId", itemId)

        // Any failed request, unparseable reply or reply whose httpCheck fails is shown through
        // showError with the raw message and the parsed bean.
        jsonHttp(HttpConfig.LearningRecord(jsonParams), jsonParams, { s: Boolean, msg: String ->
            val bean: BaseBean? = JsonUtil.getBean(msg, BaseBean::class.java)
            if (!s || (bean == null || !bean.httpCheck())) {
                showError(msg, bean)
            }
        })
    }

}
