/*
 * Binds product reviews, each row showing an avatar, name, text, date, a star rating and a nested
 * three-column gallery of the review's pictures. The rating view is styled once per holder when it
 * is created. The gallery's layout, spacing and adapter are set up on a holder's first bind and
 * reused afterwards.
 */
package com.elsaren.mall.adapter

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.utils.DisplayUtil
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.mall.R
import com.elsaren.mall.bean.EvaluateBean.Evaluate
import com.elsaren.mall.view.RatingView

class CommodityEvaluateAdapter(mContext:Context) : BaseRecyclerAdapter<Evaluate>(mContext) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val view=LayoutInflater.from(mContext).inflate(R.layout.mall_item_evaluate,parent,false)
        val holder=RecyclerHolder(view)
        // Styling is done here rather than on bind, so it happens once per inflated row; binding
        // only changes the score.
        setRatingProgress(holder.getView(R.id.evaluate_Rating),5)
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: Evaluate) {
        BaseGlideApp.loadCircleAvatar(mContext,bean.headIcon,holder.itemView.findViewById<ImageView>(R.id.ivAvatar))
        holder.setText(R.id.tvName,bean.nickName)
        holder.setText(R.id.tvEvaluate,bean.contents)
        holder.setText(R.id.tvDate,bean.createDateStr)
        holder.getView<RatingView>(R.id.evaluate_Rating).setCheckProgress(bean.score)
        with(holder.getView<RecyclerView>(R.id.evaluateImageRecycler)){
            // An existing gallery adapter means this recycled holder is already set up, and adding
            // the decoration again would stack the spacing.
            with(adapter as MallGalleryAdapter? ?:let {
                layoutManager= GridLayoutManager(mContext,3)
                var dp=DisplayUtil.dp2px(5f)
                addItemDecoration(GridDecoration(mContext).setDivider(dp,dp))
                // Turned off so the inner grid does not scroll on its own inside the outer list.
                isNestedScrollingEnabled=false
                MallGalleryAdapter(mContext).apply {
                    adapter=this
                }
            }){
                resetNotify(bean.pictures)
                // Reviews without pictures hide the gallery instead of leaving an empty area.
                visibility = if(itemCount<=0) View.GONE else View.VISIBLE
            }
        }
    }

    private fun setRatingProgress(evaluate:RatingView,progress:Int){
        evaluate.setRatingGap(DisplayUtil.dp2px(2f), DisplayUtil.dp2px(12f))
        evaluate.setRatingResource(R.drawable.mall_rating)
        evaluate.setCheckProgress(progress)
    }
}
