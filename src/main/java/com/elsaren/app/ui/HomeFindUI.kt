/*
 * Shows a list of modules, each with a five-column grid of child entries, all fetched from one
 * catalogue request. onCreate sets up the pull-to-refresh list and starts a refresh. The pull
 * listener runs loadCatalogue, which parses the response and tags each child with its parent
 * module's code. It then hands the modules to moduleAdapter. Each module row keeps its own nested
 * CataloguesAdapter and refills it with that module's children on every bind.
 */
package com.elsaren.app.ui

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.ViewGroup

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.fensator.app.bean.AppBanner
import com.fensator.app.config.glide.BaseGlideApp
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.app.R
import com.elsaren.app.bean.AppModule
import com.elsaren.app.bean.AppModuleBean
import com.elsaren.app.config.HttpConfig
import com.elsaren.app.config.openBigModule
import com.elsaren.app.config.openChildModule
import kotlinx.android.synthetic.main.item_home_find.view.*
import kotlinx.android.synthetic.main.item_home_find_catalogues.view.*
import kotlinx.android.synthetic.main.ui_home_find.*

class HomeFindUI : AppFullActionbarUI() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_home_find)

        getTitleHelper().showRightImage(false, 0)
        getTitleHelper().showBack(true, 0)
        getTitleHelper().showTitle(true, "发现")

        pullView.getSwipeRecyclerView().layoutManager = LinearLayoutManager(this)
        // Outer list padding is 15dp left, 20dp top, 15dp right and none at the bottom, with 18dp
        // gaps between module rows.
        pullView.getSwipeRecyclerView().addItemDecoration(LinearDecoration(this)
                .setBorder(DisplayUtil.dp2px(15f), DisplayUtil.dp2px(20f), DisplayUtil.dp2px(15f), 0)
                .setDivider(DisplayUtil.dp2px(18f)))

        // The adapter must be assigned before the refresh below starts, because loadCatalogue
        // writes into it.
        moduleAdapter = ModuleAdapter(this)
        pullView.adapter = moduleAdapter
        pullView.setPullEnable(true, false)
        // The listener ignores isPullDown and currPage, so every load re-fetches the whole
        // catalogue.
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isPullDown: Boolean, currPage: Int) {
                loadCatalogue()
            }
        })
        // Starts the first load through the pull listener above.
        pullView.pullRefreshing(true)
    }

    // It is lateinit, so any read before onCreate assigns it throws.
    private lateinit var moduleAdapter: ModuleAdapter

    // Each view holder builds its nested grid and adapter once, and binding only swaps that grid's
    // data.
    inner class ModuleAdapter(context: Context) : BaseRecyclerAdapter<AppModule>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val item = LayoutInflater.from(mContext).inflate(R.layout.item_home_find, parent, false)
            item.rvModuleChild.layoutManager = GridLayoutManager(parent.context, 5)
            // With nested scrolling off, the grid does not scroll on its own and moves with the
            // outer list.
            item.rvModuleChild.isNestedScrollingEnabled = false
            item.rvModuleChild.adapter = CataloguesAdapter(parent.context)
            return RecyclerHolder(item)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: AppModule) {
            holder.itemView.tvModuleName.text = bean.name

            // The cast holds only because onCreateViewHolder always installs a CataloguesAdapter
            // on this grid.
            val adapter = holder.itemView.rvModuleChild.adapter
            (adapter as CataloguesAdapter).resetNotify(bean.childNodes)

            // Tapping the row outside a grid cell opens the module by its own code.
            holder.itemView.setOnClickListener {
                holder.itemView.context.openBigModule(bean.code)
            }
        }
    }

    inner class CataloguesAdapter(context: Context) : BaseRecyclerAdapter<AppBanner>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val item = LayoutInflater.from(mContext).inflate(R.layout.item_home_find_catalogues, parent, false)
            return RecyclerHolder(item)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: AppBanner) {
            BaseGlideApp.load(holder.itemView.context, bean.icon, holder.itemView.ivIcon)
            holder.itemView.tvName.text = bean.name

            holder.itemView.setOnClickListener {
                // An entry's code is tried as a big module first. Only when openBigModule returns
                // false does it open as a child module.
                if (holder.itemView.context.openBigModule(bean.code)) {
                    return@setOnClickListener
                }
                holder.itemView.context.openChildModule(bean)
            }
        }

    }

    private fun loadCatalogue() {
        val params = HttpConfig.createJsonParams()
        jsonHttp(HttpConfig.v2Catalogue(params), params, { isSuccess, result ->
            val response = JsonUtil.getBean(result, AppModuleBean::class.java)
            // All three checks must pass, since the parse returns null when the result cannot be
            // read.
            if (isSuccess && response != null && response.httpCheck()) {
                // Tag each child entry with the code of the module it belongs to
                for (item in response.data ?: emptyList())
                    // The child entries carry their parent module's code in applicationId. This
                    // lets a later openChildModule(bean) see which module the entry came from.
                    item.childNodes?.forEach {
                        it.applicationId = item.code
                    }

                moduleAdapter.resetNotify(response.data)
                pullView.loadFinish(true, false)

            } else {
                // On failure the adapter is not reset, so rows from an earlier load stay on
                // screen.
                showError(result, response)
                pullView.loadError(true)
            }
        })
    }
}
