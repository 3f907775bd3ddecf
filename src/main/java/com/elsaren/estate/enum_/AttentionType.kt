/*
 * Lists ten attention categories, each with a display title, a mipmap icon and a numeric type from
 * 1 to 10. Being Serializable lets a value go into a Bundle.
 */
package com.elsaren.estate.enum_

import com.elsaren.estate.R
import java.io.Serializable

/**
 * The type follows declaration order, but the icons do not: Community uses menu5 and ShopSell uses
 * menu4.
 */
enum class AttentionType(val title: String, val mapIcon:Int,val type:Int) : Serializable {
    New("新房", R.mipmap.estate_mine_menu1,1),
    Second("二手房", R.mipmap.estate_mine_menu2,2),
    Rental("租房", R.mipmap.estate_mine_menu3,3),
    Community("小区", R.mipmap.estate_mine_menu5,4),
    ShopSell("买商铺", R.mipmap.estate_mine_menu4,5),
    ShopRental("租商铺", R.mipmap.estate_mine_menu6,6),
    OfficeSell("买写字楼", R.mipmap.estate_mine_menu7,7),
    OfficeRental("租写字楼", R.mipmap.estate_mine_menu8,8),
    IndustrialSell("买工业地产", R.mipmap.estate_mine_menu9,9),
    IndustrialRental("租工业地产", R.mipmap.estate_mine_menu10,10);
}
