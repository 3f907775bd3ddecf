/*
 * Runs a quick car-purchase form: the user picks a car type, a planned month, a city and a budget,
 * then submits a purchase request. Picker callbacks and an EventBus subscriber write their choices
 * into the visible text views and into the shared params object. On submit, buyCarcommit checks
 * the form and loadAddBuyCar adds the date and budget and posts params. The screen also loads an
 * intro image and HTML text when it is created.
 */
package com.elsaren.car.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.base.library.bean.BaseBean
import com.base.library.expansion.isEmpty
import com.base.library.initDefaultSetting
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
import com.fensator.app.config.glide.BaseGlideApp
import com.fensator.app.factory.PickerFactory
import com.elsaren.car.R
import com.elsaren.car.bean.BrandEvent
import com.elsaren.car.bean.CarLcBean
import com.elsaren.car.config.HttpConfig
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CarBuyUi:CarFullActionbarUI(){


    companion object {
        /**
         * Opens this screen with the id stored under the "CourseId" extra; a null id is passed on
         * as a null extra.
         */
        fun start(context: Context, courseId: String? = null) {
            val intent = Intent(context, CarBuyUi::class.java)
            intent.putExtra("CourseId", courseId)
            context.startActivity(intent)
        }
    }
    /**
     * Form request body built up across calls: provinceId and cityId come from the area picker,
     * carId from BrandEvent, and planDate and budgetAmount are added just before submit.
     */
    val params = JsonObject()
    /**
     * Stays null until the first city tap has fetched area data and built the picker; later taps
     * reuse it.
     */
    var areaPicker: OptionsPickerView<City>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.car_buy) //含有 TextView 控件的布局文件
        setNightStatus()
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true,"快速买车")
        val buy_car_webView=findViewById<WebView>(R.id.buy_car_webView)
        buy_car_webView.initDefaultSetting()
        findViewById<ConstraintLayout>(R.id.bt_jh_date).setOnClickListener { showCarDatePicker() }
        findViewById<ConstraintLayout>(R.id.car_bt_city).setOnClickListener {
            if (areaPicker == null) {
                loadArea()
            } else {
                areaPicker!!.show()
            }
        }
        val bt_car_select=findViewById<ConstraintLayout>(R.id.bt_car_select)
        bt_car_select.setOnClickListener {
            CarTypeSelectionUi.start(this)
        }
        val tv_car_tv_buy_commit=findViewById<TextView>(R.id.car_tv_buy_commit)
        tv_car_tv_buy_commit.setOnClickListener {
            buyCarcommit()
        }
        // Registered here and unregistered in onDestroy, so BrandEvent is only delivered while
        // this screen exists.
        EventBus.getDefault().register(this)
        loadIntroduce()
    }
    /**
     * Checks the four fields in screen order and stops at the first one that isEmpty reports, so
     * only one toast shows at a time.
     */
    private fun buyCarcommit(){
        val tv_car_type=findViewById<TextView>(R.id.tv_car_type)
        if(tv_car_type.isEmpty()){
            showToast("请选择车型")
            return
        }
        val tv_car_tv_jh_date=findViewById<TextView>(R.id.car_tv_jh_date)
        if(tv_car_tv_jh_date.isEmpty()){
            showToast("请选择计划入手时间")
            return
        }
        val tv_car_city=findViewById<TextView>(R.id.car_tv_city)
        if(tv_car_city.isEmpty()){
            showToast("请选择所在城市")
            return
        }
        val car_et_ys=findViewById<EditText>(R.id.car_et_ys)
        if(car_et_ys.isEmpty()){
            // The budget field uses its own hint text as the error message.
            showToast(car_et_ys.hint)
            return
        }
        loadAddBuyCar()
    }

    private var timePicker: TimePickerView? = null
    /**
     * Built on first use and kept, so later taps reopen the same picker.
     */
    private fun showCarDatePicker() {
        if (timePicker == null) {
            timePicker = PickerFactory.getCarDatePicker(this, OnTimeSelectListener { date, view ->
                val time =
                    CommonUtil.time(date!!, "yyyy-MM") ?: ""
                val car_tv_jh_date=findViewById<TextView>(R.id.car_tv_jh_date)
                car_tv_jh_date.text=time
            }, null, null)
        }
        timePicker!!.show()
    }
    /**
     * Area data arrives through a callback, so the picker is created and shown only after getArea
     * answers.
     */
    private fun loadArea() {
        JiaJiaLeApplication.getArea(this) { area ->
            areaPicker =
                PickerFactory.getAreaPicker(this, area, object : PickerFactory.DataSelect<City> {
                    override fun choose(province: City, city: City?, area: City?) {
                        val car_tv_city=findViewById<TextView>(R.id.car_tv_city)
                        // Joins the names with no separator; a missing area level adds nothing.
                        car_tv_city.text=String.format(
                            "${province.areaName}${city?.areaName}${area?.areaName ?: ""}"
                        )
                        // Overwrites any ids left by an earlier choice, so params always holds the
                        // latest selection.
                        params.addProperty("provinceId",province.areaId)
                        params.addProperty("cityId",city?.areaId)

                    }
                }, 3, "#00b1ff")
            areaPicker!!.show()
        }
    }
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
    /**
     * Shows the chosen type's name and stores its id as carId, replacing any earlier choice.
     */
    @Subscribe
    fun BrandEvent(brandEvent:BrandEvent) {
        val tv_car_type=findViewById<TextView>(R.id.tv_car_type)
        tv_car_type.text=brandEvent.twoname
        params.addProperty("carId",brandEvent.id)
    }
    //添加预约买车
    private fun loadAddBuyCar(){
        // Both values are read as plain view text at submit time, so the budget is sent as a
        // string.
        params.addProperty("planDate",findViewById<TextView>(R.id.car_tv_jh_date).text.toString())
        params.addProperty("budgetAmount",findViewById<EditText>(R.id.car_et_ys).text.toString())
        // Success needs all three checks to pass: the request succeeded, the body parsed, and
        // httpCheck accepts it. Anything else goes to showError with the raw result.
        dialogJsonHttp(true, HttpConfig.AddBuyCar(params),params, {isSuccess, result ->
            val bean = JsonUtil.getBean(result, BaseBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck()) {
                showToast(bean.getMessage())
            }else{
                showError(result,bean)
            }
        })
    }

    //车型下的简介
    private fun loadIntroduce(){
        // A new local object that hides the form's params field, so this request never carries the
        // form values.
        val params = HttpConfig.createJsonParams()
        params.addProperty("type","0")
        jsonHttp("http://clientcarapi.example/api/Car/GetIntroduce",params, { isSuccess, result ->
            val bean = JsonUtil.getBean(result, CarLcBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck()) {
                BaseGlideApp.load(
                    this,
                    bean.data?.pictures,
                    findViewById<ImageView>(R.id.iv_buy_car)
                )
                findViewById<WebView>(R.id.buy_car_webView).apply {
                    // Renders the returned HTML inline as UTF-8 text, with no base URL.
                    loadData(bean.data?.contents, "text/html;charset=utf-8", "utf-8")
                }
            } else showError(result, bean)
        })
    }
}
