/*
 * Declares an adapter that adds nothing to BaseCommodityAdapter and inherits all its behaviour.
 */
package com.elsaren.mall.adapter

import android.content.Context

class TodaySaleAdapter(mContext: Context) : BaseCommodityAdapter(mContext)
