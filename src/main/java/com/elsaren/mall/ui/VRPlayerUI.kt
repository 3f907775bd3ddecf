package com.elsaren.mall.ui

/**
 * 店铺 VR 展厅：StoreDetailsUI 传来的 VR 地址（"URL"）在商城网页里打开
 */
class VRPlayerUI : MallWebUI()
