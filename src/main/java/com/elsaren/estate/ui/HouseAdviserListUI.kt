/*
 * Shows a paged, pull-to-refresh list of advisers for one house, launched through start with the
 * house id, type and house bean as extras. onCreate reads those extras, sets up the list and its
 * pull listener, then starts an initial refresh. Each pull calls loadArticle, which posts the id
 * and page to the endpoint chosen by type and then either replaces or appends adapter rows. The
 * adapter gets the house back through imListener.
 */
package com.elsaren.estate.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.base.library.config.divider.LinearDecoration
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.fensator.app.bean.ImHouseBean
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.estate.R
import com.elsaren.estate.adapter.AdviserAdapter
import com.elsaren.estate.bean.AdviserBean
import com.elsaren.estate.config.HttpConfig
import com.elsaren.estate.enum_.HouseType
import kotlinx.android.synthetic.main.layout_estate_pullview.*

class HouseAdviserListUI : EstateFullActionBarOrangeUI() {

    companion object
    {
        // The extra keys must match the ones onCreate reads; Type and House are stored as
        // Serializable and cast back there.
        fun start(context : Context, type: HouseType, houseId : String?, house: ImHouseBean)
        {
            val intent = Intent(context, HouseAdviserListUI::class.java)
            intent.putExtra("ID", houseId)
            intent.putExtra("Type", type)
            intent.putExtra("House", house)
            context.startActivity(intent)
        }
    }

    private lateinit var adapter : AdviserAdapter
    private lateinit var type : HouseType
    private lateinit var house : ImHouseBean
    private var houseId : String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        houseId = intent.getStringExtra("ID")
        // These casts throw if the activity is started without the extras, because the cast
        // targets are non-null.
        type = intent.getSerializableExtra("Type") as HouseType
        house = intent.getSerializableExtra("House") as ImHouseBean
        setContentView(R.layout.layout_estate_pullview)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "置业顾问")

        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        pullView.swipeRecyclerView.addItemDecoration(
            LinearDecoration(this).setDivider(DisplayUtil.dp2px(0.5f))
                    .setColor(R.color.divider).footerLine(true)
        )
        adapter = AdviserAdapter(this)
        pullView.adapter = adapter
        pullView.setPullEnable(true, true)
        pullView.setPullListener(object : PullRecyclerView.PullListener {

            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadArticle(isRefresh, page)
            }
        })
        pullView.pullRefreshing(true)

        // The listener gives the adapter the house this activity received.
        adapter.imListener = object : AdviserAdapter.ImListener{
            override fun getHouse(): ImHouseBean? {
                return house
            }
        }
    }

    private fun loadArticle(isRefresh : Boolean, page : Int)
    {
        val obj = HttpConfig.createJsonParams()
        obj.addProperty("id", houseId)
        obj.addProperty("page", page)
        obj.addProperty("pageSize", 10)
        jsonHttp(HttpConfig.houseAdviserList(type, obj), obj) { isSuccess, data ->
            val dto = JsonUtil.getBean(data, AdviserBean::class.java)
            // A response is used only when the request succeeded, the body parsed, httpCheck
            // passed and data is present; otherwise the error is shown and loadError is told
            // whether a refresh or a later page failed.
            if (isSuccess && dto != null && dto.httpCheck() && dto.data != null)
            {
                pullView.loadFinish(isRefresh, dto.data!!.hasNext(page))
                // A refresh replaces the rows, and any later page is appended after them.
                if (isRefresh)
                {
                    adapter.resetNotify(dto.data!!.items)
                }
                else
                {
                    adapter.addNotify(dto.data!!.items)
                }
            }
            else
            {
                showError(data, dto)
                pullView.loadError(isRefresh)
            }
        }
    }
}
