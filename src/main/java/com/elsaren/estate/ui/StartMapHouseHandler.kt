/*
 * Once the permission is granted, opens EstateMapHouseUI from the given screen and passes the
 * house type as the "Type" extra.
 */
package com.elsaren.estate.ui

import android.content.Intent
import com.base.library.permission.PermissionHandler
import com.base.library.ui.BaseUI
import com.elsaren.estate.enum_.HouseType

internal class StartMapHouseHandler(
    private val context: BaseUI,
    private val houseType: HouseType
) : PermissionHandler() {

    override fun onGranted() {
        val intent = Intent(context, EstateMapHouseUI::class.java)
        intent.putExtra("Type", houseType)
        context.startActivity(intent)
    }
}
