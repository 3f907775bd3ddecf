/*
 * Shows a four-column grid of goods categories and lets the member pick the ones they are
 * interested in, then hands a result back to the launching activity. On create, loadCategory fills
 * the adapter, and only after that succeeds does getMemberInterest pre-mark the member's saved
 * choices. Tapping a cell flips the selection flag on its bean. The submit button sends the
 * selected ids. Skipping or a successful save both write the "Hobby" preference and finish with
 * RESULT_OK.
 */
package com.elsaren.mall.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.BaseBean
import com.base.library.config.divider.GridDecoration
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.JsonUtil
import com.base.library.utils.PreferenceUtils
import com.google.gson.JsonArray
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.mall.R
import com.elsaren.mall.bean.MallCategoryBean
import com.elsaren.mall.bean.MemberInterestBean
import com.elsaren.mall.http.HttpConfig
import kotlinx.android.synthetic.main.item_mall_hodby.view.*
import kotlinx.android.synthetic.main.ui_mall_hobby.*

class ChoosingInterestUi : MallActionBarUI() {
    companion object {

        /**
         * Must be started for a result: the caller receives RESULT_OK after skip or save, and
         * RESULT_CANCELED after back.
         */
        fun startUI(context: Activity, requestCode: Int) {
            context.startActivityForResult(Intent(context, ChoosingInterestUi::class.java), requestCode)
        }
    }

    // Assigned in onCreate before any request starts, so the network callbacks and the click
    // handler can use it.
    private lateinit var hodbyAdapter: HodbyAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_hobby)

        titleHelper.showRightText(true, "跳过")
        titleHelper.tvRight?.setTextColor(ContextCompat.getColor(this, R.color.c_999999))

        mall_hobby.layoutManager = GridLayoutManager(this, 4)
        mall_hobby.addItemDecoration(GridDecoration(this).setSize(0f, 33f))
        hodbyAdapter = HodbyAdapter(this)
        mall_hobby.adapter = hodbyAdapter
        // Starts the request chain; the saved interests are fetched from this request's success
        // callback, not here.
        loadCategory()

        btnPay.setOnClickListener {
            // An empty selection only shows a toast and sends no request, so at least one id is
            // always submitted.
            if (hodbyAdapter.getSelectArray().size() == 0) {
                showToast("请选择感兴趣的内容")
            } else {
                setMemberInterest(hodbyAdapter.getSelectArray())
            }
        }
    }

    // Skipping stores the same "Hobby" flag "1" as a successful save, so code that reads the
    // preference cannot tell the two paths apart.
    override fun rightClick(v: View) {
        PreferenceUtils.setPrefString(this, "Hobby", "1")
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun loadCategory() {
        val paramsJson = HttpConfig.createJsonParams().apply {
            addProperty("cate", 2)
        }
        jsonHttp(href = "http://clientshopapi.mall.example/api/Goods/GetGoodsCateList", request = paramsJson, listener = { isSuccess, result ->
            var categoryBean = JsonUtil.getBean(result, MallCategoryBean::class.java)
            if (isSuccess && categoryBean != null && categoryBean.httpCheck()) {
                hodbyAdapter.resetNotify(categoryBean.data)
                // Chained here so that adapter datas already holds the categories the saved ids
                // are matched against.
                getMemberInterest()
            } else {
                showError(result, categoryBean)
            }
        })
    }

    private fun setMemberInterest(selectArray: JsonArray) {
        val paramsJson = HttpConfig.createJsonParams().apply {
            // The selected ids go under "interestGoodsCate", and the same params object is passed
            // to build the address and as the request body.
            add("interestGoodsCate", selectArray)
        }
        jsonHttp(href = HttpConfig.SetMemberInterest(paramsJson), request = paramsJson, listener = { isSuccess, result ->
            var baseBean = JsonUtil.getBean(result, BaseBean::class.java)
            if (isSuccess && baseBean != null && baseBean.httpCheck()) {
                showToast(baseBean.getMessage())
                PreferenceUtils.setPrefString(this, "Hobby", "1")
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                showError(result, baseBean)
            }
        })
    }

    /**
     * 获取之前选择的信息
     */
    private fun getMemberInterest() {
        val paramsJson = HttpConfig.createJsonParams()
        jsonHttp(href = HttpConfig.GetMemberInterest(paramsJson), request = paramsJson, listener = { isSuccess, result ->
            val beanInterest = JsonUtil.getBean(result, MemberInterestBean::class.java)
            if (isSuccess && beanInterest != null && beanInterest.httpCheck() && beanInterest.data != null) {
                // Each category is compared with every saved id, and a match sets its flag. For
                // example, categories with ids 3, 4 and 7 and saved ids [4, 7] mark the last two.
                // The refresh call sits inside the outer loop, so it runs once per category.
                hodbyAdapter.datas?.forEachIndexed { index, category ->
                    beanInterest.data.interestGoodsCate?.forEach {
                        if (category.goodsCateId == it) category.isSelect = true
                    }
                    hodbyAdapter.notifyDataSetChanged()
                }
            } else {
                // On failure the categories stay shown, all unselected.
                showError(result, beanInterest)
            }
        })
    }

    //Adapter================================================================================
    inner class HodbyAdapter(mContext: Context) : BaseRecyclerAdapter<MallCategoryBean.Category>(mContext) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_mall_hodby, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: MallCategoryBean.Category) {
            super.onBindViewHolder(holder, bean)
            holder.itemView.mall_hodby_tv.text = bean.name
            // The selection state picks the icon: icon when selected, unIcon otherwise, both drawn
            // as circles.
            if (bean.isSelect) {
                BaseGlideApp.loadCircle(mContext, bean.icon, holder.itemView.mall_hodby_iv)
            } else {
                BaseGlideApp.loadCircle(mContext, bean.unIcon, holder.itemView.mall_hodby_iv)
            }
            // The flag is stored on the bean, not on the view, so it survives view recycling. The
            // full refresh then redraws the cell with the other icon.
            holder.itemView.setOnClickListener {
                bean.isSelect = !bean.isSelect
                notifyDataSetChanged()
            }
        }

        /**
         * Collects the selected ids in adapter order. For example, ids 5, 8 and 9 with 5 and 9
         * selected give [5, 9]. With no data, or nothing selected, it returns an empty array.
         */
        fun getSelectArray(): JsonArray {
            val goodsCateArray = JsonArray()
            datas?.forEach { bean ->
                if (bean.isSelect) {
                    goodsCateArray.add(bean.goodsCateId)
                }
            }
            return goodsCateArray
        }
    }

    override fun onBackPressed() {
        // Backing out reports RESULT_CANCELED. Skip and save set RESULT_OK before finish().
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }
}
