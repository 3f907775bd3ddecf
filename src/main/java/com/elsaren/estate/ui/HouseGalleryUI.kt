/*
 * Shows a grid of picture groups that arrive as a list under the "Data" extra, with each group's
 * name as a full-width title row followed by its images three to a row. onCreate keeps only groups
 * that have pictures, sets up the grid and spacing, and then gives that filtered list to the inner
 * adapter. Tapping an image opens PicturePreviewUI with the group and child indexes plus the same
 * filtered list, so the indexes point at what was on screen.
 */
package com.elsaren.estate.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import com.base.library.adapter.ExpandableAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.ExpandableDecoration
import com.base.library.utils.DisplayUtil
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.estate.R
import com.elsaren.estate.bean.PictureGroup
import kotlinx.android.synthetic.main.item_estate_house_gallery_image.view.*
import kotlinx.android.synthetic.main.item_estate_house_gallery_title.view.*
import kotlinx.android.synthetic.main.ui_estate_house_gallery.*

class HouseGalleryUI : EstateFullActionBarOrangeUI() {

    companion object {
        /**
         * The list travels as a Serializable extra under "Data", the key onCreate reads back, so
         * the two must change together.
         */
        fun start(context: Context, picture: ArrayList<PictureGroup>?) {
            val intent = Intent(context, HouseGalleryUI::class.java)
            intent.putExtra("Data", picture)
            context.startActivity(intent)
        }
    }

    val pictures = arrayListOf<PictureGroup>()//所有的图片

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_estate_house_gallery)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "全部图片")

        (intent.getSerializableExtra("Data") as? ArrayList<PictureGroup>)?.forEach {
            // Empty groups are dropped so no title row appears without images; every later index
            // refers to this filtered list, not the caller's.
            if (it.pictures.isNotEmpty()) {
                pictures.add(it)
            }
        }

        val space = DisplayUtil.dp2px(10f)
        val layoutManager = GridLayoutManager(this, 3)
        // group titles span the whole row
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // With spanCount 3, a title position returns 3 and fills its row, while each image
                // returns 1, so three images share a row. This reads adapter, which is only
                // assigned further down.
                return if (adapter.isGroupPosition(position)) layoutManager.spanCount else 1
            }
        }
        galleryRecycler.layoutManager = layoutManager
        // The same 10dp-in-pixels value is used for both divider arguments and for a bottom-only
        // border.
        galleryRecycler.addItemDecoration(ExpandableDecoration(this)
                .setDivider(space, space)
                .setBorder(0, 0, 0, space))
        adapter = GalleryAdapter(this)
        galleryRecycler.adapter = adapter
        adapter.resetNotify(pictures)
    }

    private lateinit var adapter: GalleryAdapter

    inner class GalleryAdapter(context: Context) : ExpandableAdapter<PictureGroup>(context) {
        override fun getGroupLayout(): Int {
            return R.layout.item_estate_house_gallery_title
        }

        override fun getChildLayout(): Int {
            return R.layout.item_estate_house_gallery_image
        }

        override fun getGroupCount(): Int {
            return datas?.size ?: 0
        }

        override fun getChildCount(groupPosition: Int): Int {
            // This relies on datas being set; it is only asked for groups counted by
            // getGroupCount, which returns 0 when datas is null.
            return datas!![groupPosition].pictures.size
        }

        override fun onBindGroup(holder: RecyclerHolder, groupPosition: Int) {
            holder.itemView.tvTitle
                    .text = datas!![groupPosition].name
        }

        override fun onBindChild(holder: RecyclerHolder, groupPosition: Int, childPosition: Int) {
            BaseGlideApp.load(mContext, datas!![groupPosition].pictures[childPosition], holder.itemView.ivImage)
            holder.itemView.setOnClickListener {
                // This passes the activity's own filtered list, the one given to resetNotify, so
                // groupPosition and childPosition match the preview's data.
                PicturePreviewUI.start(mContext, groupPosition, childPosition, this@HouseGalleryUI.pictures)
            }
        }
    }
}
