/*
 * A filter panel whose RecyclerView shows a header with min price, max price and number fields
 * above the choice groups from SearchFilterAdapter. Edits stay in the header and adapter until
 * Finish copies them into selectCate, minPrice, maxPrice and number, orders the prices and calls
 * the FilterListener. setVisibility is overridden: showing restores the committed values and
 * slides the content in. Hiding slides it out and applies GONE only when that animation ends.
 * setDatas and clear load or drop the groups and track that in hasData.
 */
package com.elsaren.mall.view

import android.content.Context
import android.os.Build
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.base.library.adapter.RecyclerHolder
import com.elsaren.mall.R
import com.elsaren.mall.adapter.SearchFilterAdapter
import com.elsaren.mall.bean.MallFilterBean

class SearchFilterView : LinearLayout {

    private val animationIn: Animation
    private val animationOut: Animation
    private val headerHolder: RecyclerHolder
    private lateinit var filterAdapter: SearchFilterAdapter


    /**
     * Committed state: written only by Finish and clear, and read by callers and on each show.
     */
    var selectCate = HashMap<String,MallFilterBean.Choose>()
        private set
    var maxPrice: String?= null
        private set
    var minPrice: String? = null
        private set
    var number: String? = null
        private set
    /**
     * Never read here; it only reports to callers whether setDatas ran since the last clear.
     */
    var hasData: Boolean = false
        private set
    private var filterListener: FilterListener? = null

    fun setFilterListener(listener: FilterListener?) {
        filterListener = listener
    }

    fun getDatas(): List<MallFilterBean.ChooseGroup>? = filterAdapter.getDatas()

    /** getDatas()/setDatas() read and written as a property */
    var datas: List<MallFilterBean.ChooseGroup>?
        @JvmName("datas") get() = getDatas()
        /**
         * A null assignment loads an empty list and still sets hasData.
         */
        @JvmName("datas") set(value) = setDatas(value ?: emptyList())

    interface FilterListener{
        fun filter()
    }

    @JvmOverloads
    constructor(context: Context) : this(context,null)
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs,0)

    @JvmOverloads
    constructor(
            context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        animationIn = AnimationUtils.loadAnimation(context, R.anim.push_right_in)
        animationOut = AnimationUtils.loadAnimation(context, R.anim.push_right_out)
        LayoutInflater.from(context)
                .inflate(R.layout.view_mall_search_filter,this)
        // Below KitKat the list loses its top padding; the other three sides are kept.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            findViewById<RecyclerView>(R.id.filterRecycler).setPadding(
                    findViewById<RecyclerView>(R.id.filterRecycler).paddingLeft,
                    0,
                    findViewById<RecyclerView>(R.id.filterRecycler).paddingRight,
                    findViewById<RecyclerView>(R.id.filterRecycler).paddingBottom)
        }
        // fillAfter keeps the content at each animation's end position.
        animationIn.fillAfter = true
        animationOut.fillAfter = true
        animationOut.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationRepeat(animation: Animation?) {}
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                // The real GONE, set through super so the override does not start another
                // slide-out.
                goneVisible()
            }
        })
        findViewById<RecyclerView>(R.id.filterRecycler).layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
        // Inflated against the list for its layout params but not attached; the adapter gets it as
        // its header view.
        val header = LayoutInflater.from(context).inflate(R.layout.item_mall_filter_search_header,findViewById<RecyclerView>(R.id.filterRecycler),false)
        headerHolder = RecyclerHolder(header)
        filterAdapter = SearchFilterAdapter(context,headerHolder.itemView)
        findViewById<RecyclerView>(R.id.filterRecycler).adapter = filterAdapter
        findViewById<View>(R.id.btnCancel).setOnClickListener {
            // This goes through the overridden setVisibility, so the panel animates out rather
            // than hiding at once.
            visibility = View.GONE
        }
        findViewById<TextView>(R.id.btnReset).setOnClickListener {
            // Reset clears only the inputs; the committed values stay until Finish.
            headerHolder.setText(R.id.etMinPrice,"")
            headerHolder.setText(R.id.etMaxPrice,"")
            headerHolder.setText(R.id.etNumber,"")
            filterAdapter.reset()
        }
        findViewById<TextView>(R.id.btnFinish).setOnClickListener {
            selectCate = filterAdapter.selectBean
            // EditText text is never null, so a blank field commits "" rather than null.
            minPrice = headerHolder.getView<EditText>(R.id.etMinPrice).text.toString()
            maxPrice =  headerHolder.getView<EditText>(R.id.etMaxPrice).text.toString()
            number = headerHolder.getView<EditText>(R.id.etNumber).text.toString()
            // Keep the price range ordered as min <= max
            if(!minPrice.isNullOrEmpty() && !maxPrice.isNullOrEmpty()){
                // e.g. min "500" and max "100" are stored as min "100" and max "500".
                if(minPrice!!.toBigDecimal() > maxPrice!!.toBigDecimal()){
                    val temp = maxPrice
                    maxPrice = minPrice
                    minPrice = temp
                }
            }
            // Called after the fields are updated, so the listener reads the new values.
            filterListener?.filter()
            visibility = View.GONE
        }
    }

    private fun goneVisible(){
        super.setVisibility(View.GONE)
    }


    override fun setVisibility(visibility: Int) {
        clearAnimation()
        if(visibility == View.VISIBLE){
            // Showing restores the last committed prices, quantity and categories, so edits not
            // confirmed with Finish are dropped.
            headerHolder.setText(R.id.etMinPrice,minPrice?:"")
            headerHolder.setText(R.id.etMaxPrice,maxPrice?:"")
            headerHolder.setText(R.id.etNumber,number?:"")
            filterAdapter.selectBean = selectCate
            filterAdapter.notifyDataSetChanged()
            super.setVisibility(visibility)
            findViewById<LinearLayout>(R.id.contentLayout).startAnimation(animationIn)
        }else{
            // Any value other than VISIBLE, INVISIBLE included, plays the slide-out and ends as
            // GONE.
            findViewById<LinearLayout>(R.id.contentLayout).startAnimation(animationOut)
        }
    }

    fun setDatas(beans: List<MallFilterBean.ChooseGroup>) {
        hasData = true
        filterAdapter.resetNotify(beans)
    }

    /** Drops the groups and every committed choice, so the next show fetches the groups again. */
    fun clear() {
        hasData = false
        selectCate = HashMap()
        minPrice = null
        maxPrice = null
        number = null
        filterAdapter.resetNotify(null)
    }
}
