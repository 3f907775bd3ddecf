/*
 * Wraps a RecyclerView row view and caches child views by id. Chainable setters each return the
 * holder, so several fields can be set in one expression.
 */
package com.base.library.adapter

import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView

open class RecyclerHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {

    private val mViews = SparseArray<View>()

    fun setText(id: Int, text: CharSequence?): RecyclerHolder {
        // Null text shows as empty.
        getView<TextView>(id).text = text ?: ""
        return this
    }

    fun setSelect(id: Int, isSelect: Boolean): RecyclerHolder {
        getView<View>(id).isSelected = isSelect
        return this
    }

    fun setText(id: Int, text: Int): RecyclerHolder {
        getView<TextView>(id).setText(text)
        return this
    }


    fun setImageRes(id: Int, icon: Int): RecyclerHolder {
        // A resource id of 0 leaves the current image in place.
        if (icon == 0) return this
        getView<ImageView>(id).setImageResource(icon)
        return this
    }

    fun setCheck(id: Int, check: Boolean): RecyclerHolder {
        // The target view must implement Checkable. Otherwise the cast throws ClassCastException.
        val view = getView<View>(id)
        (view as Checkable).isChecked = check
        return this
    }

    fun setVisibility(id: Int, visible: Int): RecyclerHolder {
        getView<View>(id).visibility = visible
        return this
    }

    fun setOnClickListener(id: Int, listener: View.OnClickListener?): RecyclerHolder {
        getView<View>(id).setOnClickListener(listener)
        return this
    }

    fun setOnLongClickListener(id: Int, listener: ((View) -> Boolean)): RecyclerHolder {
        getView<View>(id).setOnLongClickListener { listener(it) }
        return this
    }

    /**
     * The first lookup of an id runs findViewById and stores the result. If that result is null,
     * the next call looks again. The cast is unchecked, so T must match the view's real class, or
     * the caller's use of it throws.
     */
    fun <T : View> getView(viewId: Int): T {
        var view: View? = mViews[viewId]
        if (view == null) {
            view = itemView.findViewById(viewId)
            mViews.put(viewId, view)
        }
        return view as T
    }

}
