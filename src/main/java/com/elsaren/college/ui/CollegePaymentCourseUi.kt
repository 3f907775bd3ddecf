/*
 * Screen titled 支付课程 that shows a pull-to-refresh list. The list sets a vertical
 * LinearLayoutManager on the pull view's inner recycler view and attaches an adapter that always
 * reports two rows, each inflated from item_college_tj_it with nothing bound to it.
 */
package com.elsaren.college.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.ViewGroup

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.college.R

class CollegePaymentCourseUi : CollegeFullActionbarUI() {
    private lateinit var adapter: HomeAdapter



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.freezone_home)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "支付课程")
        val pullRecyclerView = findViewById<PullRecyclerView>(R.id.FreepullView)
        val recyclerView = pullRecyclerView.swipeRecyclerView
        // The layout manager goes on the inner swipeRecyclerView, while the adapter is attached
        // through the pull view itself.
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter  = HomeAdapter()
        findViewById<PullRecyclerView>(R.id.FreepullView).setAdapter(adapter)
    }


    private inner class HomeAdapter: BaseRecyclerAdapter<String>(this@CollegePaymentCourseUi) {
        /**
         * A fixed count that is not tied to any list data, so exactly two rows appear.
         */
        override fun getItemCount() = 2
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_college_tj_it, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {

        }
    }

}
