/*
 * A drop-down popup that lists house types, with the currently selected type highlighted. Tapping
 * a row reports the type and its displayed label through onSelect, updates the highlight and
 * closes the popup. The constructor fills the list with nine fixed types, and setData can replace
 * them. showAsDropDown places the popup under an anchor view and slides the list down from above.
 * The popup also closes on the back key, on a touch released outside the content view's bounds, or
 * on the btnBack button.
 */
package com.elsaren.estate.dialog

import android.content.Context
import android.os.Build
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.PopupWindow
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.ui.BaseUI
import com.base.library.utils.DisplayUtil
import com.base.library.view.MaxRecyclerView
import com.elsaren.estate.R
import com.elsaren.estate.enum_.HouseType

class SearchTypePop : PopupWindow {

    private var view: View
    private val adapter: TypeAdapter
    val onSelect: (houseType: HouseType, text: String) -> Unit
    /**
     * Moves the list from one parent height above its place (-1) down to its final position (0),
     * so it slides in from the top. The constructor sets its 200ms duration and fillAfter.
     */
    private var filterIn: TranslateAnimation = TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_PARENT, -1f,
            Animation.RELATIVE_TO_PARENT, 0f)


    constructor(context: BaseUI, selectType: HouseType, onSelect: (HouseType, String) -> Unit) : super() {
        this.onSelect = onSelect
        view = LayoutInflater.from(context).inflate(R.layout.pop_single_warp, null)
        // selectType is the type that is highlighted when the popup first shows.
        adapter = TypeAdapter(context, selectType, mutableListOf(HouseType.New, HouseType.Second, HouseType.Rental, HouseType.ShopNew, HouseType.ShopRental, HouseType.OfficeNew, HouseType.OfficeRental, HouseType.IndustrialSell, HouseType.IndustrialRental))

        filterIn.duration = 200
        filterIn.fillAfter = true

        animationStyle = R.style.popAnim
        contentView = view
        val layoutManager = LinearLayoutManager(context)

        view.findViewById<MaxRecyclerView>(R.id.recyclerView).run {
            this.layoutManager = layoutManager
            addItemDecoration(LinearDecoration(context).setColor(R.color.divider).setDivider(DisplayUtil.dp2px(0.5f)))
            adapter = this@SearchTypePop.adapter
        }
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Makes the popup focusable, which lets the key listener below receive the back key.
        isFocusable = true
        setBackgroundDrawable(context.resources.getDrawable(android.R.color.transparent))
        inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED

        view.run {
            // Returning true for the back key consumes it after closing the popup; other keys are
            // passed on.
            setOnKeyListener { _, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss()
                    true
                } else false
            }
            // 点击内容区域之外时关闭
            setOnTouchListener { _, event ->
                val x = event.x.toInt()
                val y = event.y.toInt()

                // Only a released touch whose point lies outside the rectangle given by the view's
                // left, top, right and bottom closes the popup. The listener returns true, so
                // every touch is consumed.
                if (event.action == MotionEvent.ACTION_UP && (x < this.left || x > this.right || y < this.top || y > this.bottom)) {
                    dismiss()
                }
                true
            }

            findViewById<View>(R.id.btnBack).setOnClickListener { dismiss() }
        }
    }

    /**
     * Returns the popup so calls can be chained. The current selectType is kept.
     */
    fun setData(list: List<HouseType>): SearchTypePop {
        adapter.resetNotify(list)
        return this
    }

    override fun showAsDropDown(anchor: View) {
        // Android 7.0 上按锚点的屏幕坐标定位显示
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            val location = IntArray(2)
            anchor.getLocationOnScreen(location)
            this.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, location[1] + anchor.height)
        } else {
            super.showAsDropDown(anchor)
        }

        // The slide-in animation restarts on every show.
        view.findViewById<MaxRecyclerView>(R.id.recyclerView).startAnimation(filterIn)
    }

    inner class TypeAdapter(context: Context, var selectType: HouseType, houseType: MutableList<HouseType>) : BaseRecyclerAdapter<HouseType>(context, houseType) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_estate_search_type, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: HouseType) {
            holder.itemView.isSelected = (selectType == bean)


            // The six shop, office and industrial types get fixed labels. All other types show
            // their own type text.
            holder.itemView.findViewById<TextView>(R.id.tvName).text = when (bean) {
                HouseType.ShopNew -> "买商铺"
                HouseType.ShopRental -> "租商铺"
                HouseType.OfficeNew -> "买写字楼"
                HouseType.OfficeRental -> "租写字楼"
                HouseType.IndustrialSell -> "买工业地产"
                HouseType.IndustrialRental -> "租工业地产"
                else -> bean.type
            }

            holder.itemView.setOnClickListener {
                selectType = bean
                // The label is read back from the bound TextView, so the caller receives exactly
                // the text the row displayed.
                onSelect(bean, holder.itemView.findViewById<TextView>(R.id.tvName).text.toString())
                // selectType is updated before the redraw, so the new row is highlighted the next
                // time the popup opens.
                notifyDataSetChanged()
                dismiss()
            }


        }
    }
}
