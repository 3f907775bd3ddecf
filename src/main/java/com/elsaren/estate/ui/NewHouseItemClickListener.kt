/*
 * When a list item is clicked, opens the new-house detail screen for the bound house's id, using
 * the adapter's context.
 */
package com.elsaren.estate.ui

import android.view.View
import com.elsaren.estate.bean.MapHouseBean

internal class NewHouseItemClickListener(
    private val adapter: EstateMapHouseUI.NewHouseAdapter,
    private val bean: MapHouseBean.MapHouse
) : View.OnClickListener {

    override fun onClick(v: View?) {
        HouseDetailsNewUI.start(adapter.mContext, bean.id)
    }
}
