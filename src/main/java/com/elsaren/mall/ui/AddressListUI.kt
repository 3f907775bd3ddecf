/*
 * Shows the user's address list in a pull-to-refresh swipe list and loads it from the server, with
 * a blocking dialog on first open and the pull indicator afterwards. Tapping a row does one of two
 * things. If the screen was opened with an AddressEvent, it posts the chosen address back on
 * EventBus and closes. Otherwise it opens the edit screen for a result. A swipe menu on each row
 * deletes that address on the server and then removes the row. Adding or editing with a RESULT_OK
 * result triggers a refresh that reloads the whole list.
 */
package com.elsaren.mall.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.bean.BaseBean
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.shihang.pulltorefresh.PullRecyclerView
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener
import com.elsaren.mall.R
import com.elsaren.mall.adapter.AddressAdapter
import com.elsaren.mall.bean.AddressBean
import com.elsaren.mall.event.AddressEvent
import com.elsaren.mall.http.HttpConfig
import kotlinx.android.synthetic.main.ui_mall_address_list.*
import org.greenrobot.eventbus.EventBus

class AddressListUI : MallFullActionbarUI() {

    /**
     * Non-null only when the caller passed an "EVENT" extra, which switches the list into pick
     * mode.
     */
    private var event: AddressEvent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_address_list)
        setNightStatus()
        // Kept hidden until the first successful load makes it visible in loadAddress.
        contentLayout.visibility = View.GONE
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, R.string.mall_address)
        titleHelper.setActionBarLine(false)
        event = intent.getSerializableExtra("EVENT") as AddressEvent?
        pullView.setPullEnable(true, false)
        pullView.setPullListener(object :PullRecyclerView.PullListener{
            override fun onLoadData(isPullRefresh: Boolean, nowPage: Int) {
                // The page number is ignored, so every pull reloads the full list.
                loadAddress(true)
            }
        })
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty, pullView, false)
        emptyView.findViewById<TextView>(R.id.tvMessage).setText(R.string.mall_ui_address_empty)
        pullView.swipeRecyclerView.setSwipeMenuCreator(swipeCreator)
        pullView.swipeRecyclerView.setSwipeMenuItemClickListener(object :SwipeMenuItemClickListener{
            override fun onItemClick(menuBridge: SwipeMenuBridge) {
                menuBridge.closeMenu()
                // The row position is passed on as-is, and delete removes that same position once
                // the server confirms.
                delete(menuBridge.adapterPosition)
            }
        })
        // The lambda receives the tapped row's bean.
        adapter = AddressAdapter(this) {
            if (event == null) {
                startActivityForResult(Intent(this@AddressListUI, AddressEditUI::class.java).putExtra("BEAN", it), 1)
            } else {
                // The tapped address is stored into the caller's event object before it is posted.
                event!!.address = it
                EventBus.getDefault().post(event)
                finish()
            }
        }
        pullView.setAdapter(adapter, emptyView)
        btnAdd.setOnClickListener {
            startActivityForResult(Intent(this@AddressListUI, AddressEditUI::class.java), 1)
        }
        // The first load goes through the dialog path, since no pull is in progress yet.
        loadAddress(false)
    }

    /**
     * 新增成功
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the add button and row edits use request code 1, so either one refreshes on
        // success.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            pullView.pullRefreshing(true)//设置下拉刷新
        }
    }

    /**
     * Set in onCreate before any load can run, and the load and delete callbacks depend on it.
     */
    private lateinit var adapter: AddressAdapter

    private fun loadAddress(isPull: Boolean) {
        // A single callback serves both request paths, and isPull decides whether the pull
        // indicator must be finished or marked failed.
        fun callback(isOk: Boolean, responseJson: String) {
            val bean = JsonUtil.getBean(responseJson, AddressBean::class.java)
            // Success needs the request to succeed, the JSON to parse into a bean, and the bean's
            // own httpCheck to pass. Anything else falls through to the error path.
            if (isOk && bean != null && bean.httpCheck()) {
                if (isPull) pullView.loadFinish(true, false)
                adapter.resetNotify(bean.data)
                contentLayout.visibility = View.VISIBLE
                return
            }
            if (isPull) pullView.loadError(true)
            showError(responseJson, bean)
        }

        val param = JsonObject()
        // A pull already shows its own progress, so no dialog is used here.
        if (isPull) jsonHttp(HttpConfig.addressList(param), param, ::callback)
        else dialogJsonHttp(true, HttpConfig.addressList(param), param, ::callback)
    }

    private fun delete(position: Int) {
        val param = HttpConfig.createJsonParams()
        // getItem can return null, in which case the "id" property is added as null.
        val address = adapter.getItem(position)
        param.addProperty("id", address?.id)

        dialogJsonHttp(true, HttpConfig.addressDelete(param), param) { isOk, responseJson ->
            val bean = JsonUtil.getBean(responseJson, BaseBean::class.java)
            if (isOk && bean != null && bean.httpCheck()) {
                adapter.remove(position)
                return@dialogJsonHttp
            }
            showError(responseJson, bean)
        }
    }

    /**
     * Builds one right-side delete item for every row, 75dp wide, in the color c_f81231 with white
     * 18-size text.
     */
    private val swipeCreator = SwipeMenuCreator { _, rightMenu, _ ->
        val width = DisplayUtil.dp2px(75f)
        rightMenu.addMenuItem(SwipeMenuItem(this@AddressListUI).apply {//这个方法是实例化一个对象，并执行apply方法内的内容
            setWidth(width)
            // Matches the row height, so the button fills the full swiped row.
            height = ViewGroup.LayoutParams.MATCH_PARENT
            setBackgroundColorResource(R.color.c_f81231)
            setText(R.string.delete)
            setTextColorResource(android.R.color.white)
            setTextSize(18)
        })
    }
}
