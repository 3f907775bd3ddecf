/*
 * Shows a city picker that loads the city list from the server, moves cities whose simpleSpelling
 * is "热" into a grid header, and shows the rest in an indexed list. Typing non-blank text hides
 * the indexed list and shows a filtered search list instead. Location lookup starts only after a
 * successful load; its callback matches the fix against the loaded list, stores bdLocation and
 * locationCity, stops the manager and refreshes so the header rebinds. Every city tap, from the
 * header, indexed list or search, goes through cityClick, which switches the app city only when
 * the area id differs and then finishes.
 */
package com.fensator.app.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Filter
import android.widget.Filterable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.baidu.BDLocationManager
import com.baidu.location.BDLocation
import com.base.library.R
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.JiaJiaLeConfig
import com.base.library.config.divider.GridDecoration
import com.base.library.dialog.MessageDialog
import com.base.library.showError
import com.base.library.ui.BaseUI
import com.base.library.ui.FullUI
import com.base.library.utils.JsonUtil
import com.base.library.utils.PreferenceUtils
import com.google.gson.JsonObject
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.City
import com.fensator.app.bean.CityBean
import com.fensator.app.config.BaseHttpConfig

import me.yokeyword.indexablerv.IndexableAdapter
import me.yokeyword.indexablerv.IndexableHeaderAdapter
import me.yokeyword.indexablerv.IndexableLayout

class CityChooseUI : FullUI() {

    /**
     * Built in onCreate before loadCities, so it is set before start() can be called; onDestroy
     * and the location callback both rely on it.
     */
    private lateinit var locationManager: BDLocationManager

    private lateinit var cityAdapter: CityAdapter

    private lateinit var filterAdapter: CitySearchAdapter

    /**
     * Null while locating, after a relocate tap, or when the fix carried no city name; otherwise
     * the matched or fallback city shown in the header.
     */
    var locationCity: City? = null

    /**
     * Last location fix; null means no fix yet, and the header combines it with locationCity to
     * choose its text.
     */
    var bdLocation: BDLocation? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_jiajiale_city_choose)

        setNightStatus()
        val statusLayout = findViewById<FrameLayout>(R.id.titleLayout)
        initStatusBarHeight(statusLayout)

        //返回
        findViewById<ImageView>(R.id.btnBack).setOnClickListener { onBackPressed() }
        //城市索引
        findViewById<IndexableLayout>(R.id.citiesView).setOverlayStyle_MaterialDesign(R.color.c_f81231)
        findViewById<IndexableLayout>(R.id.citiesView).setLayoutManager(LinearLayoutManager(this))
        cityAdapter = CityAdapter(this)
        findViewById<IndexableLayout>(R.id.citiesView).setAdapter(cityAdapter)
        //搜索
        findViewById<RecyclerView>(R.id.filterRecycler).layoutManager = LinearLayoutManager(this)
        filterAdapter = CitySearchAdapter(this)
        findViewById<RecyclerView>(R.id.filterRecycler).adapter = filterAdapter
        // Non-blank text swaps the search list in and filters with the untrimmed text, so leading
        // spaces take part in matching; blank or space-only text swaps the indexed list back
        // without refiltering.
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                if (editable.trim().isNotEmpty()) {
                    findViewById<RecyclerView>(R.id.filterRecycler).visibility = View.VISIBLE
                    findViewById<IndexableLayout>(R.id.citiesView).visibility = View.GONE
                    filterAdapter.filter.filter(editable.toString())
                } else {
                    findViewById<RecyclerView>(R.id.filterRecycler).visibility = View.GONE
                    findViewById<IndexableLayout>(R.id.citiesView).visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }
        })

        //定位
        locationManager = BDLocationManager(this) { bdLocation ->
            if (bdLocation.city != null) {
                // beans is filled by cityAdapter.setDatas before locationManager.start, so on the
                // load path the callback searches the list without hot cities.
                val citys = cityAdapter.beans ?: arrayListOf()
                for (city in citys) {
                    // Exact name equality: the fix's city name must equal areaName character for
                    // character to match.
                    if (city.areaName == bdLocation.city) {
                        locationCity = city
                        break
                    }
                }
                // With no match, fall back to the current app city or the first listed city, so
                // the header's failure text appears only when the fix has no city name.
                if (locationCity == null) {
                    locationCity = JiaJiaLeApplication.city ?: citys[0]
                }
            }
            this.bdLocation = bdLocation
            // Stop after the first fix, with or without a city. The header's relocate button starts
            // it again.
            locationManager.stop()
            // Rebinding the header makes it read the new bdLocation and locationCity pair.
            cityAdapter.notifyDataSetChanged()
        }

        loadCities()
    }

    /**
     * While searching, back clears the text; the watcher then restores the indexed list, and a
     * second back leaves the screen.
     */
    override fun onBackPressed() {
        if (findViewById<RecyclerView>(R.id.filterRecycler).visibility == View.VISIBLE) {
            findViewById<EditText>(R.id.etSearch).setText("")
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Stopped here because its callback touches the adapters and views of this screen.
        locationManager.stop()

        super.onDestroy()
    }

    /**
     * 选中城市
     */
    fun cityClick(city: City) {
        val currCity = JiaJiaLeApplication.city
        // When no app city is set, currCity?.areaId is null, so any city with a non-null areaId
        // triggers a change.
        if (currCity?.areaId != city.areaId) {
            JiaJiaLeApplication.cityChange(this, city)
        }
        finish()
    }

    private fun loadCities() {
        val cityHttp = BaseHttpConfig().getCities()
        // The request body is an empty JSON object; the callback gets the success flag and raw
        // response text.
        dialogJsonHttp(true, cityHttp, JsonObject(), { success, result ->
            val cityBean: CityBean? = JsonUtil.getBean(result, CityBean::class.java)
            if (success && cityBean != null && cityBean.httpCheck() && cityBean.data != null) {
                // The raw response is cached before hot cities are removed, so the stored string
                // still holds the full list.
                PreferenceUtils.setPrefString(this, JiaJiaLeConfig.citiesJson, result)

                //热门城市
                val hotList = arrayListOf<City>()
                cityBean.data?.let {
                    // Walking backward keeps unvisited indices valid while removing; hot cities
                    // end up reversed, e.g. [A热, B, C热] gives hotList [C, A] and data [B].
                    for (index in it.size - 1 downTo 0) {
                        if (it[index].simpleSpelling == "热") {
                            hotList.add(cityBean.data!!.removeAt(index))
                        }
                    }
                }

                // Added on each successful load; loadCities is only called from onCreate, so one
                // header is added.
                findViewById<IndexableLayout>(R.id.citiesView).addHeaderAdapter(HeaderAdapter(this, hotList))
                cityAdapter.setDatas(cityBean.data)
                // Search gets the list after hot cities were moved out, so search results never
                // include them.
                filterAdapter.resetNotify(cityBean.data)
                //执行定位
                locationManager.start()
            } else {
                showError(result, cityBean)
            }
        })
    }

    /**
     * 页面定位
     */
    inner class HeaderAdapter(val context: Context,
                              hotCityList: List<City>) : IndexableHeaderAdapter<List<City>>("热", null, mutableListOf(hotCityList)) {

        /**
         * Builds the header once with a three-column grid of hot cities; the data is bound in
         * onBindContentViewHolder.
         */
        override fun onCreateContentViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            val headerView = LayoutInflater.from(context).inflate(R.layout.jiajiale_city_choose_header, parent, false)
            headerView.findViewById<RecyclerView>(R.id.hotRecycler).layoutManager = GridLayoutManager(headerView.context, 3)
            headerView.findViewById<RecyclerView>(R.id.hotRecycler).addItemDecoration(GridDecoration(headerView.context).setSize(8f, 8f))
            headerView.findViewById<RecyclerView>(R.id.hotRecycler).adapter = HotCityAdapter(headerView.context)
            return RecyclerHolder(headerView)
        }

        override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder, hotCityList: List<City>?) {
            // Clearing both fields makes the refreshed header show the locating text until the new
            // fix arrives.
            holder.itemView.findViewById<TextView>(R.id.btnLocation).setOnClickListener {
                bdLocation = null
                locationCity = null
                cityAdapter.notifyDataSetChanged()
                locationManager.start()
            }
            holder.itemView.findViewById<TextView>(R.id.tvLocation).text =
                    when {
                        // Both null means still locating; a fix with no matched city means
                        // failure; otherwise the city name is shown.
                        bdLocation == null && locationCity == null -> "正在定位"
                        bdLocation != null && locationCity == null -> "定位失败"
                        else -> locationCity?.areaName
                    }
            holder.itemView.findViewById<TextView>(R.id.tvLocation).setOnClickListener {
                // Taps do nothing until a city is known; with no app city it picks directly, with
                // the same name it just closes, and with a different name it asks first.
                if (locationCity == null) return@setOnClickListener
                val currCity = JiaJiaLeApplication.city
                if (currCity?.areaName == null) {
                    cityClick(locationCity!!)
                    finish()
                } else if (JiaJiaLeApplication.city!!.areaName == locationCity?.areaName) {
                    finish()
                } else if (JiaJiaLeApplication.city!!.areaName != locationCity?.areaName) {
                    (context as BaseUI).apply {
                        MessageDialog(context).apply {
                            setConfirmClick(View.OnClickListener {
                                JiaJiaLeApplication.cityChange(this@HeaderAdapter.context, locationCity!!)
                                this@CityChooseUI.finish()
                            })
                            // The prompt shows the fix's city name, which can differ from
                            // locationCity when the fallback city was used.
                            setMessage("当前定位城市为：${bdLocation?.city},是否切换到该城市")
                            show()
                        }
                    }

                }
            }
            (holder.itemView.findViewById<RecyclerView>(R.id.hotRecycler).adapter as? HotCityAdapter)?.resetNotify(hotCityList)
        }

        /**
         * The header uses a single view type.
         */
        override fun getItemViewType(): Int {
            return 0
        }
    }

    /**
     * 热门城市
     */
    inner class HotCityAdapter(context: Context) : BaseRecyclerAdapter<City>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.jiajiale_city_choose_header_item, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: City) {
            holder.itemView.findViewById<TextView>(R.id.tvHotCity).text = bean.areaName
            // A hot city tap takes the same path as a list tap, including the areaId check in
            // cityClick.
            holder.itemView.setOnClickListener { cityClick(bean) }
        }
    }

    /**
     * 城市选择
     */
    inner class CityAdapter(val context: Activity) : IndexableAdapter<City>() {
        /**
         * Kept so the location callback can search the loaded cities by name.
         */
        var beans: List<City>? = null;
        /**
         * Stores the list before the library indexes it, so beans and the displayed data stay the
         * same list.
         */
        override fun setDatas(datas: List<City>?) {
            this.beans = datas
            super.setDatas(datas)
        }

        override fun onCreateTitleViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            return RecyclerHolder(LayoutInflater.from(context).inflate(R.layout.item_jiajiale_city_title, parent, false))
        }

        override fun onCreateContentViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            return RecyclerHolder(LayoutInflater.from(context).inflate(R.layout.item_jiajiale_city, parent, false))
        }

        override fun onBindTitleViewHolder(holder: RecyclerView.ViewHolder, indexTitle: String) {
            (holder as RecyclerHolder).setText(R.id.tvTitle, indexTitle)
        }

        override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder, entity: City) {
            (holder as RecyclerHolder).setText(R.id.tvCity, entity.areaName)
            holder.itemView.setOnClickListener { cityClick(entity) }
        }
    }

    /**
     * 搜索城市
     */
    inner class CitySearchAdapter(context: Context) : BaseRecyclerAdapter<City>(context), Filterable {
        /**
         * Full source list for filtering; only resetNotify replaces it, so each search starts from
         * all cities, not from the last results.
         */
        var beans: List<City>? = null;
        override fun resetNotify(resetBeans: List<City>?) {
            this.beans = resetBeans
            super.resetNotify(resetBeans)
        }

        /**
         * Shows a filtered subset without touching beans.
         */
        fun setFilterCityList(resetBeans: List<City>?) {
            super.resetNotify(resetBeans)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_jiajiale_city, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: City) {
            holder.itemView.findViewById<TextView>(R.id.tvCity).text = bean.areaName
            holder.itemView.setOnClickListener { cityClick(bean) }
        }

        override fun getFilter(): Filter {
            return object : Filter() {
                /**
                 * Filter runs this on a worker thread; a city matches when pinyin or areaName
                 * contains the text, case-sensitively, e.g. "北" matches by name, and an empty
                 * constraint returns every city.
                 */
                override fun performFiltering(constraint: CharSequence): FilterResults {
                    val filterList = arrayListOf<City>()
                    if (constraint.isEmpty()) {
                        beans?.let { filterList.addAll(it) }
                    } else {
                        beans?.forEach {
                            if (it.pinyin.orEmpty().contains(constraint.toString()) || it.areaName.orEmpty().contains(constraint)) {
                                filterList.add(it)
                            }
                        }
                    }
                    return FilterResults().apply {
                        count = filterList.size
                        values = filterList
                    }
                }

                /**
                 * Runs on the main thread and replaces the displayed rows with the matches.
                 */
                override fun publishResults(constraint: CharSequence?, results: FilterResults) {
                    setFilterCityList(results.values as MutableList<City>)
                    notifyDataSetChanged()
                }
            }
        }
    }

}
