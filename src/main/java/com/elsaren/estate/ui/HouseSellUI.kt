/*
 * A screen for entering a house-for-sale listing that collects the request fields in one shared
 * JSON object and posts it to the server. A previous submission passed in the intent prefills the
 * form. Fields picked through the picker or dialogs (building, room type, decoration, orientation)
 * write into params as soon as they are chosen. Typed fields are copied in only when the user
 * submits and validation passes. The building choice comes back from the search screen as an
 * EventBus CommunityEvent, so registering in onCreate and unregistering in onDestroy bracket that.
 * Decoration and orientation options are fetched on first tap and then cached.
 */
package com.elsaren.estate.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.base.library.isMobile
import com.base.library.showError
import com.base.library.showToast
import com.base.library.bean.BaseBean
import com.base.library.expansion.isEmpty
import com.base.library.expansion.setMatchingText
import com.base.library.utils.JsonUtil
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.JsonObject
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.StringDataBean
import com.fensator.app.factory.PickerFactory
import com.umeng.analytics.MobclickAgent
import com.elsaren.estate.R
import com.elsaren.estate.bean.EstateMySubmitBean
import com.elsaren.estate.bean.EstateMySubmitInfoBean
import com.elsaren.estate.bean.FilterBean
import com.elsaren.estate.bean.FilterTextValue
import com.elsaren.estate.config.HttpConfig
import com.elsaren.estate.dialog.EstateSingleDialog
import com.elsaren.estate.dialog.EstateSuccessDialog
import com.elsaren.estate.event.CommunityEvent
import com.elsaren.estate.event.MySubMitListEvent
import com.elsaren.estate.event.RentalDescribeEvent
import com.base.library.utils.SoftKeyInputHidWidget
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 快速卖房
 */
class HouseSellUI : EstateFullActionBarOrangeUI() {

    /**
     * Shared request body; picker callbacks, the building event and postHouse all write into it,
     * and addProperty replaces an earlier value under the same key, so the latest choice wins.
     */
    private val params = HttpConfig.createJsonParams()
    /**
     * Submission passed as "BEAN"; when non-null the form is prefilled and its id is sent on post.
     */
    private var bean: EstateMySubmitInfoBean.EstateMySubmitInfo? = null
    /**
     * Passed as "BEAN1" and read only after a successful post, to open the details screen.
     */
    var typeBean: EstateMySubmitBean.EstateMySubmit? = null
    /**
     * Its map holds orientation picks keyed by paramsKey and is read back to preselect the last
     * pick. It is assigned in onCreate before any dialog can touch it, which the lateinit relies
     * on.
     */
    private lateinit var event: RentalDescribeEvent
    /**
     * Stays null until loadFilterData succeeds; the orientation button uses null to decide whether
     * to fetch first.
     */
    private var filterDataList: List<FilterBean.FilterData>? = null
    private var houseTypePicket: OptionsPickerView<*>? = null
    private var singleDialog: EstateSingleDialog? = null
    var decorateDialog: EstateSingleDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_estate_house_sell)
        MobclickAgent.onEvent(JiaJiaLeApplication.instance, "035")
        SoftKeyInputHidWidget.assistActivity(this)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "快速卖房")
        // Both casts are nullable, so a launch without extras leaves the form blank with no id to
        // send.
        bean = intent.getSerializableExtra("BEAN") as EstateMySubmitInfoBean.EstateMySubmitInfo?
        typeBean = intent.getSerializableExtra("BEAN1") as EstateMySubmitBean.EstateMySubmit?
        event = RentalDescribeEvent(hashCode())


        if (bean != null) {
            findViewById<TextView>(R.id.tvCommission).text = bean!!.buildingName
            // A missing buildingId is stored as an empty string, which postHouse rejects just like
            // an absent key.
            params.addProperty("buildingId", bean!!.buildingId?:"")
            findViewById<EditText>(R.id.etHouseNum).setText(bean!!.buildingNo)
            findViewById<EditText>(R.id.etUnitNum).setText(bean!!.unitNo)
            findViewById<EditText>(R.id.etDoorNum).setText(bean!!.doorNo)
            findViewById<TextView>(R.id.tvHouseType).text = bean!!.doorNo
            findViewById<TextView>(R.id.tvHouseType).text = bean!!.roomType
            // roomType is read back from the label after it is set, so the param equals the
            // displayed text.
            params.addProperty("roomType", findViewById<TextView>(R.id.tvHouseType).text.toString())
            findViewById<EditText>(R.id.etAcreage).setText(bean!!.houseArea)
            findViewById<EditText>(R.id.etFloorNum).setText(bean!!.curFloorNum)
            findViewById<EditText>(R.id.etFloorTotal).setText(bean!!.totalFloorNum)
            findViewById<TextView>(R.id.tvDecoration).text = bean!!.decorateName
            params.addProperty("decorate", bean!!.decorate)
            findViewById<EditText>(R.id.etSellPrice).setText(bean!!.saleAmount)
            findViewById<TextView>(R.id.tvOriented).text = bean!!.faceToName
            params.addProperty("faceTo", bean!!.faceTo)
            //房东联系方式
            findViewById<EditText>(R.id.etName).setText(bean!!.memberName)
            findViewById<EditText>(R.id.etPhone).setText(bean!!.memberTel)
        }

        // Colors each "*" in the hint with the red color resource to mark required fields.
        findViewById<TextView>(R.id.tvHint).setMatchingText(findViewById<TextView>(R.id.tvHint).text.toString(), "*",R.color.c_ed4040)

        findViewById<LinearLayout>(R.id.btnCommunity).setOnClickListener {
            // The chosen building returns as a CommunityEvent handled by onBuildingEvent; hashCode
            // is passed with it.
            SearchCommunityUI.start(this, CommunityEvent(hashCode()))
        }
        findViewById<LinearLayout>(R.id.btnHouseType).setOnClickListener { showHouseTypePicket() }
        findViewById<LinearLayout>(R.id.btnDecoration).setOnClickListener { showDecorateDialog() }
        findViewById<TextView>(R.id.btnAgreement).setOnClickListener { loadAgreementUrl() }
        findViewById<TextView>(R.id.btnPost).setOnClickListener { postHouse() }
        findViewById<LinearLayout>(R.id.btnOriented).setOnClickListener {
            if (filterDataList != null) {
                // Runs once options are loaded; the hint text of the orientation row becomes the
                // dialog title.
                showSingDialog("faceTo", findViewById<TextView>(R.id.tvHintOriented).text.toString())
            } else {
                // The first tap only fetches options; loadFilterData then re-clicks this view, so
                // the branch above opens the dialog.
                loadFilterData(it)
            }
        }
        // Registering last means an event can only arrive after every view and listener is wired.
        EventBus.getDefault().register(this)

    }



    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onBuildingEvent(event: CommunityEvent) {
        // A building with a null id stores an empty string, so postHouse still reports that no
        // building is chosen.
        params.addProperty("buildingId", event.building?.id ?: "")
        findViewById<TextView>(R.id.tvCommission).text = event.building?.title

    }
    private fun loadAgreementUrl() {
        dialogJsonHttp(
                true,
                "http://estate-api.example/api/Other/GetSalesNotesUrl",
                JsonObject(), { isSuccess, result ->
            val bean = JsonUtil.getBean(result, StringDataBean::class.java)
            // Needs transport success, a parsed bean and the server status from httpCheck; the
            // returned data is opened in a web screen titled with the button label.
            if (isSuccess && bean != null && bean.httpCheck())
                EstateWebUI.start(this, bean.data, findViewById<TextView>(R.id.btnAgreement).text.toString())
            else
                showError(this, result, bean)
        })
    }

    /**
     * The first call fetches key values, builds the dialog from the "Decorate" group and calls
     * itself once. Because decorateDialog is now set, that call only shows it. Later taps reuse
     * the cached dialog without a request.
     */
    fun showDecorateDialog() {
        if (decorateDialog != null) {
            decorateDialog!!.show()
        } else {
            dialogJsonHttp(
                    true,
                    "http://estate-api.example/api/Other/GetKeyValues",
                    JsonObject(), { isSuccess, result ->
                val bean = JsonUtil.getBean(result, FilterBean::class.java)
                if (isSuccess && bean != null && bean.httpCheck() && bean.data!= null) {
                    val filterData = bean.getFilterData("Decorate")
                    // A missing or empty group leaves decorateDialog null, so the next tap
                    // requests again.
                    if (filterData != null && filterData.items != null && !filterData.items!!.isEmpty()) {
                        decorateDialog = EstateSingleDialog(this) {
                            params.addProperty("decorate", it.value)
                            findViewById<TextView>(R.id.tvDecoration).text = it.text
                        }
                        decorateDialog!!.setData("装修", filterData)
                        showDecorateDialog()
                    } else showToast(this, "没有可选择的参数")
                } else showError(this, result, bean)
            })
        }
    }

    /**
     * The picker is built on first use and reused afterwards, keeping its callback.
     */
    private fun showHouseTypePicket() {
        if (houseTypePicket == null) {
            houseTypePicket = PickerFactory.getHouseTypePicker(this, object : PickerFactory.DataSelect<String> {
                override fun choose(data1: String, data2: String?, data3: String?) {
                    // For example, choosing 3, 2 and 1 yields "3室2厅1卫", and that string is stored
                    // as roomType.
                    findViewById<TextView>(R.id.tvHouseType).text = data1 + "室" + data2 + "厅" + data3 + "卫"
                    params.addProperty("roomType", findViewById<TextView>(R.id.tvHouseType).text.toString())
                }
            })
        }
        houseTypePicket!!.show()
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast. Only when all pass
     * are the typed fields copied into params and posted.
     */
    private fun postHouse() {
        if (bean != null) {
            // The id is added only when an existing submission was passed in.
            params.addProperty("id", bean!!.id)
        }
        // A missing key and an empty string both fail; the toast reuses the building label's hint.
        if (params[("buildingId")]?.asString.isNullOrEmpty()) {
            showToast(this, findViewById<TextView>(R.id.tvCommission).hint)
            return
        }
        if (findViewById<EditText>(R.id.etHouseNum).isEmpty()
                || findViewById<EditText>(R.id.etUnitNum).isEmpty()
                || findViewById<EditText>(R.id.etDoorNum).isEmpty()
                || findViewById<EditText>(R.id.etAcreage).isEmpty()
                || findViewById<EditText>(R.id.etFloorNum).isEmpty()
                || findViewById<EditText>(R.id.etFloorTotal).isEmpty()
                || findViewById<EditText>(R.id.etSellPrice).isEmpty()) {
            showToast(this, "请完善房源信息")
            return
        }
        // Compares as integers: floor 12 of 10 is rejected, while 10 of 10 passes.
        if(findViewById<EditText>(R.id.etFloorNum).text.toString().toInt()>findViewById<EditText>(R.id.etFloorTotal).text.toString().toInt()){
            showToast(this, "所在层不能大于总楼层")
            return
        }
        if(findViewById<TextView>(R.id.tvOriented).isEmpty()){
            showToast(this, "请选择朝向")
            return
        }

        if (findViewById<EditText>(R.id.etName).isEmpty() || findViewById<EditText>(R.id.etPhone).isEmpty()) {
            showToast(this, "请填写您的联系方式")
            return
        }
        // Room type and decoration are checked through params keys rather than labels, because
        // their pickers write the param directly.
        if (params.get("roomType") == null) {
            showToast(this, findViewById<TextView>(R.id.tvHouseType).hint)
            return
        }
        if (params.get("decorate") == null) {
            showToast(this, findViewById<TextView>(R.id.tvDecoration).hint)
            return
        }
        // The phone format is checked last, after the emptiness checks above.
        if (!isMobile(findViewById<EditText>(R.id.etPhone).text)) {
            showToast(this, "请输入正确的手机号")
            return
        }
        // Typed values are copied only here, so any edit made after a failed check is picked up on
        // the next attempt.
        params.addProperty("buildingNo", findViewById<EditText>(R.id.etHouseNum).text.toString())
        params.addProperty("unitNo", findViewById<EditText>(R.id.etUnitNum).text.toString())
        params.addProperty("doorNo", findViewById<EditText>(R.id.etDoorNum).text.toString())
        params.addProperty("houseArea", findViewById<EditText>(R.id.etAcreage).text.toString())
        params.addProperty("curFloorNum", findViewById<EditText>(R.id.etFloorNum).text.toString())
        params.addProperty("totalFloorNum", findViewById<EditText>(R.id.etFloorTotal).text.toString())
        params.addProperty("saleAmount", findViewById<EditText>(R.id.etSellPrice).text.toString())
        params.addProperty("memberName", findViewById<EditText>(R.id.etName).text.toString())
        params.addProperty("memberTel", findViewById<EditText>(R.id.etPhone).text.toString())
        // HttpConfig builds the URL from params, and the same object is sent as the body.
        dialogJsonHttp(true, HttpConfig.postSellHouse(params), params, { isSuccess, result ->
            val bean = JsonUtil.getBean(result, BaseBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck()) {
                EstateSuccessDialog(this) {
                    // The activity finishes first but still serves as the context for starting the
                    // details screen.
                    finish()
                    // Without a type bean, success only closes the screen and posts no list event.
                    typeBean?.apply {
                        EstateMySubmitDetailsUI.startUI(this@HouseSellUI, this)
                        EventBus.getDefault().post(MySubMitListEvent())
                    }

                }.show()
            } else showError(this, result, bean)
        })
    }

    /**
     * The orientation dialog is created once. setData runs on every call with the current options
     * and the earlier pick, so the previous choice is shown again.
     */
    private fun showSingDialog(key: String, title: String) {
        val filterData = getFilterData(key)
        if (filterData == null) {
            showToast(this, "没有可选择的内容")
            return
        }
        if (singleDialog == null) {
            singleDialog = EstateSingleDialog(this) {
                val map = event.map
                if (map != null) {
                    // Stores the pick under the group's paramsKey, where getFilterValue finds it
                    // when the dialog reopens.
                    map[singleDialog!!.filterData!!.paramsKey] = it
                }
                findViewById<TextView>(R.id.tvOriented).text = it.text
                params.addProperty("faceTo", it.value)
            }
        }
        singleDialog!!.setData(title, filterData, getFilterValue(key))
        singleDialog!!.show()
    }

    /**
     * Case-insensitive match on paramsKey, so "faceTo" matches "FaceTo". Returns null while the
     * list is not loaded or no group matches.
     */
    private fun getFilterData(key: String): FilterBean.FilterData? {
        filterDataList?.forEach{
            if (key.lowercase() == it.paramsKey!!.lowercase()) {
                return it
            }
        }
        return null
    }

    /**
     * The same case-insensitive lookup into the event map of earlier picks; returns null when
     * nothing has been chosen.
     */
    private fun getFilterValue(key: String): FilterTextValue? {
        val map = event.map
        if (map != null) {
            for ((key1, value) in map) {
                if (key1.lowercase() == key.lowercase()) {
                    return value
                }
            }
        }
        return null
    }

    private fun loadFilterData(view: View) {
        dialogJsonHttp(
                true,
                "http://estate-api.example/api/Other/GetKeyValues",
                JsonObject(), { isSuccess, result ->
            val bean = JsonUtil.getBean(result, FilterBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck() && bean.data!= null) {
                // Caches every group from the response, so later taps skip the request.
                filterDataList = bean.data
                view.callOnClick()
            } else showError(this, result, bean)
        })
    }

    companion object {
        /**
         * Both arguments default to null, which opens an empty form.
         */
        fun startUI(context: Context, bean: EstateMySubmitInfoBean.EstateMySubmitInfo? = null, typeBean: EstateMySubmitBean.EstateMySubmit? = null) {
            val intent = Intent(context, HouseSellUI::class.java)
            intent.putExtra("BEAN", bean)
            intent.putExtra("BEAN1", typeBean)
            context.startActivity(intent)
        }
    }
}
