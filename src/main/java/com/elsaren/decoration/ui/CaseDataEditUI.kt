/*
 * Lets the user fill in the data for a published case. Acreage and address are typed into two text
 * fields, and five options (style, room type, price, building type, case type) are chosen from
 * list rows that open single-column pickers. A CaseDataEvent passed in the intent fills the form
 * and is changed in place as picks are made, and bindData rebuilds the list from it after each
 * pick. The pickers are built lazily: the first row tap fetches the filter data over HTTP, creates
 * all five pickers and shows the one tapped, and later taps reuse them. Save copies the text
 * fields into the event, requires all seven values to be non-empty, then posts the event on the
 * default EventBus and closes the screen.
 */
package com.elsaren.decoration.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.KeyValue
import com.base.library.config.divider.LinearDecoration
import com.base.library.setMultipleClick
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.JsonObject
import com.fensator.app.factory.PickerFactory
import com.elsaren.decoration.R
import com.elsaren.decoration.bean.FilterDataBean
import com.elsaren.decoration.bean.FilterDataBean.FilterData
import com.elsaren.decoration.config.HttpConfig
import com.elsaren.decoration.event.CaseDataEvent
import kotlinx.android.synthetic.main.ui_decoration_case_data_edit.*
import org.greenrobot.eventbus.EventBus

/*
 * 发布得案例：设置 各种数据
 */
class CaseDataEditUI : DecorationFullActionbarUI() {

    companion object {
        /**
         * The event travels in the intent as a Parcelable under the key "Event", which onCreate
         * reads back.
         */
        fun start(context: Context, event: CaseDataEvent) {
            val intent = Intent(context, CaseDataEditUI::class.java)
            intent.putExtra("Event", event)
            context.startActivity(intent)
        }
    }

    /**
     * Shared state: it starts with the caller's values, gets every picked text and, on save, the
     * typed fields, and it is the object posted to EventBus.
     */
    private lateinit var event: CaseDataEvent
    private lateinit var adapter: CaseDataAdapter

    /**
     * All five stay null until loadFilter succeeds once; a null picker is what makes a row tap
     * start the HTTP request.
     */
    private var stylePicker: OptionsPickerView<FilterData>? = null
    private var roomTypePicker: OptionsPickerView<FilterData>? = null
    private var pricePicker: OptionsPickerView<FilterData>? = null
    private var buildingPicker: OptionsPickerView<FilterData>? = null
    private var samplePicker: OptionsPickerView<FilterData>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val parcelableExtra: CaseDataEvent? = intent.getParcelableExtra("Event")
        // A missing extra falls back to an empty CaseDataEvent, so the form opens blank.
        event = parcelableExtra ?: CaseDataEvent()
        setContentView(R.layout.ui_decoration_case_data_edit)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "发布案例-申请")
        val etAcreage = findViewById<EditText>(R.id.etAcreage)
        etAcreage.setText(event.houseArea)
        val etAddress = findViewById<EditText>(R.id.etAddress)
        etAddress.setText(event.address)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(LinearDecoration(this)
            .setDivider(DisplayUtil.dp2px(0.5F)).setColor(R.color.divider).footerLine(true))
        // The row keys are the same labels set in bindData, and a key not listed in the when does
        // nothing. One successful fetch creates all five pickers, so only the first tap on any row
        // goes to the network.
        adapter = CaseDataAdapter(this, itemClick =  {
            when (it.key) {
                "装修风格" -> if (stylePicker == null) loadFilter(it.key) else stylePicker?.show()
                "户型" -> if (roomTypePicker == null) loadFilter(it.key) else roomTypePicker?.show()
                "价格" -> if (pricePicker == null) loadFilter(it.key) else pricePicker?.show()
                "房屋类型" -> if (buildingPicker == null) loadFilter(it.key) else buildingPicker?.show()
                "作品类型" -> if (samplePicker == null) loadFilter(it.key) else samplePicker?.show()
            }
        })
        recyclerView.adapter = adapter
        bindData()
        val btnSave = findViewById<TextView>(R.id.btnSave)
        btnSave.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The text fields are read only here, at save time, so typing does not change the
                // event until Save is pressed.
                val etAcreage = findViewById<EditText>(R.id.etAcreage)
                event.houseArea = etAcreage.text.toString()
                val etAddress = findViewById<EditText>(R.id.etAddress)
                event.address = etAddress.text.toString()
                // Example: if every option is picked but the address is left empty, the toast
                // shows, nothing is posted and the screen stays open.
                if (event.houseArea.isNullOrEmpty() || event.styleName.isNullOrEmpty() || event.roomType.isNullOrEmpty()
                    || event.priceInfo.isNullOrEmpty() || event.buildingType.isNullOrEmpty() || event.caseType.isNullOrEmpty()
                    || event.address.isNullOrEmpty()
                ) {
                    showToast(this@CaseDataEditUI, "请完善案例数据")
                    return
                }
                EventBus.getDefault().post(event)
                finish()
            }
        })
    }

    /**
     * The row order is fixed here. Values may be null, and the adapter then shows empty text under
     * the hint.
     */
    private fun bindData() {
        val data = arrayListOf<KeyValue>()
        data.add(KeyValue("装修风格", event.styleName))
        data.add(KeyValue("户型", event.roomType))
        data.add(KeyValue("价格", event.priceInfo))
        data.add(KeyValue("房屋类型", event.buildingType))
        data.add(KeyValue("作品类型", event.caseType))
        adapter.resetNotify(data)
    }

    private fun loadFilter(key: String?) {
        val map = JsonObject()
        // The request body is an empty JsonObject, so the same full filter set is fetched no
        // matter which row was tapped.
        dialogJsonHttp(true, HttpConfig.filterData(map), map, { success, result ->
            val filterDataBean = JsonUtil.getBean(result, FilterDataBean::class.java)
            // On any failure (an unsuccessful call, an unparsable body or a failed httpCheck), no
            // picker is created and the error is shown, so a later tap sends the request again.
            if (success && filterDataBean != null && filterDataBean.httpCheck()) {
                // Writes the picked text into the event field that matches the row label, then
                // rebuilds the list so that row shows the new value.
                val dataSelect: (String, FilterData) -> Unit = { key1, filterData ->
                    when (key1) {
                        "装修风格" -> event.styleName = filterData.text
                        "户型" -> event.roomType = filterData.text
                        "价格" -> event.priceInfo = filterData.text
                        "房屋类型" -> event.buildingType = filterData.text
                        "作品类型" -> event.caseType = filterData.text
                    }
                    bindData()
                }
                // Each picker takes the list stored under its own response key, and a missing key
                // gives an empty list instead of null.
                stylePicker = PickerFactory.getOnePicker(this, filterDataBean.getFilterData("styleType")?: arrayListOf(), "#35d28d") {
                        dataSelect.invoke("装修风格", it)
                    }
                roomTypePicker = PickerFactory.getOnePicker(this, filterDataBean.getFilterData("roomType")?: arrayListOf(), "#35d28d") {
                    dataSelect.invoke("户型", it)
                }
                pricePicker = PickerFactory.getOnePicker(this, filterDataBean.getFilterData("priceInfo")?: arrayListOf(), "#35d28d") {
                    dataSelect.invoke("价格", it)
                }
                buildingPicker = PickerFactory.getOnePicker(this, filterDataBean.getFilterData("buildingType")?: arrayListOf(), "#35d28d") {
                    dataSelect.invoke("房屋类型", it)
                }
                samplePicker = PickerFactory.getOnePicker(this, filterDataBean.getFilterData("caseType")?: arrayListOf(), "#35d28d") {
                    dataSelect.invoke("作品类型", it)
                }
                // key is the row that started the request, so only that picker opens once the data
                // has arrived.
                when (key) {
                    "装修风格" -> stylePicker?.show()
                    "户型" -> roomTypePicker?.show()
                    "价格" -> pricePicker?.show()
                    "房屋类型" -> buildingPicker?.show()
                    "作品类型" -> samplePicker?.show()
                }
            } else showError(this, result, filterDataBean)
        })
    }

    /**
     * Each row shows the label, a hint built from it and the current value; a click hands the
     * whole KeyValue back to the activity through itemClick.
     */
    inner class CaseDataAdapter(mContext: Context, val itemClick: (KeyValue) -> Unit)
        : BaseRecyclerAdapter<KeyValue>(mContext) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_decoration_case_data, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: KeyValue) {
            val tvHint = holder.itemView.findViewById<TextView>(R.id.tvHint)
            tvHint.text = bean.key
            val tvContent = holder.itemView.findViewById<TextView>(R.id.tvContent)
            tvContent.hint = "请选择${bean.key}"
            val tvContent1 = holder.itemView.findViewById<TextView>(R.id.tvContent)
            // A null value is shown as an empty string, which leaves the hint visible.
            tvContent1.text = bean.value ?: ""
            holder.itemView.setMultipleClick { itemClick(bean) }
        }
    }
}
