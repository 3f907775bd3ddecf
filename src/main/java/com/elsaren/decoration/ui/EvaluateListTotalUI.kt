/*
 * Shows every owner evaluation for one company: a header with the average and three category
 * grades, followed by a paged list. A pull to refresh first requests the grade info. Only when
 * that succeeds does it fill the header and request page 1 of evaluations, so the header and list
 * refresh together. Loading more skips the grades and asks for the next page directly. Either
 * request failing marks the pull view as failed and shows the error. companyId comes from the "ID"
 * extra and is sent with both requests.
 */
package com.elsaren.decoration.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.base.library.expansion.setDimenSizeText
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.decoration.R
import com.elsaren.decoration.adapter.EvaluateAdapter
import com.elsaren.decoration.bean.EvaluateListBean
import com.elsaren.decoration.bean.GradeBean
import com.elsaren.decoration.config.HttpConfig
import com.elsaren.decoration.view.RatingView
import kotlinx.android.synthetic.main.layout_decoration_pullview.*

class EvaluateListTotalUI : DecorationFullActionbarUI() {
    // Holds the evaluation rows; a refresh replaces them and a load-more appends to them.
    private lateinit var adapter: EvaluateAdapter

    // Grade header added above the list; it stays hidden until a grade response succeeds.
    private lateinit var headerView: View

    // Sent as "id" to the grade request and as "companyId" to the list request; it is null if the
    // extra was missing.
    private var companyId:String? =null
    companion object {
        fun start(context: Context,companyId:String?) {
            context.startActivity(Intent(context, EvaluateListTotalUI::class.java)
                    .putExtra("ID",companyId))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        companyId = intent.getStringExtra("ID")
        setContentView(R.layout.layout_decoration_pullview)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "全部业主评价")
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        headerView = LayoutInflater.from(this).inflate(R.layout.header_decoration_evaluate_total, pullView.swipeRecyclerView, false)
        pullView.swipeRecyclerView.addHeaderView(headerView)
        initRatingView(headerView.findViewById(R.id.workRating))
        initRatingView(headerView.findViewById(R.id.designRating))
        initRatingView(headerView.findViewById(R.id.serviceRating))
        // Kept hidden so an empty or failed grade load shows no blank scores.
        headerView.visibility = View.GONE
        val emptyView = LayoutInflater.from(this)
                .inflate(R.layout.layout_empty, pullView, false)
        emptyView.findViewById<TextView>(R.id.tvMessage).setText("暂无评价")
        adapter = EvaluateAdapter(this)
        pullView.setAdapter(adapter, emptyView)
        pullView.setPullEnable(true, true)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(pullFresh: Boolean, nextPage: Int) {
                // A refresh reloads the grade header first, which then loads the first page
                if (pullFresh) {
                    loadGrade()
                } else {
                    loadEvaluate(pullFresh, nextPage)
                }
            }
        })
        pullView.pullRefreshing(true)
    }

    // Applies the same star spacing and image to each of the three category ratings.
    private fun initRatingView(ratingView: RatingView) {
        ratingView.setRatingGap(DisplayUtil.dp2px(3f))
        ratingView.setRatingResource(R.drawable.decoration_rating)
    }

    private fun loadGrade() {
        val json = HttpConfig.createJsonParams()
        json.addProperty("id",companyId)
        jsonHttp(HttpConfig.companyGradeInfo(json),json, {
            success, json ->
            val resultBean = JsonUtil.getBean(json, GradeBean::class.java)
            // A response counts only if the call succeeded, the body parsed, its own check passes
            // and data is present; anything else goes to the error branch.
            if (success && resultBean != null && resultBean.httpCheck() && resultBean.data != null) {
                headerView.visibility = View.VISIBLE
                val beanData = resultBean!!.data!!
                val averageGrade = headerView.findViewById<TextView>(R.id.tvAverageGrade)
                // The average and the label share one text on two lines, with the label part sized
                // to sp15.
                averageGrade.setDimenSizeText(beanData.aveGrade.toString() + "\n综合评分", "综合评分", R.dimen.sp15)
                val workGrade = headerView.findViewById<TextView>(R.id.tvWorkGrade)
                workGrade.text = beanData.buildGrade.toString()
                val designGrade = headerView.findViewById<TextView>(R.id.tvDesignGrade)
                designGrade.text = beanData!!.designGrade.toString()
                val serviceGrade = headerView.findViewById<TextView>(R.id.tvServiceGrade)
                serviceGrade.text = beanData!!.serviceGrade.toString()
                // toInt drops any fraction, so a grade of 4.8 fills 4 units while its text above
                // still shows 4.8.
                headerView.findViewById<RatingView>(R.id.workRating).setCheckProgress(beanData.buildGrade.toInt())
                headerView.findViewById<RatingView>(R.id.designRating).setCheckProgress(beanData.designGrade.toInt())
                headerView.findViewById<RatingView>(R.id.serviceRating).setCheckProgress(beanData.serviceGrade.toInt())
                // Page 1 is loaded only after the header is filled; a grade failure leaves the old
                // list in place.
                loadEvaluate(true)
            } else {
                // The failure happened during a refresh, so it is reported as a refresh error.
                pullView.loadError(true)
                showError(json, resultBean)
            }
        })
    }

    // nextPage defaults to 1 for the refresh path started from loadGrade.
    private fun loadEvaluate(pullFresh: Boolean, nextPage: Int = 1) {
        val json = JsonObject()
        json.addProperty("companyId",companyId)
        json.addProperty("page", nextPage)
        // Ten items per page; hasNext compares against the page just requested.
        json.addProperty("pageSize", 10)
        jsonHttp(HttpConfig.companyEvaluateList(json), json, { success: Boolean, string: String ->
            val resultBean = JsonUtil.getBean(string, EvaluateListBean::class.java)
            if (success && resultBean != null && resultBean.httpCheck() && resultBean.data != null) {
                // hasNext decides whether load-more stays enabled, e.g. after page 3 with no
                // further items the list stops asking.
                pullView.loadFinish(pullFresh, resultBean!!.data!!.hasNext(nextPage))
                if (pullFresh) {
                    adapter.resetNotify(resultBean!!.data!!.items)
                } else {
                    adapter.addNotify(resultBean!!.data!!.items)
                }
            } else {
                // Reports the error for the kind of load that failed, refresh or load-more.
                pullView.loadError(pullFresh)
                showError(string, resultBean)
            }
        })
    }
}
