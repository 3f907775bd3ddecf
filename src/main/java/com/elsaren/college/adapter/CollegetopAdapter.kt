/*
 * Shows the college home shortcuts as items with an icon and a name, and opens a screen when one
 * is tapped. The target screen is chosen by matching the item's display name, so the names in the
 * data must equal the strings in the when branches exactly.
 */
package com.elsaren.college.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.setMultipleClick
import com.base.library.ui.BaseUI
import com.elsaren.college.R
import com.elsaren.college.bean.CollegeGrid
import com.elsaren.college.ui.FreeZoneUi
import com.elsaren.college.ui.RankingListUi
import com.elsaren.college.ui.SelectedCoursesUi

class CollegetopAdapter(mContext: Context) : BaseRecyclerAdapter<CollegeGrid>(mContext) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val layoutInflater: LayoutInflater = LayoutInflater.from(parent.context)
        val viewDetail: View =
            layoutInflater.inflate(R.layout.item_college_home_catalogues, parent, false)
        return RecyclerHolder(viewDetail)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: CollegeGrid) {
        holder.setImageRes(R.id.ivIcon, bean.icon)
        holder.setText(R.id.tvName, bean.name)
        holder.itemView.setMultipleClick {
            // A name with no matching branch does nothing on tap. The master-class and free-zone
            // entries both open FreeZoneUi and differ only in the code and title they pass. The
            // ranking entry casts the context to BaseUI, so this adapter must be built with a
            // BaseUI context.
            when (bean.name) {
                "大师课" -> {
                    FreeZoneUi.start(mContext, "ds", "大师课")
                }
                "精选课" -> {
                    SelectedCoursesUi.start(mContext, null, "精选课", "jx")
                }
                "免费专区" -> {
                    FreeZoneUi.start(mContext, "mf", "免费专区")
                }
                "排行榜" -> {
                    (mContext as BaseUI).openUI(RankingListUi::class.java)
                }
            }
        }
    }

}
