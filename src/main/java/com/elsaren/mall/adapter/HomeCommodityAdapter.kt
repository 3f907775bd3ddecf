package com.elsaren.mall.adapter

import android.content.Context
import android.view.View

/**
 * 类描述：首页商品列表适配器
 */
class HomeCommodityAdapter(mContext: Context, emptyView: View? = null) : BaseCommodityAdapter(mContext, emptyView)
