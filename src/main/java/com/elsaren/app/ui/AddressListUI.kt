/*
 * Shows the list of addresses returned by the server and lets the user add, edit, delete, or
 * toggle the default flag on each entry. It can also hand one address back to whoever opened the
 * screen. onCreate sets up the pull-to-refresh list and runs the first load through
 * dialogJsonHttp; later reloads come from pull gestures or from a successful return from
 * AddressEditUI. Row buttons in AddressAdapter call into addressCallback, which sends the request
 * and changes the adapter only after the response passes httpCheck. When an AddressEvent was
 * passed in, tapping a row stores that address on the event, posts it on EventBus and finishes the
 * screen.
 */
package com.elsaren.app.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.base.library.bean.BaseBean
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.setMultipleClick
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.fensator.app.bean.Address
import com.fensator.app.event.AddressEvent
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.app.R
import com.elsaren.app.bean.AddressListBean
import com.elsaren.app.config.HttpConfig
import kotlinx.android.synthetic.main.ui_app_address_list.*
import org.greenrobot.eventbus.EventBus

class AddressListUI : AppFullActionbarUI() {

    private lateinit var adapter: AddressAdapter
    /**
     * The add and edit launches share this request code, so a successful return from either one
     * triggers the same refresh.
     */
    private val editRequestCode = 1
    /**
     * This stays null when start was called without an event, and row taps then do nothing.
     */
    private var event: AddressEvent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        event = intent.getParcelableExtra("Event")
        setContentView(R.layout.ui_app_address_list)
        titleHelper.showRightImage(false, 0)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "地址管理")

        findViewById<TextView>(R.id.btnAddAddress).setOnClickListener {
            AddressEditUI.start(this@AddressListUI, editRequestCode)
        }

        val contentView = findViewById<LinearLayout>(R.id.contentView)
        // The list stays hidden until the first non-pull load succeeds, so if that load fails the
        // page remains empty apart from the add button.
        contentView.visibility = View.GONE

        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this@AddressListUI)

        pullView.swipeRecyclerView.addItemDecoration(
            LinearDecoration(this@AddressListUI).setDivider(
                DisplayUtil.dp2px(
                    10f
                )
            )
        )

        // addressCallback is a property initializer, so it is already set when onCreate runs even
        // though it is declared further down.
        adapter = AddressAdapter(this@AddressListUI, addressCallback)

        pullView.setAdapter(
            adapter, LayoutInflater.from(this@AddressListUI).inflate(
                R.layout.layout_empty,
                pullView, false
            ).also {
                it.findViewById<TextView>(R.id.tvMessage).text = "暂无地址~"
            })

        pullView.setPullEnable(true, false)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isPull: Boolean, pageIndex: Int) {
                // pageIndex is ignored here, and every pull reloads the whole list.
                loadAddress(true)
            }
        })

        loadAddress(false)
    }

    private val addressCallback = object : OnAddressCallback {
        override fun edit(address: Address) {
            AddressEditUI.start(this@AddressListUI, editRequestCode, address.id)
        }

        override fun delete(position: Int, address: Address) {
            val jsonObject = HttpConfig.createJsonParams()
            jsonObject.addProperty("id", address.id)
            dialogJsonHttp(true,
                HttpConfig.addressDelete(jsonObject),
                jsonObject,
                function = { isSuccess, result ->
                    val bean = JsonUtil.getBean(result, BaseBean::class.java)
                    if (isSuccess && bean != null && bean.httpCheck()) {
                        // The row is removed only after the server confirms the delete, using the
                        // position read when the delete button was tapped.
                        adapter.removeNotify(position)
                    } else {
                        showError(result, bean)
                    }
                })
        }

        override fun default(address: Address) {
            val jsonObject = HttpConfig.createJsonParams()
            jsonObject.addProperty("id", address.id)
            // This sends the opposite of the current flag, so each tap toggles it. For example,
            // defaults=true sends "0", and on success setDefault(id, false) clears the flag
            // locally.
            jsonObject.addProperty("defaults", if (address.defaults) "0" else "1")
            // The edit endpoint is reused for the toggle, so all the other address fields are sent
            // again together with the new flag.
            jsonObject.addProperty("provinceId", address.provinceId)
            jsonObject.addProperty("cityId", address.cityId)
            jsonObject.addProperty("districtId", address.districtId)
            jsonObject.addProperty("address", address.address)
            jsonObject.addProperty("consignee", address.consignee)
            jsonObject.addProperty("mobile", address.mobile)
            dialogJsonHttp(true,
                HttpConfig.addressEdit(jsonObject),
                jsonObject,
                function = { isSuccess, result ->
                    val bean = JsonUtil.getBean(result, BaseBean::class.java)
                    if (isSuccess && bean != null && bean.httpCheck()) {
                        adapter.setDefault(address.id!!, !address.defaults)
                    } else {
                        showError(result, bean)
                    }
                })
        }

        override fun click(address: Address) {
            // Selection only happens when a caller supplied an event; otherwise a row tap is
            // ignored.
            event?.let {
                it.address = address
                EventBus.getDefault().post(event)
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == editRequestCode && resultCode == Activity.RESULT_OK) {
            // The refresh goes through the pull view instead of calling loadAddress directly.
            pullView.pullRefreshing(true)
        }
    }

    /**
     * isPull decides three things: whether the request uses jsonHttp or dialogJsonHttp, whether
     * pullView is told the load finished, and whether contentView gets revealed.
     */
    private fun loadAddress(isPull: Boolean) {
        val jsonObject = HttpConfig.createJsonParams()
        val function = { isSuccess: Boolean, result: String ->
            val bean = JsonUtil.getBean(result, AddressListBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck()) {
                if (isPull) {
                    pullView.loadFinish(true, false)
                } else {
                    contentView.visibility = View.VISIBLE
                }
                // The loaded data replaces the whole list rather than being appended, which
                // matches the unpaged reload.
                adapter.resetNotify(bean.data)
            } else {
                showError(result, bean)
                // Only a pull load has a refresh state that needs to be marked as failed; a failed
                // first load just shows the error.
                if (isPull) {
                    pullView.loadError(true)
                }
            }
        }
        if (isPull) {
            jsonHttp(HttpConfig.addressList(jsonObject), jsonObject, function)
        } else {
            dialogJsonHttp(true, HttpConfig.addressList(jsonObject), jsonObject, function)
        }
    }

    interface OnAddressCallback {
        fun edit(address: Address)

        fun delete(position: Int, address: Address)

        fun default(address: Address)

        fun click(address: Address)
    }

    inner class AddressAdapter(mContext: Context, val callback: OnAddressCallback) :
        BaseRecyclerAdapter<Address>(mContext) {

        fun removeNotify(position: Int) {
            datas?.removeAt(position)
            notifyItemRemoved(position)
            // Rows after the removed one are rebound so they reflect the shifted data.
            notifyItemRangeChanged(position, itemCount)
        }

        /**
         * Every address except the matching id gets defaults=false, so at most one entry is
         * default afterwards. For example, with A(default) and B, setDefault("B", true) leaves A
         * false and B true, while setDefault("A", false) leaves neither as default.
         */
        fun setDefault(id: String, isDefault: Boolean) {
            datas?.also {
                it.forEach {
                    if (it.id == id) {
                        it.defaults = isDefault
                    } else {
                        it.defaults = false
                    }
                }
            }
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(mContext).inflate(
                    R.layout.item_app_address,
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: Address) {
            holder.itemView.findViewById<TextView>(R.id.tvConsignee).text = bean.consignee
            holder.itemView.findViewById<TextView>(R.id.tvPhone).text = bean.mobile
            holder.itemView.findViewById<TextView>(R.id.tvAddress).text =
                "${bean.province}${bean.city}${bean.district}${bean.address}"
            holder.itemView.findViewById<TextView>(R.id.checkDefault).isSelected = bean.defaults
            holder.itemView.findViewById<TextView>(R.id.checkDefault).setMultipleClick {
                callback.default(bean)
            }
            holder.itemView.findViewById<TextView>(R.id.btnEdit).setOnClickListener {
                callback.edit(bean)
            }
            holder.itemView.findViewById<TextView>(R.id.btnDelete).setOnClickListener {
                // adapterPosition is read at click time rather than bind time, so it reflects any
                // earlier removals.
                callback.delete(holder.adapterPosition, bean)
            }
            holder.itemView.setOnClickListener {
                callback.click(bean)
            }
        }
    }

    companion object {
        /**
         * Without an event the screen is used only to manage addresses; with one, it also returns
         * the selected address.
         */
        fun start(context: Context, event: AddressEvent? = null) {
            val intent = Intent(context, AddressListUI::class.java)
            intent.putExtra("Event", event)
            context.startActivity(intent)
        }
    }
}
