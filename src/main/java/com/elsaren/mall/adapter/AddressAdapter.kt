/*
 * Binds delivery addresses into list rows. Tapping a row reports it through click, and each row's
 * edit button opens AddressEditUI and waits for a result.
 */
package com.elsaren.mall.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.ui.BaseUI
import com.elsaren.mall.R
import com.elsaren.mall.bean.AddressBean
import com.elsaren.mall.ui.AddressEditUI

class AddressAdapter(context: Context, val click: (AddressBean.Address) -> Unit) :
    BaseRecyclerAdapter<AddressBean.Address>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_mall_address, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: AddressBean.Address) {
        with(holder.itemView) {
            // Both branches set visibility because rows are recycled; without the GONE branch, a
            // reused row could keep the default tag of a previous address.
            findViewById<TextView>(R.id.tvDefault).visibility =
                if (bean.defaults) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.tvRecipients).text =
                "${bean.consignee}   ${bean.mobile}"
            // The parts are joined with no separator, so province "A", city "B", district "C" and
            // address "D" show as "ABCD".
            findViewById<TextView>(R.id.tvAddress).text =
                "${bean.province}${bean.city}${bean.district}${bean.address}"

            setOnClickListener { click(bean) }
            findViewById<ImageView>(R.id.btnEdit).setOnClickListener {
                // The editor is started with request code 1, which comes back to the host's
                // onActivityResult. The cast throws if mContext is not a BaseUI.
                val intent = Intent(mContext, AddressEditUI::class.java)
                // The address travels under the "BEAN" key.
                intent.putExtra("BEAN",bean)
                (mContext as BaseUI).startActivityForResult(intent,1)
            }
        }
    }

}
