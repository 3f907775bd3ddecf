/*
 * Presents a bottom-anchored menu dialog whose items sit in a RecyclerView with thin dividers,
 * plus a cancel button that dismisses it. Passing strings to setMenus fills a built-in adapter and
 * installs the click listener, while passing a MenuAdapter swaps that adapter in for custom item
 * types. MenuAdapter rounds the corners of the first and last rows. It binds strings itself and
 * hands any other item to the item-taking bind overload.
 */
package com.base.library.dialog

import android.app.Dialog
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.widget.TextView

import com.base.library.R
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.ui.BaseUI
import com.base.library.utils.DisplayUtil

/**
 * Dialog for menu choice.
 *
 * @see LoadingDialog for loading process.
 */
class MenuDialog(context: BaseUI) : Dialog(context, R.style.dialog_bottom) {
    private val defaultMenuAdapter: MenuAdapter<String>
    private var menuClick: (String) -> Unit = {}

    init {
        val menuView = LayoutInflater.from(context).inflate(R.layout.dialog_menu, null)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // 30dp of side padding on the decor view insets the full-width window from the screen
        // edges.
        val sideSpace = DisplayUtil.dp2px(20f + 10f)
        window?.decorView?.setPadding(sideSpace, 0, sideSpace, 0)

        window?.attributes?.apply {
            width = MATCH_PARENT
            height = WRAP_CONTENT
            gravity = Gravity.BOTTOM
            // Writing the attributes back to the window is what applies the new size and gravity.
            window!!.attributes = this
            onWindowAttributesChanged(this)
        }
        setCanceledOnTouchOutside(true)
        setContentView(menuView)
        findViewById<TextView>(R.id.btnCancel).setOnClickListener { dismiss() }

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
                LinearDecoration(context).setSize(0.5f).setColor(R.color.line))
        // The lambda reads the menuClick field at click time, so a listener set later by setMenus
        // is used; passing the field directly would capture the initial empty lambda.
        defaultMenuAdapter = MenuAdapter(context) { menuClick(it) }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = defaultMenuAdapter
    }

    fun setMenus(menus: List<String>, onMenuClickListener: (String) -> Unit) {
        // Puts the default adapter back in case setMenus(adapter) replaced it earlier.
        findViewById<RecyclerView>(R.id.recyclerView).adapter = defaultMenuAdapter
        defaultMenuAdapter.resetNotify(menus)
        this.menuClick = onMenuClickListener
    }

    fun setMenus(menuAdapter: MenuAdapter<*>) {
        findViewById<RecyclerView>(R.id.recyclerView).adapter = menuAdapter
    }

    open class MenuAdapter<T>(context: Context, private val menuClick: (T) -> Unit = {}
    ) : BaseRecyclerAdapter<T>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_menu, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            // Picks row backgrounds by position: a single item is fully rounded; with three items,
            // row 0 is rounded on top, row 1 is plain and row 2 is rounded at the bottom.
            if (itemCount == 1) {
                holder.itemView.setBackgroundResource(R.drawable.btn_dialog_round)
            } else if (holder.adapterPosition == 0) {
                holder.itemView.setBackgroundResource(R.drawable.btn_dialog_round_top)
            } else if (holder.adapterPosition == itemCount - 1) {
                holder.itemView.setBackgroundResource(R.drawable.btn_dialog_round_bottom)
            } else {
                holder.itemView.setBackgroundResource(R.drawable.item_select)
            }
            val bean = getItem(position)
            if (bean is String) {
                holder.setText(R.id.tvMenu, bean)
                holder.itemView.setOnClickListener {
                    menuClick(bean)
                }
            } else if (bean != null) {
                // Non-String items go to the two-argument bind overload, and a null item throws.
                onBindViewHolder(holder, bean)
            } else {
                throw NullPointerException()
            }
        }
    }

}
