/*
 * A screen where the user picks interest categories from a three-column grid and saves the chosen
 * names before going to the mall home screen. onCreate builds the grid and the adapter, then loads
 * the categories, which fill the adapter. The adapter's callback turns the Next button on or off,
 * and Next sends the selection through setInterest. The right-hand title text goes straight to the
 * home screen without saving anything.
 */
package com.elsaren.mall.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.base.library.AppManager
import com.base.library.bean.BaseBean
import com.base.library.config.divider.GridDecoration
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.google.gson.JsonArray
import com.elsaren.mall.R
import com.elsaren.mall.adapter.InterestAdapter
import com.elsaren.mall.bean.MallCategoryBean
import com.elsaren.mall.http.HttpConfig
import kotlinx.android.synthetic.main.ui_mall_interest_setting.*

class InterestSettingUI : MallFullActionbarUI() {

    // Holds the category list and the user's selection; setInterest reads selectData from it, so
    // it must exist before any response or click arrives.
    private lateinit var adapter: InterestAdapter

    companion object {

        /**
         * The instance check in the next step skips every InterestSettingUI, including the one
         * just started, so it stays open while the others are finished.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, InterestSettingUI::class.java))
            // Close every other open activity
            AppManager.getActivitys().forEach { if (it !is InterestSettingUI) it.finish() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_interest_setting)
        setNightStatus()

        titleHelper.showRightText(true, R.string.ui_interest_right_text)
        titleHelper.tvRight?.setTextColor(getResColor(R.color.c_888888))

        // The same 20dp gap is used both across and down between the cells of the three-column
        // grid.
        val space = DisplayUtil.dp2px(20f)
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.addItemDecoration(GridDecoration(this).setDivider(space, space))
        // The adapter passes a Boolean to this lambda, and it becomes btnNext's enabled state, so
        // Next can only be pressed while the adapter reports true.
        adapter = InterestAdapter(this) {
            btnNext.isEnabled = it
        }
        recyclerView.adapter = adapter
        btnNext.setOnClickListener { setInterest() }

        // Called last, after the adapter is attached, so the response always has an adapter to
        // fill.
        loadCate()
    }


    // Asks for categories with cate 2 and level 0. On success it replaces the adapter's data; if
    // the request fails, the bean can't be parsed or httpCheck rejects it, the raw json and the
    // possibly null bean go to showError.
    private fun loadCate() {
        val params = HttpConfig.createJsonParams()
        params.addProperty("cate", 2)
        params.addProperty("level", 0)

        dialogJsonHttp(true, "http://shop.example/api/Goods/GetGoodsCateList", params) { isSuccess, json ->
            val bean = JsonUtil.getBean(json, MallCategoryBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck()) {
                adapter.resetNotify(bean.data)
            } else {
                showError(this, json, bean)
            }
        }
    }

    // Skips the selection entirely and saves nothing.
    override fun rightClick(v: View) {
        MallHomeUI.start(this)
    }

    // Sends the names, not ids, of the selected items as a JSON array under interestGoodsCate; an
    // empty selection sends an empty array. Only a successful reply opens the home screen, and a
    // failure leaves the user here.
    private fun setInterest() {
        val list = JsonArray()
        for (i in adapter.selectData) {
            list.add(i.name)
        }
        val params = HttpConfig.createJsonParams()
        params.add("interestGoodsCate", list)

        dialogJsonHttp(true, HttpConfig.interestSetting(params), params) { isSuccess, json ->
            val bean = JsonUtil.getBean(json, BaseBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck()) {
                MallHomeUI.start(this)
            } else {
                showError(this, json, bean)
            }
        }

    }
}
