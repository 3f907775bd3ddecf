/*
 * A Gson TypeToken for HouseListBean<HouseResidentRental>, so parsing keeps the generic element
 * type.
 */
package com.elsaren.estate.ui

import com.google.gson.reflect.TypeToken
import com.elsaren.estate.bean.HouseListBean
import com.elsaren.estate.bean.HouseResidentRental

class HouseResidentRentalListType : TypeToken<HouseListBean<HouseResidentRental>>()
