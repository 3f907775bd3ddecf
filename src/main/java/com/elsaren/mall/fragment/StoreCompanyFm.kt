/*
 * Shows a store's company details as a scrolling key/value list and opens a peer-to-peer chat with
 * the store's IM account when the call button is tapped. A caller must hand over the store through
 * setData before the fragment builds its views, because initViews reads the store field. initViews
 * turns the store fields into KeyValue rows and passes them to InfoAdapter. The adapter styles
 * position 0 as a header and every other position as a plain key/value row.
 */
package com.elsaren.mall.fragment

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.KeyValue
import com.base.library.expansion.setBold
import com.base.library.fragment.BaseFm
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.elsaren.mall.R
import com.elsaren.mall.bean.StoreDetailsBean

class StoreCompanyFm : BaseFm() {

    private val layoutRes: Int = R.layout.fm_mall_store_company
    override fun getLayout(): Int {
        return layoutRes
    }

    private lateinit var store: StoreDetailsBean.StoreDetails
    /**
     * Returns this so it can be chained right after construction. Because store is lateinit,
     * calling initViews before this throws UninitializedPropertyAccessException.
     */
    fun setData(store: StoreDetailsBean.StoreDetails): StoreCompanyFm {
        this.store = store
        return this
    }

    private lateinit var adapter: InfoAdapter
    override fun initViews() {
        // view!! throws if the fragment has no root view yet, so this depends on initViews running
        // after the layout is inflated.
        view!!.findViewById<TextView>(R.id.btnCall).setOnClickListener {
            val customization = HashMap<String, String>()
            customization["menuType"] = "Other"
            // store.imId is read when the button is tapped, so it uses whatever store was last
            // set.
            NimUIKit.startChatUI(context, SessionTypeEnum.P2P, store.imId, customization)
        }
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The first entry is a section header with an empty value
        val list = mutableListOf(
            KeyValue(getStr(R.string.mall_fm_store_company_info), "")
            , KeyValue(getStr(R.string.mall_fm_store_company_name), store.companyName)
            , KeyValue(getStr(R.string.mall_fm_store_company_legal_person), store.legalPerson)
            , KeyValue(getStr(R.string.mall_fm_store_company_mobile), store.phone)
            , KeyValue(getStr(R.string.mall_fm_store_company_position), store.roleName)
            , KeyValue(getStr(R.string.mall_fm_store_company_industry), store.salesProducts)
            , KeyValue(getStr(R.string.mall_fm_store_company_product), store.purchaseProducts)
            , KeyValue(getStr(R.string.mall_fm_store_company_model), store.managementModelName)
            , KeyValue(getStr(R.string.mall_fm_store_company_area), store.city)
            , KeyValue(getStr(R.string.mall_fm_store_company_address), store.address)
            , KeyValue(getStr(R.string.mall_fm_store_company_intro), store.introduction)
            , KeyValue(getStr(R.string.mall_fm_store_company_news), store.information)
        )
        adapter = InfoAdapter(context, list)
        recyclerView.adapter = adapter
    }


    private inner class InfoAdapter(context: Context, beans: List<KeyValue>) :
        BaseRecyclerAdapter<KeyValue>(context, beans) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val holder = RecyclerHolder(
                LayoutInflater.from(mContext).inflate(
                    R.layout.item_mall_store_company,
                    parent,
                    false
                )
            )
            // Header row: key only, larger and bold
            if (viewType == 0) {
                // Styling here sticks because RecyclerView only reuses a holder for items of the
                // same view type, so header changes never reach data rows.
                holder.itemView.findViewById<TextView>(R.id.tvValue).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tvKey).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                holder.itemView.findViewById<TextView>(R.id.tvKey).setBold(true)
            }
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: KeyValue) {
            holder.itemView.findViewById<TextView>(R.id.tvKey).text = bean.key
            // A null value is shown as empty text rather than the literal "null".
            holder.itemView.findViewById<TextView>(R.id.tvValue).text = bean.value ?: ""
        }

        override fun getItemViewType(position: Int): Int {
            // Only the first row is type 0. For example, position 3 (the mobile row) gets type 1
            // and keeps the default style.
            return if (position == 0) 0 else 1
        }
    }
}
