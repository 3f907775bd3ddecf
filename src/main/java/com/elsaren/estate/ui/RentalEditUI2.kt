/*
 * Edits the rental detail fields held in a RentalDescribeEvent's map, where each string key such
 * as "rentType" or "faceTo" maps to a FilterTextValue. start passes the event in as an intent
 * extra, and onCreate reads it back, fills the views through bindData and wires up the buttons.
 * The four selection buttons need filterDataList. While it is null, a click runs loadFilterData
 * instead, which fetches the options and then repeats that same click. Save checks every field,
 * writes the three typed numbers into the map, posts the event on the default EventBus and closes,
 * so callers get the edited event through EventBus and not through an activity result.
 */
package com.elsaren.estate.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.CommonUtil
import com.base.library.utils.JsonUtil
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.google.gson.JsonObject
import com.fensator.app.factory.PickerFactory
import com.elsaren.estate.R
import com.elsaren.estate.bean.FilterBean
import com.elsaren.estate.bean.FilterTextValue
import com.elsaren.estate.dialog.EstateSingleDialog
import com.elsaren.estate.event.RentalDescribeEvent
import com.base.library.utils.SoftKeyInputHidWidget
import kotlinx.android.synthetic.main.ui_estate_rental_edit2.*
import java.util.Calendar
import java.util.Date
import org.greenrobot.eventbus.EventBus

class RentalEditUI2 : EstateFullActionBarOrangeUI() {

    companion object {
        /**
         * The event travels under the "Event" extra key, which onCreate reads back.
         */
        fun start(context: Context, event: RentalDescribeEvent) {
            val intent = Intent(context, RentalEditUI2::class.java)
            intent.putExtra("Event", event)
            context.startActivity(intent)
        }
    }

    /**
     * This same object collects every dialog, date and save write, and it is the object posted
     * back on save.
     */
    private lateinit var event: RentalDescribeEvent
    private var singleDialog: EstateSingleDialog? = null
    /**
     * Stays null until loadFilterData succeeds, and its null state decides whether a button opens
     * a dialog or loads the options first.
     */
    private var filterDataList: List<FilterBean.FilterData>? = null
    /**
     * Created on the first date click and reused after that.
     */
    private var timePicket: TimePickerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.event = intent.getParcelableExtra<RentalDescribeEvent>("Event")
        // Ensures a map exists, because every later write uses a null-safe put that would silently
        // do nothing on a null map.
        if (this.event.map == null) {
            this.event.map = mutableMapOf()
        }
        setContentView(R.layout.ui_estate_rental_edit2)
        SoftKeyInputHidWidget.assistActivity(this)

        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "填写房屋详情")

        // Runs before the listeners are set, so values from an earlier edit of the same event show
        // up prefilled.
        bindData()

        // Each selection button passes its map key and its hint text, and the hint text becomes
        // the dialog title.
        btnRentalType.setOnClickListener {
            if (filterDataList != null) {
                showSingDialog("rentType", tvHintRentalType.text.toString())
            } else {
                loadFilterData(it)
            }
        }

        btnOriented.setOnClickListener {
            if (filterDataList != null) {
                showSingDialog("faceTo", tvHintOriented.text.toString())
            } else {
                loadFilterData(it)
            }
        }

        btnDecorate.setOnClickListener {
            if (filterDataList != null) {
                showSingDialog("decorate", tvHintDecorate.text.toString())
            } else {
                loadFilterData(it)
            }
        }

        btnPayType.setOnClickListener {
            if (filterDataList != null) {
                showSingDialog("paymethod", tvHintPayType.text.toString())
            } else {
                loadFilterData(it)
            }
        }

        btnJoinDate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                if (timePicket == null) {
                    timePicket = PickerFactory.getDatePicker(this@RentalEditUI2, object : OnTimeSelectListener {
                        override fun onTimeSelect(date: Date?, v: View?) {
                            // The picked date is formatted as yyyy-MM-dd, and that one string is
                            // stored as both the text and the value.
                            val dateStr = CommonUtil.time(date!!, "yyyy-MM-dd") ?: ""
                            event.map?.put("enterTime", FilterTextValue(dateStr, dateStr))
                            tvJoinDate.text = dateStr
                        }
                    }, Calendar.getInstance())
                }
                timePicket!!.show()
            }
        })

        // The checks run in a fixed order and stop at the first empty field, so at most one toast
        // shows; the three text inputs use their own hint as the message.
        btnSave.setOnClickListener {
            if (tvRentalType.text.isEmpty()) {
                showToast("请选择出租方式")
                return@setOnClickListener
            }
            if (tvOriented.text.isEmpty()) {
                showToast("请选择房屋朝向")
                return@setOnClickListener
            }
            if (tvDecorate.text.isEmpty()) {
                showToast("请选择装修类型")
                return@setOnClickListener
            }
            if (tvPayType.text.isEmpty()) {
                showToast("请选择支付方式")
                return@setOnClickListener
            }
            if (tvJoinDate.text.isEmpty()) {
                showToast("请选择入住时间")
                return@setOnClickListener
            }
            if (etDongLouNum.text.isEmpty()) {
                showToast(etDongLouNum.hint)
                return@setOnClickListener
            }
            if (etUnitNum.text.isEmpty()) {
                showToast(etUnitNum.hint)
                return@setOnClickListener
            }
            if (etRoomNum.text.isEmpty()) {
                showToast(etRoomNum.hint)
                return@setOnClickListener
            }
            val dongLou = etDongLouNum.text.toString()
            val roomNum = etRoomNum.text.toString()
            val unit = etUnitNum.text.toString()
            // Only the typed fields are stored here, because the dialogs and the date picker have
            // already written the selection fields into the map.
            event.map?.put("buildingNo", FilterTextValue(dongLou, dongLou))
            event.map?.put("doorNo", FilterTextValue(roomNum, roomNum))
            event.map?.put("unitNo", FilterTextValue(unit, unit))
            EventBus.getDefault().post(event)
            finish()
        }
    }

    private fun bindData() {
        // Copies the text of each known key onto its view, and ignores unknown keys.
        val it = this.event.map?.iterator() ?: return
        while (it.hasNext()) {
            val next = it.next()
            when (next.key) {
                "faceTo" -> tvOriented.text = next.value?.text
                "rentType" -> tvRentalType.text = next.value?.text
                "decorate" -> tvDecorate.text = next.value?.text
                "enterTime" -> tvJoinDate.text = next.value?.text
                "paymethod" -> tvPayType.text = next.value?.text
                "buildingNo" -> etDongLouNum.setText(next.value?.text)
                "unitNo" -> etUnitNum.setText(next.value?.text)
                "doorNo" -> etRoomNum.setText(next.value?.text)
            }
        }
    }

    /**
     * Matches the key against paramsKey without regard to case, so "paymethod" finds "PayMethod".
     * The first match wins, and the result is null when the list is absent or nothing matches.
     */
    private fun getFilterData(key: String): FilterBean.FilterData? {
        if (filterDataList != null) {
            for (filterData in filterDataList!!) {
                if (key.toLowerCase().equals(filterData.paramsKey!!.toLowerCase())) {
                    return filterData
                }
            }
        }
        return null
    }

    /**
     * Does the same case-insensitive lookup against the map keys, which gives the dialog the
     * current selection.
     */
    private fun getFilterValue(key: String): FilterTextValue? {
        val it = this.event.map?.iterator() ?: return null
        while (it.hasNext()) {
            val next = it.next()
            if (next.key.toLowerCase().equals(key.toLowerCase())) {
                return next.value
            }
        }
        return null
    }

    private fun showSingDialog(key: String, title: String) {
        val filterData = getFilterData(key)
        if (filterData == null) {
            showToast("没有可选择的内容")
        } else {
            // The dialog is built once and reused. setData below only refreshes its title, its
            // options and its selection.
            if (singleDialog == null) {
                singleDialog = EstateSingleDialog(this) {
                    // The choice is stored under the paramsKey of the filter data most recently
                    // passed to setData, and then bindData refreshes every view.
                    this.event.map?.put(singleDialog!!.filterData!!.paramsKey, it)
                    bindData()
                }
            }
            singleDialog!!.setData(title, filterData, getFilterValue(key))
            singleDialog!!.show()
        }
    }

    // Loads the filter options, then repeats the click that needed them
    private fun loadFilterData(it: View) {
        // Posts an empty JSON object, and the callback gets a success flag and the raw response
        // text.
        dialogJsonHttp(true, "http://estate-api.example/api/Other/GetKeyValues", JsonObject(), { result, text ->
            val filterBean = JsonUtil.getBean(text, FilterBean::class.java)
            if (result && filterBean != null && filterBean.httpCheck() && filterBean.data != null) {
                this.filterDataList = filterBean.data
                // The list is now set, so repeating the click makes the same button's listener
                // open its dialog instead of loading again.
                it.callOnClick()
            } else {
                // On failure filterDataList stays null, so the next click tries the load again.
                showError(text, filterBean)
            }
        })
    }
}
