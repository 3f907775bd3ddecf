/*
 * Shows the details of one submitted house listing (find, rent or sale) and lets the user edit or
 * delete it. startUI puts a submission summary and its detail record into the Intent. onCreate
 * reads both back, chooses which sections to show from the summary's type, and fills three
 * two-column grids of label/value rows through one inner adapter class. The delete button opens a
 * confirm dialog whose callback runs del(), which sends the summary's type and id and, on success,
 * opens the submission list and posts a refresh event. The edit button passes both records to the
 * form screen that matches the type.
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
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.BaseBean
import com.base.library.bean.KeyValue
import com.base.library.http.HttpManager
import com.base.library.setMultipleClick
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.JsonUtil
import com.elsaren.estate.R
import com.elsaren.estate.bean.EstateMySubmitBean
import com.elsaren.estate.bean.EstateMySubmitInfoBean
import com.elsaren.estate.config.HttpConfig
import com.elsaren.estate.dialog.EstateMySubmitDelDialog
import com.elsaren.estate.enum_.HouseSubmitType
import com.elsaren.estate.event.MySubMitListEvent
import com.base.library.utils.SoftKeyInputHidWidget
import org.greenrobot.eventbus.EventBus

class HouseDealUI : EstateFullActionBarOrangeUI() {

    companion object {
        /**
         * Both beans go in as Serializable extras under "BEAN" and "BEAN1". onCreate reads them
         * back by the same keys, so the keys must stay in step.
         */
        fun startUI(
            context: Context,
            bean: EstateMySubmitBean.EstateMySubmit,
            bean1: EstateMySubmitInfoBean.EstateMySubmitInfo
        ) {
            val intent = Intent(context, HouseDealUI::class.java)
            intent.putExtra("BEAN", bean)
            intent.putExtra("BEAN1", bean1)
            context.startActivity(intent)
        }
    }

    /**
     * Submission summary: its type chooses the visible sections and the edit screen, and its id is
     * what del() removes.
     */
    private var typeBean: EstateMySubmitBean.EstateMySubmit? = null
    /**
     * Detail record that feeds every text and grid row on the screen.
     */
    private var bean:EstateMySubmitInfoBean.EstateMySubmitInfo? = null
    private lateinit var houseDealAdapter: HouseDealAdapter
    private lateinit var rentalInfoAdapter: HouseDealAdapter
    private lateinit var findHouseInfoAdapter: HouseDealAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_estate_house_deal)
        SoftKeyInputHidWidget.assistActivity(this)
        titleHelper.showBack(true, 0)
        titleHelper.showRightImage(false, 0)
        titleHelper.showTitle(true, "示例家园")
        // The casts are to non-null types, so opening this screen without both extras (that is,
        // not through startUI) throws here.
        typeBean = intent.getSerializableExtra("BEAN") as EstateMySubmitBean.EstateMySubmit
        bean = intent.getSerializableExtra("BEAN1") as EstateMySubmitInfoBean.EstateMySubmitInfo
        // Each grid uses two columns, so the key/value rows below are laid out in pairs.
        val rvHouseInfo = findViewById<RecyclerView>(R.id.rvHouseInfo)
        rvHouseInfo.layoutManager = GridLayoutManager(this, 2)
        houseDealAdapter = HouseDealAdapter()
        rvHouseInfo.adapter = houseDealAdapter

        val rvRentalInfo = findViewById<RecyclerView>(R.id.rvRentalInfo)
        rvRentalInfo.layoutManager = GridLayoutManager(this, 2)
        rentalInfoAdapter = HouseDealAdapter()
        rvRentalInfo.adapter = rentalInfoAdapter

        val rvFindHouseInfo = findViewById<RecyclerView>(R.id.rvFindHouseInfo)
        rvFindHouseInfo.layoutManager = GridLayoutManager(this, 2)
        findHouseInfoAdapter = HouseDealAdapter()
        rvFindHouseInfo.adapter = findHouseInfoAdapter

        // The dialog is built on the first tap and reused afterwards. Confirming it calls del().
        findViewById<TextView>(R.id.btnDel).setMultipleClick {
            if (estateMySubmitDelDialog == null) {
                estateMySubmitDelDialog = EstateMySubmitDelDialog(this) {
                    //删除
                    del()
                }
            }
            estateMySubmitDelDialog!!.show()
        }

        // The type chooses the edit form. A type matching none of the three values makes the
        // button do nothing.
        findViewById<TextView>(R.id.btnEdit).setMultipleClick {
            //编辑
            when (typeBean?.type) {
                HouseSubmitType.Find.status -> HouseFindUI.startUI(this, bean, typeBean)
                HouseSubmitType.Rent.status -> RentalEditUI.startUI(this, bean, typeBean)
                HouseSubmitType.Sale.status -> HouseSellUI.startUI(this, bean, typeBean)
            }
        }

        // Only the sections for this type are made visible. For a type outside these three, no
        // visibility is changed and the state and content texts keep their layout values.
        when (typeBean?.type) {
            HouseSubmitType.Find.status -> {
                findViewById<ConstraintLayout>(R.id.ll_Find_Info).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.layout1).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.ll_house_info).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.ll_Rental_Information).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.ll_Sale_Information).visibility = View.GONE
                // For find requests, status "0" maps to the under-review label, and every status
                // other than "0", "1" or "2" falls to the last label.
                findViewById<TextView>(R.id.tvState).text= when(bean?.status){
                    "0" ->  "找房信息审核中"
                    "1" ->  "顾问跟进"
                    "2" ->  "急速带看"
                    else ->  "完成任务"
                }

                // Status "0" gets the message promising contact within 24 hours, and any other
                // status gets the registration-confirmed message. Find requests greet by
                // customerName, while rent and sale greet by memberName.
                findViewById<TextView>(R.id.tvContent).text= if(bean?.status=="0") "尊敬的" + bean?.customerName + "，24小时内将会有专人联系您~" else "尊敬的" + bean?.customerName + "，您的申请信息已登记确认~"
            }
            HouseSubmitType.Rent.status -> {
                findViewById<ConstraintLayout>(R.id.ll_Find_Info).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.layout1).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.ll_house_info).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.ll_Rental_Information).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.ll_Sale_Information).visibility = View.GONE

                // Rent and sale share this mapping shape. There is no "2" case, so status "2"
                // lands in the else label just as "4" would.
                findViewById<TextView>(R.id.tvState).text= when(bean?.status){
                    "0" ->  "出租信息审核中"
                    "1" ->  "房源已审核"
                    "3" ->  "房源已上线"
                    else ->  "房源已成交"
                }

                findViewById<TextView>(R.id.tvPrice).text = bean?.rentAmount

                findViewById<TextView>(R.id.tvContent).text= if(bean?.status=="0") "尊敬的" + bean?.memberName + "，24小时内将会有专人联系您~" else "尊敬的" + bean?.memberName + "，您的申请信息已登记确认~"
            }
            HouseSubmitType.Sale.status -> {
                findViewById<ConstraintLayout>(R.id.ll_Find_Info).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.layout1).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.ll_house_info).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.ll_Rental_Information).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.ll_Sale_Information).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvState).text= when(bean?.status){
                    "0" ->  "出售信息审核中"
                    "1" -> "房源已审核"
                    "3" -> "房源已上线"
                    else -> "房源已成交"
                }

                findViewById<TextView>(R.id.tvPrice).text = bean?.saleAmount

                findViewById<TextView>(R.id.tvContent).text= if(bean?.status=="0") "尊敬的" + bean?.memberName + "，24小时内将会有专人联系您~" else "尊敬的" + bean?.memberName + "，您的申请信息已登记确认~"
            }
        }


        // String concatenation and templates turn a null field into the text "null", so missing
        // address parts show that way. Only roomType below has a fallback.
        findViewById<TextView>(R.id.tvAddress).text = bean?.buildingName + " " + bean?.buildingNo + "栋 " + bean?.unitNo+"单元 "+ bean?.doorNo + "号"
        findViewById<TextView>(R.id.tvFacilities).text = "${bean?.equipment}"
        findViewById<TextView>(R.id.tvDescription).text = "${bean?.info}"

        findViewById<TextView>(R.id.tvSaleAmount).text = "${bean?.saleAmount}"
        findViewById<TextView>(R.id.tvSaleName).text = "${bean?.memberName}"
        findViewById<TextView>(R.id.tvSalePhone).text = "${bean?.memberTel}"

        // All three lists are filled whatever the type, so sections hidden above still receive
        // data.
        val houseInfoList = mutableListOf<KeyValue>()
        val roomType = bean?.roomType ?: "无"
        houseInfoList.add(KeyValue("戶型", roomType))
        // For example, curFloorNum 5 and totalFloorNum 18 give "5/18层".
        houseInfoList.add(KeyValue("楼层", "${bean?.curFloorNum}/${bean?.totalFloorNum}层"))
        houseInfoList.add(KeyValue("建筑面积", "${bean?.houseArea}平方"))
        houseInfoList.add(KeyValue("朝向", "${bean?.faceToName}"))
        houseInfoList.add(KeyValue("装修", "${bean?.decorateName}"))
        houseDealAdapter.resetNotify(houseInfoList)


        val rentalInfoList = mutableListOf<KeyValue>()
        rentalInfoList.add(KeyValue("租金", "${bean?.rentAmount}"))
        rentalInfoList.add(KeyValue("出租方式", "${bean?.rentTypeText}"))
        rentalInfoList.add(KeyValue("支付方式", "${bean?.paymethodName}"))
        rentalInfoList.add(KeyValue("入住时间", "${bean?.enterTime}"))
        rentalInfoList.add(KeyValue("出租方", "${bean?.memberName}"))
        rentalInfoList.add(KeyValue("联系方式", "${bean?.memberTel}"))
        rentalInfoAdapter.resetNotify(rentalInfoList)

        val findInfoList = mutableListOf<KeyValue>()
        findInfoList.add(KeyValue("意向类型", "${bean?.typeName}"))
        findInfoList.add(KeyValue("意向区域", "${bean?.city}"))
        findInfoList.add(KeyValue("价格预算", "${bean?.priceInfoText}"))

        // Types 4 to 9 do not list a room layout
        when (bean?.type) {
            "4" -> {
            }
            "5" -> {
            }
            "6" -> {
            }
            "7" -> {
            }
            "8" -> {
            }
            "9" -> {
            }
            else -> {
                // Every other type, null included, gets the room-layout row, placed between the
                // budget row and the customer row.
                findInfoList.add(KeyValue("意向户型", "${bean?.roomInfo}"))
            }
        }

        findInfoList.add(KeyValue("客户", "${bean?.customerName}"))
        findInfoList.add(KeyValue("联系方式", "${bean?.customerTel}"))
        // This checks the detail record's type, not typeBean's. Only type "3" gets the extra
        // renting-mode row, appended after the contact row.
        if (bean?.type == "3")
            findInfoList.add(KeyValue("租房方式", "${bean?.renfInfoText}"))

        findHouseInfoAdapter.resetNotify(findInfoList)
    }

    /**
     * Declared inner so it can pass the activity to the base adapter. One class serves all three
     * grids, each with its own instance and list.
     */
    private inner class HouseDealAdapter : BaseRecyclerAdapter<KeyValue>(this@HouseDealUI) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_house_deal, parent, false))
        }


        /**
         * Assumes every key is non-null, because the !! calls below throw otherwise.
         */
        override fun onBindViewHolder(holder: RecyclerHolder, bean: KeyValue) {
            super.onBindViewHolder(holder, bean)
            // Each character of the key goes into its own cell: tv1 first, tv4 last
            when(bean.key!!.length){
                // The visibility of tv2 and tv3 is set on every bind because holders are recycled
                // across rows. For example, a holder that showed the four-character "建筑面积" has tv2
                // and tv3 visible, and reusing it for the two-character "楼层" must hide them again.
                2 -> {
                    holder.itemView.findViewById<TextView>(R.id.tv2).visibility=View.GONE
                    holder.itemView.findViewById<TextView>(R.id.tv3).visibility=View.GONE
                    holder.itemView.findViewById<TextView>(R.id.tv1).text = bean.key!!.substring(0,1)
                    holder.itemView.findViewById<TextView>(R.id.tv4).text = bean.key!!.substring(1,2)
                }
                3 -> {
                    holder.itemView.findViewById<TextView>(R.id.tv2).visibility=View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv3).visibility=View.GONE
                    holder.itemView.findViewById<TextView>(R.id.tv1).text = bean.key!!.substring(0,1)
                    holder.itemView.findViewById<TextView>(R.id.tv2).text = bean.key!!.substring(1,2)
                    holder.itemView.findViewById<TextView>(R.id.tv4).text = bean.key!!.substring(2,3)
                }
                4 -> {
                    holder.itemView.findViewById<TextView>(R.id.tv2).visibility=View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv3).visibility=View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv1).text = bean.key!!.substring(0,1)
                    holder.itemView.findViewById<TextView>(R.id.tv2).text = bean.key!!.substring(1,2)
                    holder.itemView.findViewById<TextView>(R.id.tv3).text = bean.key!!.substring(2,3)
                    holder.itemView.findViewById<TextView>(R.id.tv4).text = bean.key!!.substring(3,4)
                }
            }
            holder.itemView.findViewById<TextView>(R.id.tvMsg).text = bean.value
        }
    }

    /**
     * Null until the first delete tap, then kept for the life of the activity.
     */
    internal var estateMySubmitDelDialog: EstateMySubmitDelDialog? = null

    fun del() {
        HttpManager.cancelHttpWithTag(this)

        // The request body carries the summary's type and id, not fields of the detail record.
        val jsonObject = HttpConfig.createJsonParams()
        jsonObject.addProperty("type", typeBean?.type)
        jsonObject.addProperty("id", typeBean?.id)
        jsonHttp(HttpConfig.RemoveApply(jsonObject), jsonObject) { success, result ->
            val bean = JsonUtil.getBean(result, BaseBean::class.java)
            // Success needs all three conditions: the call succeeded, the result parsed into a
            // BaseBean, and httpCheck() passed. A parse failure leaves bean null and goes to
            // showError with the raw result.
            if (success && bean != null && bean.httpCheck()) {
                showToast(bean.getMessage())
                // After a successful delete, the list screen is started and a MySubMitListEvent is
                // posted for any subscriber to refresh. This screen is not finished here.
                MySubmitListUI.startUI(this)
                EventBus.getDefault().post(MySubMitListEvent())
            } else {
                showError(result, bean)
            }
        }
    }
}
