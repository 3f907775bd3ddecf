/*
 * Shows the user's own cases in a paged pull-to-refresh list, where each row can open the case's
 * details or delete the case. The new-post button also leads from here. onCreate builds the list
 * and starts the first refresh. Pull gestures and any RESULT_OK return both go through pullLoader,
 * which fetches one page and either replaces or appends the adapter's items. Deletion goes from a
 * row's delete icon to caseRemove, which removes the row only after the server confirms.
 */
package com.elsaren.decoration.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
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
import com.base.library.dialog.MessageDialog
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.decoration.R
import com.elsaren.decoration.bean.Case
import com.elsaren.decoration.bean.CaseLiseBean
import com.elsaren.decoration.config.HttpConfig
import kotlinx.android.synthetic.main.item_decoration_my_case.view.*
import kotlinx.android.synthetic.main.ui_decoration_case_manager.*

class CaseManagerUI : DecorationFullActionbarUI() {

    // Assigned in onCreate before any pull listener can fire, so pullLoader always finds it set.
    private lateinit var adapter:CaseAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_decoration_case_manager)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "案例管理")
        findViewById<TextView>(R.id.btnPost).setOnClickListener {
            CasePostUI.start(this)
        }
        // The same 10dp pixel value serves as both the outer border and the gap between rows.
        val dpSpace = DisplayUtil.dp2px(10f)
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        pullView.swipeRecyclerView.addItemDecoration(LinearDecoration(this).setBorder(dpSpace).setDivider(dpSpace))
        // Inflated against pullView only for layout params and not attached; pullView shows it
        // when the list has no items.
        val emptyBinding = LayoutInflater.from(this).inflate(R.layout.layout_empty, pullView, false)
        emptyBinding.findViewById<TextView>(R.id.tvMessage).text="暂无案例"
        adapter = CaseAdapter(this)
        pullView.setAdapter(adapter, emptyBinding)
        pullView.setPullEnable(true,true)
        pullView.setPullListener { isRefresh, page ->
            pullLoader(isRefresh,page)
        }
        pullView.pullRefreshing(true)

    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is not checked, so any screen returning RESULT_OK reloads the list from page
        // 1.
        if (resultCode == Activity.RESULT_OK) {
            pullView.pullRefreshing(false)
            pullLoader(true)
        }
    }

    // isRefresh true replaces the list, false appends to it; page defaults to 1 for the direct
    // reload in onActivityResult.
    private fun pullLoader(isRefresh:Boolean,page:Int=1){
        val params = JsonObject().apply {
            addProperty("pageNo",page)
            addProperty("pageSize",10)
        }
        jsonHttp(HttpConfig.myCaseList(params),params, {success, result ->
            val bean = JsonUtil.getBean(result, CaseLiseBean::class.java)
            // All four checks must pass; any failure shows the error and calls loadError so
            // pullView leaves its loading state.
            if (success&&bean!=null&&bean.httpCheck()&&bean.data!=null){
                if (isRefresh){
                    adapter.resetNotify(bean.data.items)
                }else{
                    adapter.addNotify(bean.data.items)
                }
                // hasNext(page) tells pullView whether further load-more pulls are allowed.
                pullView.loadFinish(isRefresh,bean.data.hasNext(page))
            }else{
                showError(result,bean)
                pullView.loadError(isRefresh)
            }

        })
    }

    // The confirm dialog guards the request; caseId is sent as given, even when null.
    fun caseRemove(position: Int, caseId:String?){
        MessageDialog(this).setMessage("确定删除该案例?")
            .setConfirmClick(View.OnClickListener {
                var params = HttpConfig.createJsonParams().apply {
                    addProperty("id",caseId)
                }
                dialogJsonHttp(true,HttpConfig.caseRemove(params),params, {success, result ->
                    var bean = JsonUtil.getBean(result, BaseBean::class.java)
                    if(success&&bean!=null&&bean.httpCheck()){
                        showToast(bean.getMessage())
                        // The row is removed only after the server reports success, at the
                        // position captured when the delete icon was tapped.
                        adapter.removeAnim(position)
                    }else{
                        showError(result,bean)
                    }
                })
            }).show()
    }


    // Declared inner so that rows can call the activity's caseRemove.
    inner class CaseAdapter(mContext: Context):BaseRecyclerAdapter<Case>(mContext){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder =RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_decoration_my_case,parent,false))

        override fun onBindViewHolder(holder: RecyclerHolder, bean: Case) {
            BaseGlideApp.loadRound(mContext,bean.logo,holder.itemView.ivIcon)
            holder.itemView.tvTitle.text=bean.title
            holder.itemView.tvDesc.run {
                // The line is hidden when houseArea is null or empty; otherwise a missing room or
                // style shows as "-", e.g. area "120" with no roomType gives "120㎡   -/" plus the
                // style.
                visibility=if (bean.houseArea.isNullOrEmpty()) View.GONE else View.VISIBLE
                text=(bean.houseArea?:"-")+"㎡   "+(bean.roomType?:"-")+"/"+(bean.styleType?:"-")
            }
            holder.itemView.ivDelete.setOnClickListener {
                // adapterPosition is read at click time rather than bind time, so it reflects rows
                // already removed above.
                caseRemove(holder.adapterPosition,bean.id)
            }

            holder.itemView.setOnClickListener {

                CaseDetailsUI.start(mContext,bean.id)
            }
        }
    }
}
