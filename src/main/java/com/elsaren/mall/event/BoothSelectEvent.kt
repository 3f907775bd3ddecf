package com.elsaren.mall.event

/**
 * 从展位详情页面进入 展位选择页面 传值
 * 展位选择页面 选择完成后 返回展位详情页面
 */
class BoothSelectEvent(val areaId: String?, val selectIds: String?,val num: String?)
