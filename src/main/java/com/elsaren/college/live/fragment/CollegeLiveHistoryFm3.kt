/*
 * Defines a tab page fragment that shows a pull-enabled list with a header row and a bottom bar
 * whose button opens a share dialog. initViews inflates the header and adds it to the list,
 * attaches the decoration and adapter, shows the bottom bar and wires two clicks: the share button
 * and the header image. The share dialog is built on the first tap and kept in shareDialog for
 * reuse. Its callback turns a chosen platform into a web share. The header click reads headerView,
 * which is only set inside initViews.
 */
package com.elsaren.college.live.fragment

import android.app.Activity
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.setMultipleClick
import com.base.library.utils.DisplayUtil
import com.base.library.view.HomeTabButton
import com.fensator.app.fm.JiaJiaLeFm
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb
import com.elsaren.college.R
import com.elsaren.college.live.dialog.LiveShareDialog
import com.elsaren.college.live.ui.CollegePostLiveUi
import kotlinx.android.synthetic.main.college_live_fm3_head.view.*
import kotlinx.android.synthetic.main.college_live_fm_3.*

class CollegeLiveHistoryFm3():JiaJiaLeFm() {
    override val layout: Int=R.layout.college_live_fm_3
    private lateinit var adapter:Adapter
    private var isInit=false
    private var categoryId :String?=null
    // lateinit and assigned in initViews; the header click listener reads it, so it must be set
    // before that listener is bound.
    private lateinit var headerView:View
    // Null until the share button is first tapped, then reused on every later tap.
    internal var shareDialog: LiveShareDialog?=null

    fun setCategoryId(categoryId :String?): CollegeLiveHistoryFm3 {
        this.categoryId=categoryId
        return this
    }

    override fun initViews() {
        pullView.swipeRecyclerView.setLayoutManager(LinearLayoutManager(context, RecyclerView.VERTICAL, false))
        // Inflated with the list as parent but not attached to it, so it gets the list's layout
        // params and is added exactly once by addHeaderView.
        headerView=LayoutInflater.from(context!!).inflate(R.layout.college_live_fm3_head,pullView.swipeRecyclerView,false)
        pullView.swipeRecyclerView.addHeaderView(headerView)

        pullView.swipeRecyclerView.addItemDecoration(
                LinearDecoration(context!!)
                        .setBorder(DisplayUtil.dp2px(15f), DisplayUtil.dp2px(8f),DisplayUtil.dp2px(15f), DisplayUtil.dp2px(15f))
                        .setSize(8f)
        )
        adapter = Adapter(context!!)
        pullView.setAdapter(adapter)
        pullView.setPullEnable(true,true)


        //底部栏
        bottomLayout.visibility=View.VISIBLE
        btnShare.setOnClickListener {
            // Only the first tap builds the dialog, so the callback captured here stays the same
            // for all later taps.
            if (shareDialog==null){
                shareDialog= LiveShareDialog(context!!) { item: LiveShareDialog.ShareType ->
                    if (item.type== SHARE_MEDIA.MORE){
                        when(item.icon){
                            R.mipmap.ic_live_share_copy ->{

                            }
                        }
                    }else{
                        // Any platform other than MORE gets a web link with a fixed title and
                        // description.
                        val web = UMWeb("http://www.baidu.com")
                        web.title = "标题"//标题
                        web.description = "描述"//描述

                        // Casts the fragment's context to Activity, as ShareAction takes one; the
                        // tapped item's type picks the target platform.
                        ShareAction(context as Activity)
                                .setPlatform(item.type)//传入平台
                                .withMedia(web)
                                .setCallback(null)//回调监听器
                                .share()

                    }
                }
            }
            // Shown on every tap, whether it was just built or is being reused.
            shareDialog!!.show()
        }

        //打开发布直播页面
        setMultipleClick(headerView.iv){
            // Bound to the header image through setMultipleClick; opens CollegePostLiveUi.
            context!!.openUI(CollegePostLiveUi::class.java)
        }


    }

    override fun onSelect(index: Int, button: HomeTabButton?) {
    }




    inner class Adapter(mContext: Context) : BaseRecyclerAdapter<String>(mContext) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_college_live_history_goods1,parent,false))
        }

        override fun getItemCount(): Int {
            // A fixed count of ten goods rows; the header is added to the list separately and is
            // not counted here.
            return 10
        }
    }

}
