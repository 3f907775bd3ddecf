/*
 * Shows a fixed list of second-hand car rows in the pull-to-refresh view. start() launches the
 * screen with an optional "Type" extra. onCreate sets the back button and title, gives the list a
 * vertical layout and a footer-line divider, and installs the inner adapter. That adapter inflates
 * each row from second_car_home_item and binds only a click handler that opens CarSecondInforUi.
 */
package com.elsaren.car.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.ViewGroup
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.elsaren.car.R
import com.elsaren.car.bean.NearByStoreType
import kotlinx.android.synthetic.main.car_new_ui.*

/**
 * 二手车推荐列表
 */
class CarSecondUi:CarFullActionbarUI(){
    companion object {
        fun start(context: Context, type : NearByStoreType?=null){
            val intent = Intent(context, CarSecondUi::class.java)
            // A null type is stored as a null extra.
            intent.putExtra("Type", type)
            context.startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.car_new_ui)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "二手车推荐")
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        pullView.swipeRecyclerView.addItemDecoration(LinearDecoration(this).footerLine(true))
        pullView.setAdapter(CarSecondAdapter())

    }
    // An inner class, so the activity itself serves as the adapter's context.
    inner class CarSecondAdapter : BaseRecyclerAdapter<String>(this@CarSecondUi) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.second_car_home_item, parent,
                    false))

        }
        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            holder.itemView.setOnClickListener {
                CarSecondInforUi.start(mContext)
            }
        }
        /**
         * The count is fixed at ten, and no list of beans is consulted, so each row shows only
         * what its layout contains.
         */
        override fun getItemCount(): Int {
            return 10;
        }

    }
}
