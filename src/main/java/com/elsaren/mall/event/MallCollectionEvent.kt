package com.elsaren.mall.event

import java.io.Serializable

/**
 * 商品详情界面，跟随列表的收藏变化，修改收藏的样式
 * storeId names the store whose follow changed; only that store's pages follow it.
 */
class MallCollectionEvent(var collection: Boolean? = null, var storeId: String? = null) : Serializable
