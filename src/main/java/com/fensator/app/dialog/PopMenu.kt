/*
 * Shows menus as a list in a wrap-content, focusable popup. Tapping an item passes its MenuBean to
 * onclick and then dismisses the popup. A touch listener on the content view also dismisses the
 * popup when a touch ends outside the content bounds.
 */
package com.fensator.app.dialog

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.PopupWindow

import com.base.library.R
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.MenuBean
import com.base.library.setMultipleClick
import com.base.library.setShadow

class PopMenu(val context: Activity, private val menus: List<MenuBean>, val onclick: (MenuBean) -> Unit) : PopupWindow(context) {

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.pop_jiajiale_more, null)
        contentView = view
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        // A transparent background, so only the inflated layout draws.
        setBackgroundDrawable(context.resources.getDrawable(android.R.color.transparent))
        inputMethodMode = INPUT_METHOD_NEEDED

        val menuRecycler = contentView.findViewById<RecyclerView>(R.id.menuRecycler)
        menuRecycler.setShadow()
        menuRecycler.layoutManager = LinearLayoutManager(context)
        menuRecycler.adapter = MenuAdapter()

        // Compares the touch point with the content view's left, top, right and bottom, and
        // returns true, so every touch reaching the content view is consumed here.
        contentView.setOnTouchListener { v, event ->
            val x = event.x.toInt()
            val y = event.y.toInt()
            if (event.action == MotionEvent.ACTION_UP) {
                if (x < contentView.left || x > contentView.right || y < contentView.top || y > contentView.bottom) {
                    dismiss()
                }
            }
            true
        }
    }

    inner class MenuAdapter : BaseRecyclerAdapter<MenuBean>(context, menus) {
        override fun onCreateViewHolder(parent: ViewGroup, viewtype: Int): RecyclerHolder {
            // Inflates against parent without attaching, so the RecyclerView adds the item itself.
            val view = LayoutInflater.from(this@PopMenu.context).inflate(R.layout.item_pop_menu, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: MenuBean) {
            holder.setImageRes(R.id.ivIcon, bean.icon)
            holder.setText(R.id.tvName, bean.name)
            // The callback runs before dismiss, so it receives the bean while the popup is still
            // showing.
            holder.itemView.setMultipleClick {
                onclick.invoke(bean); dismiss()
            }
        }

    }

}
