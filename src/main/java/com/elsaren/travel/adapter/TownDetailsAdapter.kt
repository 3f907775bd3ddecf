/*
 * Expandable list with a fixed nine groups whose child counts come from the group position rather
 * than from data.
 */
package com.elsaren.travel.adapter

import android.content.Context
import com.base.library.adapter.ExpandableAdapter
import com.base.library.adapter.RecyclerHolder
import com.elsaren.travel.R

class TownDetailsAdapter(context: Context) : ExpandableAdapter<String>(context) {

    override fun getGroupLayout(): Int = R.layout.item_travel_town_details_title

    override fun getChildLayout(): Int = R.layout.item_travel_town_details_child

    override fun getChildCount(groupPosition: Int): Int {
        // Groups 7 and 8 get two children; below that, even groups get three and odd groups four,
        // so group 0 has 3 and group 1 has 4.
        if (groupPosition > 6) return 2
       return if (groupPosition % 2 == 0) 3 else 4
    }

    override fun onBindGroup(holder: RecyclerHolder, groupPosition: Int) {
        // The label is the group index taken from the holder's adapter position, then a slash and
        // fixed text.
        holder.setText(R.id.tvName, "${getGroupPosition(holder.adapterPosition)}/概括")
    }

    override fun getGroupCount(): Int {
     return 9
    }

    override fun onBindChild(holder: RecyclerHolder, groupPosition: Int, childPosition: Int) {
    }

}
