/*
 * A popup menu that reports which of its five buttons was tapped to the caller through the onclick
 * callback, passing the matching Menu value. Tapping a button does not close the popup here, so
 * the callback decides whether to call dismiss. The popup closes itself only when a touch is
 * released outside the bounds of its content view.
 */
package com.elsaren.mall.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.elsaren.mall.R

class PopRightMenu(context: Activity, val onclick: (Menu) -> Unit) : PopupWindow(context) {

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_mall_right_menu, null)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable lets the popup take key events such as back while it is showing.
        isFocusable = true
        // A transparent background gives the popup no visible backdrop behind the inflated layout.
        setBackgroundDrawable(context.resources.getDrawable(android.R.color.transparent))
        inputMethodMode = INPUT_METHOD_NEEDED

        contentView.findViewById<View>(R.id.btnGroupChat).setOnClickListener { onclick(Menu.GroupChat) }
        contentView.findViewById<View>(R.id.btnAddFriend).setOnClickListener { onclick(Menu.AddFriend) }
        contentView.findViewById<View>(R.id.btnEditEmail).setOnClickListener { onclick(Menu.EditEmail) }
        contentView.findViewById<View>(R.id.btnContacts).setOnClickListener { onclick(Menu.Contacts) }
        contentView.findViewById<View>(R.id.btnUpgradeEmail).setOnClickListener { onclick(Menu.UpgradeEmail) }

        // Dismiss when a touch is released outside the menu content
        contentView.setOnTouchListener { _, event ->
            val x = event.x.toInt()
            val y = event.y.toInt()
            if (event.action == MotionEvent.ACTION_UP) {
                if (x < contentView.left || x > contentView.right || y < contentView.top || y > contentView.bottom) {
                    dismiss()
                }
            }
            // Returning true consumes every touch on the content view, whether or not it dismissed
            // the popup.
            true
        }

    }

    /**
     * Each button maps to exactly one value, and that value is the only data handed to onclick.
     */
    enum class Menu {
        GroupChat, AddFriend, EditEmail, Contacts, UpgradeEmail
    }

}
