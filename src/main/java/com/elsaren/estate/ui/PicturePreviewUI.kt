/*
 * Shows picture groups as a full-screen gallery that you swipe through one page at a time, with a
 * horizontal tab strip for switching groups. The start method packs the group list and two indices
 * into an Intent. onCreate reads them back, builds the paged photo list and the tab list, and
 * keeps the title showing "current/total". Clicking a tab replaces the photo adapter's data
 * through the tab callback and returns to the first picture of that group.
 */
package com.elsaren.estate.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.utils.DisplayUtil
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.estate.R
import com.elsaren.estate.bean.PictureGroup
import kotlinx.android.synthetic.main.item_estate_picture_preview.view.*
import kotlinx.android.synthetic.main.item_estate_picture_preview_tab.view.*
import kotlinx.android.synthetic.main.ui_estate_picture_preview.*

import java.util.ArrayList

/**
 * 图集预览
 */
class PicturePreviewUI  : EstateFullActionBarOrangeUI() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_estate_picture_preview)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "")

        val data = intent.getParcelableArrayListExtra<PictureGroup>(PARAM_DATA)
        val groupIndex = intent.getIntExtra(PARAM_GROUP_INDEX, 0)
        val childIndex = intent.getIntExtra(PARAM_CHILD_INDEX, 0)
        photoRecycler.layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
        // The snap helper settles each fling on one page. The override only reads the snap target
        // to update the title, so target 2 of 5 items shows "3/5".
        object : PagerSnapHelper(){
            override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
                val result = super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
                // The super call can return RecyclerView.NO_POSITION (-1), so only an in-range
                // result changes the title.
                if(result in 0 until layoutManager.itemCount){
                    titleHelper.showTitle(true,"${result+1}/${layoutManager.itemCount}")
                }
                return result
            }
        }.attachToRecyclerView(photoRecycler)

        tabRecycler.layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
        // pageAdapter is read only when a tab is clicked, which happens after onCreate. Tabs exist
        // only when data is non-empty, and that is the same case in which pageAdapter is assigned
        // below.
        tabRecycler.adapter = TabAdapter(groupIndex,data){
            pageAdapter.resetNotify(it.pictures)
            // The new group can have fewer pictures, so the list goes back to position 0.
            photoRecycler.scrollToPosition(0)
            titleHelper.showTitle(true, "1/${it.pictures.size}")
        }

        // groupIndex is not range-checked, so it must be a valid index into data.
        if (!data.isNullOrEmpty()) {
            val images = data[groupIndex].pictures
            pageAdapter = ImagePreViewAdapter(this, images)
            photoRecycler.adapter = pageAdapter
            photoRecycler.scrollToPosition(childIndex)
            // The title counts from 1, so childIndex 0 of 8 pictures shows "1/8".
            titleHelper.showTitle(true, "${childIndex + 1}/${images.size}")
        }
    }


    /**
     * Assigned only in the non-empty branch of onCreate.
     */
    private lateinit var pageAdapter:ImagePreViewAdapter

    /**
     * 图片预览适配器
     */
    private inner class ImagePreViewAdapter(context: Context, imagePaths: ArrayList<String>?) :
        BaseRecyclerAdapter<String>(context, imagePaths) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_estate_picture_preview, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: String) {
            BaseGlideApp.loadOriginal(mContext, bean, holder.itemView.photoView)
        }
    }

    /**
     * 底部标签适配器
     */
    private inner class TabAdapter(selectPosition:Int,pictures: ArrayList<PictureGroup>?,val tabClick: (PictureGroup) -> Unit): BaseRecyclerAdapter<PictureGroup>(this@PicturePreviewUI,pictures){

        /**
         * The tab drawn as selected. It is compared with ==, so PictureGroup's equals decides
         * which tab matches.
         */
        var selectData:PictureGroup? = null

        init {
            if(!pictures.isNullOrEmpty()){
                selectData = pictures[selectPosition]
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_estate_picture_preview_tab, parent, false)
            // Each tab is one fifth of the window width, so on a 1080px window a tab is 216px and
            // five tabs fill the strip.
            view.layoutParams.width = DisplayUtil.getWindowWidth(this@PicturePreviewUI) / 5
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: PictureGroup) {
            holder.itemView.isSelected = (selectData == bean)
            holder.itemView.tvTab.text = bean.name

            holder.itemView.setOnClickListener {
                // A click on the tab that is already selected is ignored, so the photo list is not
                // reset.
                if(selectData == bean){
                    return@setOnClickListener
                }
                selectData= bean
                // A full refresh rebinds the previously selected tab as well, which clears its
                // selected state.
                notifyDataSetChanged()
                tabClick(bean)
            }
        }
    }

    companion object {

        /**
         * These extra keys are shared by start and onCreate. onCreate falls back to 0 for a
         * missing index.
         */
        const val PARAM_DATA = "Data"
        const val PARAM_GROUP_INDEX = "GroupIndex"
        const val PARAM_CHILD_INDEX = "ChildIndex"

        /**
         * @param groupIndex 一级数据索引
         * @param childIndex 二级数据索引
         */
        fun start(
            context: Context,
            groupIndex: Int,
            childIndex: Int,
            pictures: ArrayList<PictureGroup>?
        ) {
            val intent = Intent(context, PicturePreviewUI::class.java)
            intent.putExtra(PARAM_GROUP_INDEX, groupIndex)
            intent.putExtra(PARAM_CHILD_INDEX, childIndex)
            // A null list is still put into the Intent, and onCreate then creates no photo
            // adapter.
            intent.putExtra(PARAM_DATA,pictures)
            context.startActivity(intent)
        }
    }
}
