/*
 * Collects vehicle details for a traffic-violation lookup and shows the results in a dialog.
 * Picker and dialog handlers write into the shared params JsonObject as the user chooses a vehicle
 * type or a province. chaCarcommit then checks the three text fields before loadViolation adds
 * them to params and sends the request. The type dialog, the date picker and the area picker are
 * each built on first use and reused afterwards. The screen registers with EventBus in onCreate
 * and unregisters in onDestroy, and the BrandEvent subscriber updates the type label while it is
 * registered.
 */
package com.elsaren.car.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.base.library.bean.KeyValue
import com.base.library.expansion.isEmpty
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.CommonUtil
import com.base.library.utils.JsonUtil
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.google.gson.JsonObject
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.City
import com.fensator.app.dialog.SingleDialog
import com.fensator.app.factory.PickerFactory
import com.elsaren.car.Dialog.CarCheckViolationsDialog
import com.elsaren.car.R
import com.elsaren.car.bean.BrandEvent
import com.elsaren.car.bean.ViolationBean
import com.elsaren.car.config.HttpConfig
import java.util.Date
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CarRulesUi : CarFullActionbarUI() {

    /**
     * Built lazily in showCarType and reused afterwards, so its list of choices is set only once.
     */
    private var singleDialog: SingleDialog<KeyValue>? = null
    companion object {
        fun start(context: Context) {
            val starter = Intent(context, CarRulesUi::class.java)
            context.startActivity(starter)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.car_rules)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "查违章")

        findViewById<ConstraintLayout>(R.id.bt_buy_date).setOnClickListener {
            showCarDatePicker()
        }
        findViewById<ConstraintLayout>(R.id.bt_buy_type).setOnClickListener {
            showCarType()
        }
        findViewById<TextView>(R.id.tv_rules_city).setOnClickListener {
            // The first tap fetches the areas asynchronously and shows the picker once they
            // arrive. Later taps reuse the stored picker.
            if(areaPicker == null) loadArea() else areaPicker?.show()
        }

        // Paired with the unregister in onDestroy, so BrandEvent below only receives events
        // between the two calls.
        EventBus.getDefault().register(this)

        findViewById<TextView>(R.id.tv_cha).setOnClickListener {
            chaCarcommit()
        }


    }

    private fun showCarType() {
        if(singleDialog == null) {
            singleDialog = SingleDialog(this){
                findViewById<TextView>(R.id.car_tv_type).text = it.key
                // Picking a choice writes its label to the screen and its value into params. For
                // example, choosing the "小型车" entry stores "type" = "2", and a later choice
                // overwrites the same key.
                params.addProperty("type", it.value)
            }
            val list = mutableListOf(KeyValue("小型车", "2"), KeyValue("大型车", "1"))
            singleDialog?.setData("车型", list)
        }
        singleDialog?.show()

    }

    private fun chaCarcommit() {
        // Fields are checked in on-screen order, and the first empty one stops the submit and
        // shows its hint as the toast text.
        if(findViewById<EditText>(R.id.et_car_cha).isEmpty()) {
            showToast(this, findViewById<EditText>(R.id.et_car_cha).hint)
            return
        }
        if(findViewById<EditText>(R.id.et_car_cha_number).isEmpty()) {
            showToast(this, findViewById<EditText>(R.id.et_car_cha_number).hint)
            return
        }
        if(findViewById<EditText>(R.id.et_car_cha_number_2).isEmpty()) {
            showToast(this, findViewById<EditText>(R.id.et_car_cha_number_2).hint)
            return
        }
        loadViolation()
    }

    /**
     * Request body built up over the screen's lifetime: type and province come from the pickers,
     * and the three text fields are added at submit. addProperty replaces an existing key, so a
     * resubmit sends the latest text while earlier picker choices stay in place.
     */
    var params = JsonObject()

    private var timePicker: TimePickerView? = null

    private fun showCarDatePicker() {
        if(timePicker == null) {
            timePicker = PickerFactory.getCarDatePicker(this, object : OnTimeSelectListener {
                override fun onTimeSelect(date: Date?, v: View?) {
                    // The chosen date is shown as year and month only. It is displayed but never
                    // added to params.
                    val time = CommonUtil.time(date!!, "yyyy-MM") ?: ""
                    findViewById<TextView>(R.id.car_ty_buy_date).text = time
                }
            }, null, null)
        }

        timePicker?.show()
    }

    var areaPicker : OptionsPickerView<City>? = null
    private fun loadArea()  {
        // getArea delivers the areas through a callback, and the picker is built and shown inside
        // it, so areaPicker stays null until that load completes.
        JiaJiaLeApplication.getArea(this@CarRulesUi) { areas ->
            areaPicker = PickerFactory.getAreaPicker(this@CarRulesUi, areas,
                object : PickerFactory.DataSelect<City> {
                    // Only the province is kept: it is stored in params and shown on screen, while
                    // the city and area arguments are not used.
                    override fun choose(province: City, city: City?, area: City?) {
                        params.addProperty("province", province.areaName)
                        findViewById<TextView>(R.id.tv_rules_city).text = String.format("${province.areaName}")
                    }

                }, 1, "#00b1ff")
            areaPicker?.show()
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Sets only the type label, from the event's twoname. The params "type" keeps whatever the
     * type dialog last stored.
     */
    @Subscribe
    fun BrandEvent(brandEvent: BrandEvent) {
        findViewById<TextView>(R.id.car_tv_type).text = brandEvent.twoname
    }

    private fun loadViolation() {
        // Read at submit time, so each request carries the current text, after chaCarcommit has
        // confirmed that none of the three fields is empty.
        params.addProperty("licensePlate", findViewById<EditText>(R.id.et_car_cha).text.toString())
        params.addProperty("classNo", findViewById<EditText>(R.id.et_car_cha_number).text.toString())
        params.addProperty("engineNo", findViewById<EditText>(R.id.et_car_cha_number_2).text.toString())
        // params is passed both to build the request config and as the body. The b flag and the
        // bean's httpCheck must both be true before the result list is shown; otherwise showError
        // reports the json and the bean.
        dialogJsonHttp(true, HttpConfig.GetViolation(params), params, function = { b, json ->
            val bean = JsonUtil.getBean(json, ViolationBean::class.java)
            if (b && bean?.httpCheck() == true) {
                CarCheckViolationsDialog(this)
                    .setData(bean.data?.lists!!).show()
            } else {
                showError(this, json, bean)
            }
        })
    }
}
