package com.elsaren.mall.event

import java.io.Serializable

/**
 * 商品详情界面，跟随列表的收藏变化，修改收藏的样式
 */
class MallCollectionEvent(var collection: Boolean? = null) : Serializable
