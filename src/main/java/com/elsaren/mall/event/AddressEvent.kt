package com.elsaren.mall.event

import com.elsaren.mall.bean.AddressBean

import java.io.Serializable

/**
 * @param receiverHasCode 1，有code地址选择；0，无code地址选择
 */
class AddressEvent(val receiverHasCode: Int,var address: AddressBean.Address? = null) : Serializable
