/*
 * Shows a scrolling list of new-car entries, each carrying a row of tag labels, and opens a detail
 * screen when an entry is tapped. The companion start builds the launching Intent. onCreate wires
 * the pull-to-refresh list with a vertical layout and a footer divider, attaches CarNewAdapter,
 * and creates the single NewLabelAdapter that every row's nested tag list then shares. Rows come
 * from a fixed count rather than from data, and each bind sets the same fixed three tags.
 */
package com.elsaren.car.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.google.android.flexbox.FlexboxLayoutManager
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.car.R
import com.elsaren.car.bean.NearByStoreType

class CarNewUi : CarFullActionbarUI() {

    private lateinit var carNewAdapter: CarNewAdapter
    /**
     * One instance serves the whole screen and is attached to the nested tag list of every bound
     * row, so all rows show whatever the latest bind put into it.
     */
    private lateinit var labelAdapter: NewLabelAdapter
    companion object {
        /**
         * type defaults to null, so callers may launch the screen without one.
         */
        fun start(context: Context, type: NearByStoreType? = null) {
            val starter = Intent(context, CarNewUi::class.java)
                .putExtra("Type", type)
            context.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.car_new_ui)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "热销新车")

        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.layoutManager =
            LinearLayoutManager(this)
        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView
            .addItemDecoration(LinearDecoration(this).footerLine(true))

        carNewAdapter = CarNewAdapter()
        findViewById<PullRecyclerView>(R.id.pullView).setAdapter(carNewAdapter)

        // Rows read this lateinit field when they bind, so it has to be set here in onCreate
        // before the list lays out its rows.
        labelAdapter = NewLabelAdapter(this)
    }

    inner class CarNewAdapter : BaseRecyclerAdapter<String>(this) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val v = LayoutInflater.from(mContext).inflate(R.layout.new_car_home_item, parent, false)
            return RecyclerHolder(v)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            // Every row opens the same detail screen, whatever its position.
            holder.itemView.setOnClickListener {
                CarNewInforUi.start(mContext)
            }
            holder.itemView.findViewById<RecyclerView>(R.id.car_rv_new).layoutManager =
                FlexboxLayoutManager(mContext)
            holder.itemView.findViewById<RecyclerView>(R.id.car_rv_new).adapter = labelAdapter

            // Three fixed tags. resetNotify replaces the shared adapter's items, so every row ends
            // up with these same labels.
            val list: MutableList<String> = ArrayList()
            list.add("价格可谈")
            list.add("配件")
            list.add("数量有限")
            labelAdapter.resetNotify(list)

        }

        /**
         * The list always shows ten rows, whatever items the base adapter holds.
         */
        override fun getItemCount(): Int {
            return 10
        }

    }

    class NewLabelAdapter(context: Context) :BaseRecyclerAdapter<String>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val v = LayoutInflater.from(mContext).inflate(R.layout.item_car_new_tag, parent, false)
            return RecyclerHolder(v)
        }

        /**
         * Binds one tag string into the item's text view.
         */
        override fun onBindViewHolder(holder: RecyclerHolder, bean: String) {
            holder.itemView.findViewById<TextView>(R.id.tv_tag).text = bean
        }

    }
}
