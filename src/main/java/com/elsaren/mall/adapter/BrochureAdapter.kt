/*
 * Lists collected brochures: a tap reports the item through click, and a long press asks for
 * confirmation before deleting it on the server. Only after the server confirms does delete remove
 * the row from datas and notify the RecyclerView. On failure, the list stays as it is and the
 * error is shown.
 */
package com.elsaren.mall.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.BaseBean
import com.base.library.dialog.MessageDialog
import com.base.library.showError
import com.base.library.ui.BaseUI
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.mall.R
import com.elsaren.mall.bean.BrochureBean
import com.elsaren.mall.http.HttpConfig

class BrochureAdapter(context: Context, val click: (BrochureBean.Brochure) -> Unit) :
    BaseRecyclerAdapter<BrochureBean.Brochure>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_mall_brochure, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: BrochureBean.Brochure) {
        with(holder.itemView) {
            BaseGlideApp.load(mContext, bean.picture, findViewById(R.id.ivIcon))
            findViewById<TextView>(R.id.tvName).text = bean.title
            setOnClickListener { click(bean) }
            setOnLongClickListener {
                // mContext must be a BaseUI, or this cast throws.
                val ui = mContext as BaseUI
                MessageDialog(ui)
                    .setMessage(ui.getString(R.string.mall_delete_confrim))
                    .setConfirmClick(View.OnClickListener { delete(ui, bean,holder.adapterPosition) })
                    .show()
                // Returning true consumes the long press.
                true
            }
        }
    }

    /**
     * 删除
     */
    private fun delete(ui: BaseUI, data: BrochureBean.Brochure,position:Int) {
        val json = JsonObject()
        json.addProperty("id", data.id)
        // The URL comes from HttpConfig.deleteMyCollect, built from the same json that is sent as
        // the body, which carries only the brochure id.
        ui.dialogJsonHttp(true, HttpConfig.deleteMyCollect(json), json, { isSuccess, msg ->
            val bean = JsonUtil.getBean(msg, BaseBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck()) {
                datas!!.removeAt(position)
                notifyItemRemoved(position)
                // The rows after the removed one are rebound so their positions refresh. For
                // example, deleting position 1 when itemCount is then 4 rebinds the range starting
                // at 1 with count 3; deleting the last row skips this step.
                if (position < itemCount) notifyItemRangeChanged(position,itemCount-position)
            } else {
                ui.showError(msg, bean)
            }
        })
    }
}
