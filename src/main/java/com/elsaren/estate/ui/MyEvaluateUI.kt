/*
 * Shows the user's reviews in a pull-to-refresh list, with a header giving the total count, and
 * lets the user agree with a review. onCreate builds the list, header and adapter, then starts a
 * refresh. The pull view's listener passes each page to loadEvaluate, which fetches ten items and
 * either replaces or appends the adapter's data. Each row's agree button posts to the server; on
 * success it changes the bound item and redraws the list.
 */
package com.elsaren.estate.ui

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.BaseBean
import com.base.library.config.divider.LinearDecoration
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.estate.R
import com.elsaren.estate.bean.EvaluateBean
import com.elsaren.estate.config.HttpConfig
import kotlinx.android.synthetic.main.layout_estate_pullview.*

/**
@describe: 我的点评
 */
class MyEvaluateUI : EstateFullActionBarOrangeUI() {
    private lateinit var headerView: View
    private lateinit var adapter: MyEvaluateAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_estate_pullview)
        titleHelper.showBack(true)
        titleHelper.showTitle(true, R.string.estate_mine_item4)

        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        pullView.swipeRecyclerView.addItemDecoration(LinearDecoration(this).setDivider(DisplayUtil.dp2px(0.5f)).setColor(R.color.divider))

        headerView = LayoutInflater.from(this).inflate(R.layout.header_estate_my_evaluate, pullView.swipeRecyclerView, false)
        pullView.swipeRecyclerView.addHeaderView(headerView)
        // Hidden until loadEvaluate gets a successful refresh; load-more results and failures
        // never reveal it.
        headerView.visibility = View.GONE

        adapter = MyEvaluateAdapter(this)
        pullView.adapter = adapter
        // Enables both pull-down refresh and load-more; both arrive in onLoadData, told apart by
        // isRefresh.
        pullView.setPullEnable(true, true)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadEvaluate(isRefresh, page)
            }
        })


        // Starts the first load at once, so data appears without any user action.
        pullView.pullRefreshing(true)
    }

    private fun loadEvaluate(isRefresh: Boolean, page: Int) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("page", page)
        // Page size is fixed at 10; the response's hasNext(page) decides whether load-more stays
        // available.
        params.addProperty("pageSize", 10)
        jsonHttp(HttpConfig.myEvaluate(params), params, { success, result ->
            val bean = JsonUtil.getBean(result, EvaluateBean::class.java)
            // All four checks must pass; anything else ends the spinner for that direction through
            // loadError and reports the error.
            if (success && bean != null && bean.httpCheck()&&bean.data!=null) {
                pullView.loadFinish(isRefresh, bean.data.hasNext(page))
                if (isRefresh){
                    headerView.visibility = View.VISIBLE
                    val tvCount = headerView.findViewById<TextView>(R.id.tvCount)
                    tvCount.text = "共${bean.data.totalCount}个点评"
                }
                // A refresh replaces the list and a load-more appends to it, so page 2 adds items
                // 11–20 after the first ten.
                if (isRefresh) {
                    adapter.resetNotify(bean.data.items)
                } else {
                    adapter.addNotify(bean.data.items)
                }
            } else {
                pullView.loadError(isRefresh)
                showError(result, bean)
            }
        })
    }

    inner class MyEvaluateAdapter(mContext: Context) : BaseRecyclerAdapter<EvaluateBean.Evaluate>(mContext) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_estate_my_evaluate, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: EvaluateBean.Evaluate) {
            with(holder.itemView) {
                // An isAgree value of 1 shows the button as selected and disables it, so it cannot
                // be pressed twice; any other value leaves it enabled.
                findViewById<TextView>(R.id.tvUp).isSelected=  bean.isAgree==1
                findViewById<TextView>(R.id.tvUp).isEnabled=  bean.isAgree!=1
                findViewById<TextView>(R.id.tvTitle).text = bean.title
                findViewById<TextView>(R.id.tvDown).text = bean.disagreeNum
                findViewById<TextView>(R.id.tvUp).text = bean.agreeNum.toString()
                findViewById<TextView>(R.id.tvDate).text = bean.createDate
                findViewById<TextView>(R.id.tvDescription).text = bean.content

                // The listener is set again on every bind and captures the bean bound at that
                // moment.
                findViewById<TextView>(R.id.tvUp).setOnClickListener {
                    val ups = HttpConfig.createJsonParams()
                    ups.addProperty("id", bean.id)
                    dialogJsonHttp(true,HttpConfig.upDown(true, ups), ups, { success, result ->
                        val baseBean = JsonUtil.getBean(result, BaseBean::class.java)
                        if (success && baseBean != null && baseBean.httpCheck()) {
                            showToast(baseBean.getMessage())
                            // Updates the local item instead of reloading, so an agreeNum of 4
                            // becomes 5; notifyDataSetChanged then rebinds every row, which also
                            // disables this button.
                            bean.isAgree = 1
                            bean.agreeNum = bean.agreeNum + 1
                            notifyDataSetChanged()
                        } else {
                            showError(result, baseBean)
                        }
                    })
                }

            }
        }

    }
}
