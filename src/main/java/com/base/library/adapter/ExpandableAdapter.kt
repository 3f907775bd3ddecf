/*
 * Lays groups and their children out as one flat RecyclerView list: each group row is followed by
 * its children. Subclasses supply the counts, layouts and binding. The adapter maps a flat
 * position to a view type, a group index and a child index by walking the child counts each time.
 * Take child counts [2,1]: position 0 is group 0, positions 1 and 2 are its children, position 3
 * is group 1, position 4 is its child, and the total is 5.
 */
package com.base.library.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class ExpandableAdapter<T>(context: Context, emptyView: View? = null) : BaseRecyclerAdapter<T>(context, null, emptyView) {

    val typeGroup = 0
    val typeChild = 1

    abstract fun getGroupLayout(): Int

    abstract fun getChildLayout(): Int

    abstract fun getGroupCount(): Int

    abstract fun getChildCount(groupPosition: Int): Int

    abstract fun onBindGroup(holder: RecyclerHolder, groupPosition: Int)

    abstract fun onBindChild(holder: RecyclerHolder, groupPosition: Int, childPosition: Int)

    /**
     * The base class's bean list is not used here. The count comes only from the abstract group
     * and child counts.
     */
    override fun getItemCount(): Int {
        var childCount = 0
        for (i in 0 until getGroupCount()) {
            childCount += getChildCount(i)
        }
        return getGroupCount() + childCount
    }

    fun isGroupPosition(position: Int): Boolean {
        if (position == 0) return true
        var count = 0
        for (i in 0 until getGroupCount()) {
            count += getChildCount(i)

            // count holds the children of groups 0..i, so pos is where group i+1's row sits. With
            // [2,1] and i=0, pos is 3.
            val pos = count + i + 1

            if (pos == position) {
                return true
            } else if (pos > position) {
                return false
            }
        }
        return false
    }

    fun getGroupPosition(position: Int): Int {
        if (position == 0) return 0
        var count = 0
        for (i in 0 until getGroupCount()) {
            count += getChildCount(i)

            val pos = i + 1 + count

            // Hitting pos exactly means this row is group i+1 itself. Going past it means the row
            // lies inside group i.
            if (pos == position) {
                return i + 1
            } else if (pos > position) {
                return i
            }
        }
        return -1
    }

    fun getChildPosition(position: Int): Int {
        var position = position
        for (i in 0 until getGroupCount()) {
            // Steps past group i's own row, leaving position relative to its first child. For
            // position 4 with [2,1], the loop gives 3, then 1, then 0, so the result is child 0 of
            // group 1.
            position--

            val childCount = getChildCount(i)

            if (childCount > position) {
                return position
            } else {
                position -= childCount
            }

        }
        return -1

    }

    override fun getItemViewType(position: Int): Int {
        if (isGroupPosition(position)) {
            return typeGroup
        } else {
            return typeChild
        }
    }

    /**
     * Row types match typeGroup and typeChild from getItemViewType. Layouts are inflated with the
     * base class's context.
     */
    override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): RecyclerHolder = if (itemType == typeGroup) {
        RecyclerHolder(LayoutInflater.from(mContext).inflate(getGroupLayout(), parent, false))
    } else {
        RecyclerHolder(LayoutInflater.from(mContext).inflate(getChildLayout(), parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
        if (getItemViewType(position) == typeGroup) {
            onBindGroup(holder, getGroupPosition(position))
        } else {
            onBindChild(holder, getGroupPosition(position), getChildPosition(position))
        }
    }


}
