/*
 * Drives a three-column car picker: a letter-indexed brand list in rv_1, a series panel in rv_2
 * and a car panel in rv_3, each filled by its own HTTP request. Clicking a brand requests its
 * series groups and slides rv_2 in from the right, closing rv_3. Clicking a series requests its
 * cars grouped by year and slides rv_3 in. Clicking a car ends the screen by posting a BrandEvent
 * on the default EventBus; when the Type extra is 1, the car is first saved as liked on the
 * server. A rightward swipe over filterGroup closes the frontmost open panel, rv_3 before rv_2.
 */
package com.elsaren.car.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.BaseBean
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.JsonUtil
import com.bigkoo.pickerview.view.TimePickerView
import com.google.gson.JsonObject
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.car.R
import com.elsaren.car.bean.Brand
import com.elsaren.car.bean.BrandEvent
import com.elsaren.car.bean.BrandSeriesBean
import com.elsaren.car.bean.BrandTest
import com.elsaren.car.bean.CarInfoGroupBean
import com.elsaren.car.config.HttpConfig
import kotlinx.android.synthetic.main.car_item_brand_two.view.*
import kotlinx.android.synthetic.main.car_type_selection.*
import kotlinx.android.synthetic.main.item_fiflter_brand_brand.view.*
import me.yokeyword.indexablerv.IndexableAdapter
import org.greenrobot.eventbus.EventBus

/**
 * The Type extra is read at the moment a car is clicked, not at creation; start() is the entry
 * that sets it.
 */
class CarTypeSelectionUi : CarFullActionbarUI() {
    private var brandAdapter: BrandAdapter? = null
    private var brandTwoAdapter: BrandTwoAdapter? = null
    private var brandThreeAdapter: BrandThreeAdapter? = null
    /**
     * Set to the name of the most recently clicked brand in the brand click callback.
     */
    private  var brand: String?=null
    private  var name: String?=null
    private  var twoname: String?=null
    private var timePicker: TimePickerView?=null
    var x1 = 0f
    /**
     * Raw X of the last ACTION_UP on filterGroup, compared with filterGroup.getdownX() to detect a
     * horizontal swipe.
     */
    var x2 = 0f
    var y1 = 0f
    var y2 = 0f

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.car_type_selection)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "车型选择")
        /*部分返回*/
        filterGroup.setOnTouchListener {v , event ->
            when(event.action){
                // Only the release is examined: with getdownX at 100 and an up at 180 the
                // difference of 80 exceeds 50, so it counts as a rightward swipe, while a 40-pixel
                // move is ignored in either direction.
                MotionEvent.ACTION_UP ->{
                    x2 = event.rawX
                    if((filterGroup.getdownX() - x2)>50)
                    {
                        // 左滑不处理
                    }
                    else if((x2 - filterGroup.getdownX())>50)
                    {

                        // Closes only the frontmost panel per swipe, so going from cars back to
                        // brands takes two swipes.
                        if(rv_3.visibility==View.VISIBLE)
                        {
                            // Slides the view from its place to one full width of itself to the
                            // right over 500 ms; every shift value is a fraction of the view's own
                            // size.
                            var mHiddenAction =
                                TranslateAnimation(
                                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                    TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f
                                )
                            mHiddenAction.duration = 500
                            rv_3.startAnimation(mHiddenAction)
                            // Marked GONE right after the slide starts, so the next swipe finds
                            // rv_2 as the frontmost panel.
                            rv_3.visibility=View.GONE
                        }
                        else if(rv_2.visibility==View.VISIBLE)
                        {
                            var mHiddenAction =
                                TranslateAnimation(
                                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                    TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f
                                )
                            mHiddenAction.duration = 500
                            rv_2.startAnimation(mHiddenAction)
                            // Reached only when rv_3 is already hidden; rv_1 is never closed by a
                            // swipe.
                            rv_2.visibility=View.GONE
                        }
                    }
                }
            }

            // Reports every event as handled, so filterGroup's own touch handling does not run for
            // any action.
            true
        }

        // Sets the color of the index overlay shown by the indexable brand list.
        rv_1.setOverlayStyle_MaterialDesign(R.color.c_00b1ff)
        rv_1.setLayoutManager(LinearLayoutManager(this))


        loadbrands()
        //适配器
        brandAdapter = BrandAdapter(this, itemClick = {
            loadSeriesGroup(it?.brandId)
            var mShowAction =
                TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f
                )
            mShowAction.duration = 500
            if(rv_2.visibility==View.GONE)
            {
                // The slide-in starts one own width to the right and ends in place; it runs only
                // when rv_2 was hidden, so clicking another brand while the panel is open just
                // reloads its contents.
                rv_2.startAnimation(mShowAction)
                rv_2.visibility=View.VISIBLE
            }

            if(rv_3.visibility==View.VISIBLE)
            {
                // A new brand makes any car list already shown stale, so rv_3 is slid out and
                // hidden.
                var mHiddenAction =
                    TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f
                    )
                mHiddenAction.duration = 500
                rv_3.startAnimation(mHiddenAction)
                rv_3.visibility=View.GONE
            }
            brand=it?.brandName
        })
        rv_1.adapter=brandAdapter

        // rv_2 and rv_3 are plain vertical lists whose rows each host a nested list.
        rv_2.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        brandTwoAdapter = BrandTwoAdapter(this)
        rv_2.adapter = brandTwoAdapter
        //车型

        rv_3.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        brandThreeAdapter = BrandThreeAdapter(this)
        rv_3.adapter = brandThreeAdapter

    }

    /**
     * Requests all brand groups with an empty body and flattens them into one Brand list, copying
     * each group's name into the simpleSpelling of every brand inside it.
     */
    private fun loadbrands() {
        val jsonObject = JsonObject()
        dialogJsonHttp(
            true,
            "http://service.example/api/Base/GetBrandGroupList",
            jsonObject,
            { result, json ->
                val httpBean = JsonUtil.getBean<BrandTest>(json, BrandTest::class.java)
                // Any of a false result, a failed httpCheck or null data sends the raw json to
                // showError and leaves the brand list unchanged.
                if (result && httpBean?.httpCheck() == true && httpBean?.data != null) {
                    val list = mutableListOf<Brand>()
                    httpBean.data?.forEach {
                        // Captured before the inner loop because the inner it shadows the group;
                        // for example, a group named A holding two brands yields two Brand entries
                        // whose simpleSpelling is A.
                        val simpleSpelling=it.name
                        it.brands?.forEach {
                            val brand = Brand()
                            brand.brandName=it.name
                            brand.simpleSpelling =simpleSpelling
                            brand.img =it.img
                            brand.brandId =it.brandId
                            list.add(brand)
                        }
                    }
                    // Replaces the whole list; an empty data array gives an empty list.
                    brandAdapter?.setDatas(list)
                } else {
                    showError(json, httpBean)
                }
            })
    }

    /**
     * Posts brandId and replaces every row of rv_2 with the returned series groups; a null id is
     * still sent, as a JSON null brandId property.
     */
    private fun loadSeriesGroup(brandId:String?) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("brandId", brandId)
        dialogJsonHttp(
            true,
            "http://service.example/api/Base/GetSeriesGroupList",
            jsonObject,
            { result, json ->
                val httpBean = JsonUtil.getBean<BrandSeriesBean>(json, BrandSeriesBean::class.java)
                // Same failure rule as the brand request: rv_2 keeps its previous rows and
                // showError gets the raw json.
                if (result && httpBean?.httpCheck() == true && httpBean?.data != null) {

                    brandTwoAdapter?.resetNotify(httpBean.data)

                } else {
                    showError(json, httpBean)
                }
            })
    }
    /**
     * Called from a series click inside BrandTwoAdapter; posts seriesId and replaces rv_3 with the
     * returned car groups, leaving rv_2 as it is.
     */
    fun loadSeries(seriesId:String?) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("seriesId", seriesId)
        dialogJsonHttp(
            true,
            "http://service.example/api/Base/GetCarList",
            jsonObject,
            { result, json ->
                val httpBean = JsonUtil.getBean<CarInfoGroupBean>(json, CarInfoGroupBean::class.java)
                if (result && httpBean?.httpCheck() == true && httpBean?.data != null) {
                    brandThreeAdapter?.resetNotify(httpBean.data)
                } else {
                    showError(json, httpBean)
                }
            })
    }
    /**
     * Used only when the Type extra is 1: the car is saved as liked, and only after the server
     * accepts it does this toast the message, post the same BrandEvent as a direct pick and close
     * the screen.
     */
    fun AddLikeCar(it:CarInfoGroupBean.CarInfo) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("carId", it.carId)
        dialogJsonHttp(
            true,
            HttpConfig.AddLikeCar(jsonObject),
            jsonObject,
            { result, json ->
                val httpBean = JsonUtil.getBean<BaseBean>(json, BaseBean::class.java)
                if (result && httpBean?.httpCheck() == true) {
                    showToast(httpBean.getMessage())
                    // fullName and carId must be non-null here, since !! throws
                    // NullPointerException otherwise; the Type extra is passed on so the receiver
                    // knows which mode made the pick.
                    EventBus.getDefault().post(BrandEvent(R.mipmap.car_mylove,null,null,it.fullName !!, it.carId !!,intent.getIntExtra("Type",0)))
                    finish()

                } else {
                    // On failure the screen stays open, so the user can pick again.
                    showError(json, httpBean)
                }
            })
    }
    //适配器
    private inner class BrandAdapter(val context: Activity, val itemClick:(brand:Brand?)->Unit) : IndexableAdapter<Brand>() {
        /**
         * Holds the same list last passed to setDatas, kept next to the base adapter's own data.
         */
        var beans: List<Brand>?=null
        override fun setDatas(datas: MutableList<Brand>) {
            beans=datas
            super.setDatas(datas)
        }

        /**
         * Title rows show the index letter heading each brand section.
         */
        override fun onCreateTitleViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            return RecyclerHolder(
                LayoutInflater.from(context).inflate(R.layout.item_car_brand_title, parent, false))
        }

        override fun onCreateContentViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            return RecyclerHolder(
                LayoutInflater.from(context).inflate(R.layout.item_fiflter_brand_brand, parent, false))
        }

        override fun onBindTitleViewHolder(holder: RecyclerView.ViewHolder, indexTitle: String) {
            (holder as RecyclerHolder).setText(R.id.tvTitle, indexTitle)
        }

        /**
         * Each bind sets a fresh click listener carrying this row's Brand, so a recycled row
         * reports the brand it now shows.
         */
        override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder, entity: Brand) {
            (holder as RecyclerHolder).setText(R.id.tvBrand,entity.brandName)
            BaseGlideApp.load(context,entity.img , holder.itemView.iv)
            holder.itemView.setOnClickListener {
                itemClick(entity)
            }
        }

    }

    /**
     * Rows are series groups, and each row has a nested list of that group's series.
     */
    inner class BrandTwoAdapter(mContext: Context) : BaseRecyclerAdapter<BrandSeriesBean.SeriesGroup>(mContext){
        /**
         * Holds only the inner adapter made most recently; binding reads the adapter from the
         * row's own view instead.
         */
        private lateinit var brandTwotAdapter:BrandTwotAdapter
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val holder = RecyclerHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.car_item_brand_two, parent, false))
            holder.itemView.car_rv_Series.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
            // With nested scrolling off, the inner list does not scroll by itself and moves with
            // rv_2.
            holder.itemView.car_rv_Series.isNestedScrollingEnabled = false
            // Each created row gets its own inner adapter; a series click slides rv_3 in when it
            // is hidden and then loads that series' cars.
            brandTwotAdapter = BrandTwotAdapter(mContext){
                var mShowAction =
                    TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f
                    )
                mShowAction.duration = 500
                if(rv_3.visibility==View.GONE)
                {
                    rv_3.startAnimation(mShowAction)
                    rv_3.visibility=View.VISIBLE
                }
                loadSeries(it.seriesId)
            }
            holder.itemView.car_rv_Series.adapter = brandTwotAdapter
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: BrandSeriesBean.SeriesGroup) {
            holder.itemView.tv_car.text=bean.name
            // 每个条目使用自己的子列表适配器
            (holder.itemView.car_rv_Series.adapter as? BrandTwotAdapter)?.resetNotify(bean.seriesList)
        }

    }

   /**
    * Declared nested rather than inner, so it cannot reach the activity; everything a click does
    * comes from the itemClick passed in.
    */
   class  BrandTwotAdapter(mContext: Context,val itemClick:(info:BrandSeriesBean.Series)->Unit) : BaseRecyclerAdapter<BrandSeriesBean.Series>(mContext){

       override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
           return RecyclerHolder(
               LayoutInflater.from(parent.context).inflate(R.layout.car_item_brand_two_info, parent, false))
       }

       override fun onBindViewHolder(holder: RecyclerHolder, bean: BrandSeriesBean.Series) {
           holder.itemView.tv_car.text=bean.name

           holder.itemView.setOnClickListener {
               itemClick.invoke(bean)
           }
       }

    }
    /**
     * Rows are car groups headed by year, and each row has a nested list of cars.
     */
    inner class BrandThreeAdapter(mContext: Context) : BaseRecyclerAdapter<CarInfoGroupBean.CarInfoGroup>(mContext){
        private lateinit var brandThreetAdapter:BrandThreetAdapter
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val holder = RecyclerHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.car_item_brand_two, parent, false))
            holder.itemView.car_rv_Series.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
            holder.itemView.car_rv_Series.isNestedScrollingEnabled = false
            // Type 1 saves the car remotely and closes only on success; any other value, including
            // 0 when no Type was given, posts the event and closes at once.
            brandThreetAdapter = BrandThreetAdapter(mContext){
                if(intent.getIntExtra("Type",0)==1){
                    AddLikeCar(it)
                }else{
                    EventBus.getDefault().post(BrandEvent(R.mipmap.car_mylove,null,null,it.fullName !!, it.carId !!,intent.getIntExtra("Type",0)))
                    finish()
                }
            }
            holder.itemView.car_rv_Series.adapter = brandThreetAdapter
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: CarInfoGroupBean.CarInfoGroup) {
            // The header shows the group's year, reusing the series row layout.
            holder.itemView.tv_car.text=bean.year
            // 每个条目使用自己的子列表适配器
            (holder.itemView.car_rv_Series.adapter as? BrandThreetAdapter)?.resetNotify(bean.carInfo)
        }

    }

    /**
     * Car rows also reuse the car_item_brand_two layout and fill only its tv_car text.
     */
    class  BrandThreetAdapter(mContext: Context, val itemClick:(info:CarInfoGroupBean.CarInfo)->Unit) : BaseRecyclerAdapter<CarInfoGroupBean.CarInfo>(mContext){


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.car_item_brand_two, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: CarInfoGroupBean.CarInfo) {
            holder.itemView.tv_car.text=bean.fullName
            holder.itemView.setOnClickListener {
                itemClick(bean)
            }
        }

    }
    companion object {
        /**
         * Stores type under the Type extra even when it is null; a missing value reads back as 0,
         * the direct-pick mode.
         */
        fun start(context: Context, type:Int?=null) {
            context.startActivity(Intent(context, CarTypeSelectionUi::class.java).putExtra("Type",type))
        }
    }
}
