/*
 * Collects a house-finding request: it fetches the enabled modules, turns them into a grid of type
 * labels, and lets the user pick area, price budget, rental method and room layout through pickers
 * that are built the first time their row is clicked. Every picker callback writes its choice both
 * into the shared params JsonObject and into the matching TextView. post() checks the visible
 * TextViews, adds type, name and phone, and sends params. typeAdapter is assigned only after the
 * module request succeeds, and the price button and loadPriceData read it. When the screen is
 * opened with a saved submission, its values fill the form and its id goes into params.
 */
package com.elsaren.estate.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.BaseBean
import com.base.library.bean.KeyValue
import com.base.library.config.divider.GridDecoration
import com.base.library.expansion.isEmpty
import com.base.library.expansion.setMatchingText
import com.base.library.isMobile
import com.base.library.setMultipleClick
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.utils.PreferenceUtils
import com.bigkoo.pickerview.view.BasePickerView
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.JsonObject
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.AreaBean
import com.fensator.app.bean.City
import com.fensator.app.bean.CityBean
import com.fensator.app.config.BaseHttpConfig
import com.fensator.app.factory.PickerFactory
import com.umeng.analytics.MobclickAgent
import com.elsaren.estate.R
import com.elsaren.estate.bean.EstateHomeModule
import com.elsaren.estate.bean.EstateMySubmitBean
import com.elsaren.estate.bean.EstateMySubmitInfoBean
import com.elsaren.estate.bean.FilterBean
import com.elsaren.estate.config.HttpConfig
import com.elsaren.estate.dialog.EstateSingleDialog
import com.elsaren.estate.dialog.EstateSuccessDialog
import com.elsaren.estate.enum_.HouseType
import com.elsaren.estate.event.MySubMitListEvent
import com.base.library.utils.SoftKeyInputHidWidget
import org.greenrobot.eventbus.EventBus

class HouseFindUI : EstateFullActionBarOrangeUI() {
    var cityPicker: OptionsPickerView<City>? = null
    var areaPicker: OptionsPickerView<AreaBean.Area>? = null
    var pricePicker: EstateSingleDialog? = null
    var rentalTypePicker: EstateSingleDialog? = null
    /**
     * Set to true only inside loadPriceData, and only after pricePicker has been created, so the
     * price button can call pricePicker!! without a new request once rent prices are loaded.
     */
    var isLoadRent = false
    /**
     * Same as isLoadRent, but for the total-price options that the buying types use.
     */
    var isLoadTotal = false
    private var houseTypePicker: BasePickerView? = null
    private lateinit var typeAdapter: LabelAdapter
    /**
     * Holds a copy of only the items of the TotalPrice filter, so they can be put back on the
     * shared pricePicker when the selected label changes from a renting type to a buying type.
     */
    var TotalfilterBean: FilterBean.FilterData? = null
    var RentfilterBean: FilterBean.FilterData? = null
    /**
     * Filled by bindModule in the order the server returns modules. It is the data source of
     * typeAdapter.
     */
    private val moduleFindTypes = mutableListOf<KeyValue>()
    /**
     * Read only as the fallback label when moduleFindTypes is empty.
     */
    private val findTypes = mutableListOf(
            KeyValue("买新房", "1", HouseType.New), KeyValue("买二手房", "2", HouseType.Second), KeyValue("租房", "3", HouseType.Rental)
            , KeyValue("买商铺", "4", HouseType.ShopSell), KeyValue("租商铺", "5", HouseType.ShopRental), KeyValue("买写字楼", "6", HouseType.OfficeSell)
            , KeyValue("租写字楼", "7", HouseType.OfficeRental), KeyValue("买工业产地", "8", HouseType.IndustrialSell), KeyValue("租工业产地", "9", HouseType.IndustrialRental)
    )
    /**
     * Request body shared by every picker callback and by post(). addProperty replaces an existing
     * key, so choosing again overwrites the earlier value.
     */
    val params = HttpConfig.createJsonParams()
    /**
     * The saved submission passed as "BEAN". It fills the form in bindModule, and post() sends its
     * id.
     */
    private var bean: EstateMySubmitInfoBean.EstateMySubmitInfo? = null
    /**
     * Passed as "BEAN1". When it is present, a successful post opens its details screen.
     */
    var typeBean: EstateMySubmitBean.EstateMySubmit? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_estate_house_find)
        MobclickAgent.onEvent(JiaJiaLeApplication.getInstance(), "036")
        SoftKeyInputHidWidget.assistActivity(this)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "帮您找房")
        // Both extras are optional. getSerializableExtra returns null when they are absent, and
        // the fields then stay null.
        val bean = intent.getSerializableExtra("BEAN")
        if (bean != null) this.bean = bean as EstateMySubmitInfoBean.EstateMySubmitInfo
        val type = intent.getSerializableExtra("BEAN1")
        if (type != null) typeBean = type as EstateMySubmitBean.EstateMySubmit
        // Stays hidden until loadModule succeeds. After a failed module request the form is never
        // shown.
        findViewById<LinearLayout>(R.id.contentView).visibility = View.GONE//初始化隐藏
        findViewById<TextView>(R.id.tvHint).setMatchingText(findViewById<TextView>(R.id.tvHint).text.toString(), "*", R.color.c_ed4040)
        // After the first successful loadArea, areaPicker is reused and no further request is
        // made.
        findViewById<LinearLayout>(R.id.btnArea).setMultipleClick {
            if (areaPicker != null) {
                areaPicker!!.show()
            } else {
                loadArea()
            }
        }
        findViewById<LinearLayout>(R.id.btnPrice).setMultipleClick {
         // Depends on typeAdapter already existing, which is true only after bindModule has run.
         val  houseType = typeAdapter.selectLabel.extras as HouseType
            when (houseType) {
                // Buying types use total prices and renting types use rent prices. Each kind has
                // its own loaded flag, so switching to a kind that has not been fetched yet
                // triggers loadPriceData again.
                HouseType.New, HouseType.Second, HouseType.ShopSell, HouseType.OfficeSell, HouseType.IndustrialSell -> {
                    if (isLoadTotal) {
                        pricePicker!!.show()
                    } else {
                        loadPriceData()
                    }
                }
                HouseType.Rental, HouseType.ShopRental, HouseType.OfficeRental, HouseType.IndustrialRental -> {
                       if (isLoadRent) {
                        pricePicker!!.show()
                       } else {
                        loadPriceData()
                       }
                }
                else -> {}
            }
        }
   // rentalTypePicker is assigned only when the response contains a "rentType" entry, so until
   // then every click sends the request again.
   findViewById<ConstraintLayout>(R.id.btnRentalType).setMultipleClick {
    if (rentalTypePicker != null) {
        rentalTypePicker!!.show()
    } else {
        loadFilterData()
    }
}
        findViewById<ConstraintLayout>(R.id.btnHouseType).setMultipleClick {
            showHouseTypePicker()
        }
        // The spacing of 14dp is used both horizontally and vertically between the cells of the
        // three-column label grid.
        val dp14 = DisplayUtil.dp2px(14f)
        findViewById<RecyclerView>(R.id.typeRecycler).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.typeRecycler).addItemDecoration(GridDecoration(this).setDivider(dp14, dp14))
        findViewById<TextView>(R.id.btnPost).setOnClickListener { post() }
        // The rest of the screen is driven by this call: the module response creates typeAdapter
        // and fills in the form.
        loadModule()
    }

    private fun loadModule() {
        dialogJsonHttp(true, "http://house-api.example/api/Other/GetModule", JsonObject(), { result, json ->
            val responseBean = JsonUtil.getBean(json, EstateHomeModule::class.java)
            if (result && responseBean != null && responseBean.httpCheck() && responseBean.data != null) {
                findViewById<LinearLayout>(R.id.contentView).visibility = View.VISIBLE
                bindModule(responseBean.data!!)
            } else {
                showError(json, responseBean)
            }
        })
    }

    /**
     * Maps module values to labels. "Business" adds four labels (buy and rent for shop and
     * office), "Industry" adds two, and null or unknown values are skipped. A module that repeats
     * in the data adds its labels again.
     */
    private fun bindModule(data: List<EstateHomeModule.EstateModule>) {
        for (it in data) {
            if (it.value == null) continue
            when (it.value) {
                //新房 NewHouse  二手房 SaleHouse  租房 RentHouse  商铺 Business   写字楼 Business  工业产地 Industry
                "NewHouse" -> {
                    moduleFindTypes.add(KeyValue("买新房", "1", HouseType.New))
                }
                "SaleHouse" -> {
                    moduleFindTypes.add(KeyValue("买二手房", "2", HouseType.Second))
                }
                "RentHouse" -> {
                    moduleFindTypes.add(KeyValue("租房", "3", HouseType.Rental))
                }
                "Business" -> {
                    moduleFindTypes.add(KeyValue("买商铺", "4", HouseType.ShopSell))
                    moduleFindTypes.add(KeyValue("租商铺", "5", HouseType.ShopRental))
                    moduleFindTypes.add(KeyValue("买写字楼", "6", HouseType.OfficeSell))
                    moduleFindTypes.add(KeyValue("租写字楼", "7", HouseType.OfficeRental))
                }
                 "Industry" -> {
                    moduleFindTypes.add(KeyValue("买工业产地", "8", HouseType.IndustrialSell))
                    moduleFindTypes.add(KeyValue("租工业产地", "9", HouseType.IndustrialRental))
                }
            }
        }
        // LabelAdapter calls this lambda from its init block, so it runs once for the initial
        // selection before the prefill below. That order matters: the lambda clears tvPrice, and
        // the prefill then sets it from priceInfoText.
        typeAdapter = LabelAdapter(moduleFindTypes,this.bean?.type){
            // Both optional rows are hidden first and shown again per type, because post() checks
            // a row only while it is visible.
            findViewById<ConstraintLayout>(R.id.btnRentalType).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.btnHouseType).visibility = View.GONE
            findViewById<TextView>(R.id.tvPrice).text = ""
            when(it.extras){
                HouseType.New, HouseType.Second, HouseType.ShopSell, HouseType.OfficeSell, HouseType.IndustrialSell -> {
                    findViewById<TextView>(R.id.tvIntent).text = "您想在哪里买"
                    // The cached filter is put back on the single shared picker, so its options
                    // match the kind of price that was just selected.
                    if(isLoadTotal){
                        pricePicker?.setData("价格预算", TotalfilterBean!!, null)
                    }
                }
                else ->  {
                    findViewById<TextView>(R.id.tvIntent).text = "您想在哪里租"
                    if (isLoadRent) {
                        pricePicker?.setData("价格预算", RentfilterBean!!, null)
                    }
                }
            }
            // For example, New and Second show only the room-layout row, Rental shows both rows,
            // and shop, office and industrial types show neither.
            when(it.extras){
                HouseType.New, HouseType.Second -> findViewById<ConstraintLayout>(R.id.btnHouseType).visibility = View.VISIBLE
                HouseType.Rental -> {
                    findViewById<ConstraintLayout>(R.id.btnRentalType).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.btnHouseType).visibility = View.VISIBLE
                }
               }

        }
        findViewById<RecyclerView>(R.id.typeRecycler).adapter = typeAdapter
        // The prefill writes params directly, so a saved submission can be sent again without
        // reopening any picker.
        this.bean?.let { bean ->
            findViewById<EditText>(R.id.etName).setText(bean.customerName)
            findViewById<EditText>(R.id.etPhone).setText(bean.customerTel)
            params.addProperty("city", bean.city)
            findViewById<TextView>(R.id.tvArea).text = bean.city
            findViewById<TextView>(R.id.tvPrice).text = bean.priceInfoText
            params.addProperty("priceInfo", bean.priceInfo)
            findViewById<TextView>(R.id.tvRentalType).text = bean.renfInfoText
            params.addProperty("renfInfo", bean.renfInfo)
            findViewById<TextView>(R.id.tvHouseType).text = bean.roomInfo
            params.addProperty("roomInfo", bean.roomInfo)
        }
    }

    /**
     * On success it stores the raw JSON under "citiesJson", builds a one-column picker whose
     * callback sets "city", and shows the picker.
     */
    private fun loadCities() {
        dialogJsonHttp(true, BaseHttpConfig().cities, JsonObject(), { result, json ->
            val bean = JsonUtil.getBean(json, CityBean::class.java)
            if (result && bean != null && bean.httpCheck() && bean.data != null) {
                PreferenceUtils.setPrefString(this, "citiesJson", json)
                cityPicker = PickerFactory.getOnePicker<City>(this, bean.data!!) {
                    params.addProperty("city", it.areaName)
                    findViewById<TextView>(R.id.tvArea).text = it.areaName
                }
                cityPicker!!.show()
            } else {
                showError(json, bean)
            }
        })
    }

    //获取价格筛选条件
    private fun loadPriceData() {
        val houseType = typeAdapter.selectLabel.extras as HouseType
        //房型的筛选
        val filterParams = HttpConfig.createJsonParams()
        // The filter request is keyed by the status of the selected HouseType.
        // HttpConfig.getHouseFilter picks the URL for that type.
        filterParams.addProperty("type", houseType.status)
        //刷新搜索筛选数据
        dialogJsonHttp(true, HttpConfig.getHouseFilter(houseType, filterParams), filterParams, { result, json ->
            val bean = JsonUtil.getBean(json, FilterBean::class.java)
            if (result && bean != null && bean.httpCheck()) {
                // Created only once and shared by buying and renting types. Its callback stores
                // the value of the chosen item as "priceInfo" and its text in tvPrice.
                if (pricePicker == null) {
                    pricePicker = EstateSingleDialog(this) {
                        findViewById<TextView>(R.id.tvPrice).text = it.text
                        params.addProperty("priceInfo", it.value)
                    }
                }
                // Entries whose code is null are skipped. TotalPrice is applied only for buying
                // types and RentPrice only for renting types. If neither matches, the flags stay
                // false and the picker is still shown.
                bean.data?.forEach { it ->
                    when (it.code ?: return@forEach) {
                        "TotalPrice" -> {
                            when (houseType) {
                                HouseType.New, HouseType.Second, HouseType.ShopSell, HouseType.OfficeSell, HouseType.IndustrialSell -> {
                                    pricePicker!!.setData("价格预算", it, null)
                                    // Only items is copied into a new FilterData. That is what the
                                    // label callback later passes to setData.
                                    TotalfilterBean = FilterBean.FilterData()
                                    TotalfilterBean!!.items = it.items
                                    isLoadTotal = true
                                }
                                else -> {}
                            }
                        }
                        "RentPrice" -> {
                            when (houseType) {
                                HouseType.Rental, HouseType.ShopRental, HouseType.OfficeRental, HouseType.IndustrialRental -> {
                                    pricePicker!!.setData("价格预算", it, null)
                                    RentfilterBean = FilterBean.FilterData()
                                    RentfilterBean!!.items = it.items
                                    isLoadRent = true
                                }
                                else -> {}
                            }
                        }
                    }
                }

                pricePicker!!.show()
            } else {
                showError(json, bean)
            }
        })
    }

    /**
     * Loads key-value filters and looks for the first entry whose paramsKey is "rentType".
     * return@dialogJsonHttp leaves the whole response callback, so the toast below appears only
     * when no entry matched.
     */
    private fun loadFilterData() {
        //刷新搜索筛选数据
        dialogJsonHttp(true, "http://house-api.example/api/Other/GetKeyValues", JsonObject(), { result, json ->
            val bean = JsonUtil.getBean(json, FilterBean::class.java)
            if (result && bean != null && bean.httpCheck() && bean.data != null) {
                bean.data?.forEach {
                    if ("rentType" == it.paramsKey) {
                        // A new picker is built on each successful load. Its callback sets
                        // "renfInfo" and tvRentalType.
                        rentalTypePicker = EstateSingleDialog(this) {
                            findViewById<TextView>(R.id.tvRentalType).text = it.text
                            params.addProperty("renfInfo", it.value)
                        }
                        rentalTypePicker!!.setData("出租方式", it, null)
                        rentalTypePicker!!.show()
                        return@dialogJsonHttp
                    }
                }
                showToast("没有可选择项")
            } else {
                showError(json, bean)
            }
        })
    }

    /**
     * The picker is built once and reused. For example, a choice of "3", "2", "1" gives "3室2厅1卫",
     * and that same text is stored as "roomInfo".
     */
    private fun showHouseTypePicker() {
        if (houseTypePicker == null) {
            houseTypePicker = PickerFactory.getHouseTypePicker(this, object : PickerFactory.DataSelect<String> {
                override fun choose(data1: String, data2: String?, data3: String?) {
                    findViewById<TextView>(R.id.tvHouseType).text = data1 + "室" + data2 + "厅" + data3 + "卫"
                    params.addProperty("roomInfo", findViewById<TextView>(R.id.tvHouseType).text.toString())
                }
            })
        }
        houseTypePicker!!.show()
    }

    /**
     * Checks run in screen order, and the first one that fails shows a toast and stops. Area,
     * price and the optional rows show their own hint text, while an empty name and an empty phone
     * share one message.
     */
    private fun post() {
        // Runs on every call, before validation, so the id is written again each time.
        bean?.let { params.addProperty("id", bean!!.id) }
        findViewById<TextView>(R.id.tvArea).let {
            if (it.text.isEmpty()) {
                showToast(it.hint)
                return
            }
        }
        findViewById<TextView>(R.id.tvPrice).let {
            if (it.text.isEmpty()) {
                showToast(it.hint)
                return
            }
        }
        // These rows are checked only while visible, and visibility is decided by the label
        // callback in bindModule.
        findViewById<ConstraintLayout>(R.id.btnRentalType).let {
            if (it.visibility == View.VISIBLE && findViewById<TextView>(R.id.tvRentalType).text.isEmpty()) {
                showToast(findViewById<TextView>(R.id.tvRentalType).hint)
                return
            }
        }
        findViewById<ConstraintLayout>(R.id.btnHouseType).let {
            if (it.visibility == View.VISIBLE && findViewById<TextView>(R.id.tvHouseType).text.isEmpty()) {
                showToast(findViewById<TextView>(R.id.tvHouseType).hint)
                return
            }
        }
        findViewById<EditText>(R.id.etName).let {
            if (it.isEmpty()) {
                showToast("请输入您的联系方式")
                return
            }
        }
        findViewById<EditText>(R.id.etPhone).let {
            if (it.isEmpty()) {
                showToast("请输入您的联系方式")
                return
            }
            if (!it.text.isMobile()) {
                showToast("请输入正确的手机号")
                return
            }
        }
        // The label's value string is sent as the type, for example "3" for 租房.
        params.addProperty("type", typeAdapter.selectLabel.value)
        params.addProperty("customerName", findViewById<EditText>(R.id.etName).text.toString())
        params.addProperty("customerTel", findViewById<EditText>(R.id.etPhone).text.toString())
        dialogJsonHttp(true, HttpConfig.postFindHouse(params), params, { result, json ->
            val bean = JsonUtil.getBean(json, BaseBean::class.java)
            if (result && bean != null && bean.httpCheck()) {
                //显示成功提示
                EstateSuccessDialog(this) {
                    finish()
                    typeBean?.let {
                        EstateMySubmitDetailsUI.startUI(this, it)
                        EventBus.getDefault().post(MySubMitListEvent())
                    }
                }.show()
            } else {
                showError(json, bean)
            }
        })
    }

    private fun loadArea() {
        // cached area list of the current city, if any
        val cityList = PreferenceUtils.getPrefString(this, "CityList")
        // A cached area list skips the request. areaPicker is set only when an area code equals
        // the current city's areaId.
        if (cityList.isNotEmpty()) {
            val data = JsonUtil.getBean(cityList, AreaBean::class.java)?.data
            if (data != null) {
                for (area in data) {
                    // Only the area whose code equals the current city's areaId gets a picker. A
                    // matching area whose items is null throws at the !! below.
                    if (area.code == JiaJiaLeApplication.getCity()?.areaId) {
                        areaPicker = PickerFactory.getAreaPickerArea(this, area.items!!, object : PickerFactory.DataAreaSelect<AreaBean.Area> {
                            override fun chooseArea(data1: AreaBean.Area?, data2: AreaBean.Area?, data3: AreaBean.Area?) {
                                // "不限" sends an empty city but is still shown
                                val city = when {
                                    data1!!.name == "不限" -> ""
                                    data2!!.name == "不限" -> "${data1.name}"
                                    else -> "${data1.name} ${data2.name ?: ""}"
                                }
                                val areaText = when {
                                    data1.name == "不限" -> "不限"
                                    data2!!.name == "不限" -> "${data1.name}"
                                    else -> "${data1.name} ${data2.name ?: ""}"
                                }
                                params.addProperty("city", city)
                                findViewById<TextView>(R.id.tvArea).text = areaText
                            }
                        })
                    }
                }
                // Falls through to the request when the cached list has no entry for the current
                // city's areaId.
                if (areaPicker != null) {
                    areaPicker!!.show()
                    return
                }
            }
        }
        // The last argument is false here, and the failure branch below calls closeLoadingDialog
        // itself before showing the error.
        dialogJsonHttp(true, "http://house-api.example/api/Other/GetCityList", JsonObject(), { result, json ->
            val bean = JsonUtil.getBean(json, AreaBean::class.java)
            if (result && bean != null && bean.httpCheck()) {
                // The raw JSON is cached under "CityList" so later openings read it from
                // preferences. Once areaPicker exists, clicks reuse it without calling loadArea.
                PreferenceUtils.setPrefString(this, "CityList", json)
                bean.data?.forEach { area ->
                    if (area.code == JiaJiaLeApplication.getCity()?.areaId) {
                        areaPicker = PickerFactory.getAreaPickerArea(this, area.items!!, object : PickerFactory.DataAreaSelect<AreaBean.Area> {
                            override fun chooseArea(data1: AreaBean.Area?, data2: AreaBean.Area?, data3: AreaBean.Area?) {
                                // Only the id of the first level is sent, or "" when it is null.
                                // The text joins the names with no space, for example "A" and "B"
                                // give "AB", and a null data2 gives "A".
                                params.addProperty("districtId", data1!!.id ?: "")
                                findViewById<TextView>(R.id.tvArea).text = String.format("${data1.name}${data2?.name ?: ""}")
                            }
                        })
                    }
                }
                // The toast means the city list had no entry for the current city's areaId.
                if (areaPicker != null) areaPicker!!.show() else showToast("没有可选择项")
            } else {
                closeLoadingDialog()
                showError(json, bean)
            }
        }, false)
    }

    inner class LabelAdapter(tags: MutableList<KeyValue>,type:String? =null,val labelClick: (KeyValue) -> Unit) : BaseRecyclerAdapter<KeyValue>(this@HouseFindUI, tags) {
        /**
         * The saved type is matched against each label's value, so "3" selects 租房, and a null,
         * empty or unknown type selects tags[0]. An empty list falls back to findTypes[0].
         */
        var selectLabel:KeyValue = tags.firstOrNull { it.value == type } ?: tags.getOrElse(0) { findTypes[0] }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder = RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_estate_tag_commission, parent, false))
        /**
         * Property initialisers and init blocks run in declaration order, so selectLabel is
         * already resolved when labelClick receives it.
         */
        init {
            labelClick(selectLabel)
        }
        override fun onBindViewHolder(holder: RecyclerHolder, bean: KeyValue) {
            // Labels are compared by their HouseType extras, not by identity, so labels sharing a
            // type would both show as selected.
            holder.itemView.isSelected = selectLabel.extras == bean.extras
            holder.setText(R.id.tvName, bean.key)
            holder.itemView.setOnClickListener {
                // Clicking the label that is already selected does nothing, so the callback does
                // not clear the chosen price again.
                if (holder.itemView.isSelected) return@setOnClickListener
                selectLabel = bean
                labelClick(selectLabel)
                // Every item is rebound so the highlight moves from the old label to the new one.
                notifyDataSetChanged()
            }
        }
    }

    companion object {
        /**
         * Both arguments are optional. Passing null leaves the extra empty, and onCreate then
         * treats it as absent.
         */
        fun startUI(context: Context, bean: EstateMySubmitInfoBean.EstateMySubmitInfo? = null,typeBean:EstateMySubmitBean.EstateMySubmit?=null) {
            context.startActivity(Intent(context, HouseFindUI::class.java).putExtra("BEAN", bean).putExtra("BEAN1", typeBean))
        }
    }



}
