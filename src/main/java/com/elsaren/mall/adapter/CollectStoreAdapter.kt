/*
 * Shows the user's saved stores as a list, each row with a logo and a name. Tapping a row opens
 * that store's detail screen. Long-pressing a row asks for confirmation and then sends a delete
 * request for that saved entry. Only a successful response removes the row from the adapter's data
 * and animates its removal.
 */
package com.elsaren.mall.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.BaseBean
import com.base.library.config.OnMultiClickListener
import com.base.library.dialog.MessageDialog
import com.base.library.showError
import com.base.library.ui.BaseUI
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.mall.R
import com.elsaren.mall.bean.CollectDataBean
import com.elsaren.mall.http.HttpConfig
import com.elsaren.mall.ui.StoreDetailsUILIn

/**收藏的店铺*/
class CollectStoreAdapter(context: Context):BaseRecyclerAdapter<CollectDataBean.CollectData>(context){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_mall_collect_store,parent,false)
        return RecyclerHolder(itemView)
    }

    /**
     * Each bind builds new click and long-click listeners that capture this row's bean.
     */
    override fun onBindViewHolder(holder: RecyclerHolder, bean: CollectDataBean.CollectData) {
        val logo = bean.logo
        val ivIcon = holder.itemView.findViewById<ImageView>(R.id.ivIcon)
        BaseGlideApp.load(mContext,logo,ivIcon)
        val tvName = holder.itemView.findViewById<TextView>(R.id.tvName)
        tvName.text = bean.storeName
        //点击事件
        holder.itemView.setOnClickListener(OnMultiClickListener {
            StoreDetailsUILIn.start(mContext,bean.headerId)
        })
        //长按确认删除
        holder.itemView.setOnLongClickListener {
            // mContext must be a BaseUI, or this cast throws.
            val baseUI = mContext as BaseUI
            // The confirm handler reads holder.adapterPosition when the user confirms, not when
            // the dialog opens.
            MessageDialog(baseUI)
                .setMessage(baseUI.getString(R.string.mall_delete_confrim))
                .setConfirmClick(View.OnClickListener { delete(baseUI,bean,holder.adapterPosition) })
                .show()
            // Returning true consumes the long press, so a normal click does not also fire after
            // it.
            true
        }
    }

    /**
     * The position must still index datas when the response arrives, because removeAt uses it
     * directly.
     */
    fun delete( ui: BaseUI, data: CollectDataBean.CollectData, position: Int) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("id", data.id)
        // The request body carries only the saved entry's id; the callback gets a success flag and
        // the raw json.
        ui.dialogJsonHttp(true, HttpConfig.deleteMyCollect(jsonObject), jsonObject,{ success , json ->
            val bean = JsonUtil.getBean(json,BaseBean::class.java)
            // Both the transport flag and the parsed BaseBean's httpCheck must pass; a json that
            // fails to parse counts as failure.
            if (success && bean != null && bean.httpCheck()){
                datas!!.removeAt(position)
                notifyItemRemoved(position)
                //刷新删除位置之后的条目
                if (position < itemCount) {
                    notifyItemRangeChanged(position, itemCount - position)
                }
            }else{
                ui.showError(json,bean)
            }
        })
    }
}
