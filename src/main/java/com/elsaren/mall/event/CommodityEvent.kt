/*
 * Pairs a commodity's detail data with its store's details, both non-null.
 */
package com.elsaren.mall.event

import com.elsaren.mall.bean.CommodityDetailsBean
import com.elsaren.mall.bean.StoreDetailsBean

class CommodityEvent(val data: CommodityDetailsBean.Data,val store: StoreDetailsBean.StoreDetails)
