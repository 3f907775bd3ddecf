/*
 * Shows one evaluation per row: a circular avatar, the name, the date and the text, plus three
 * RatingView bars for the build, service and design grades. Each grade is converted to an Int and
 * passed through setRatingProgress, which configures the bar and then sets its progress.
 */
package com.elsaren.decoration.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.utils.DisplayUtil
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.decoration.R
import com.elsaren.decoration.bean.EvaluateListBean
import com.elsaren.decoration.view.RatingView
import kotlinx.android.synthetic.main.item_decoration_evaluate_list.view.*

class EvaluateAdapter(mContext: Context) : BaseRecyclerAdapter<EvaluateListBean.Evaluate>(mContext) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_decoration_evaluate_list,parent,false))
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: EvaluateListBean.Evaluate) {
        BaseGlideApp.loadCircleAvatar(mContext,bean.avatar,holder.itemView.ivAvatar)
        holder.itemView.tvName.text=bean.name
        holder.itemView.tvDate.text=bean.createDate
        holder.itemView.tvContent.text=bean.content

        // If a grade is a floating value, toInt drops the fraction, so 4.5 gives a progress of 4.
        setRatingProgress(holder.itemView.workRating,bean.buildGrade.toInt())
        setRatingProgress(holder.itemView.serviceRating,bean.serviceGrade.toInt())
        setRatingProgress(holder.itemView.designRating,bean.designGrade.toInt())
    }


    // The gap and the drawable are set on every bind, not once per view, so a recycled bar is
    // fully set up before its progress changes. The gap is 3dp converted to pixels for the device
    // density.
    private fun setRatingProgress(rating:RatingView,progress:Int){
        rating.setRatingGap(DisplayUtil.dp2px(3f))
        rating.setRatingResource(R.drawable.decoration_rating)
        rating.setCheckProgress(progress)
    }
}
