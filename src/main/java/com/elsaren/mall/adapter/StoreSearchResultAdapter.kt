/*
 * Search results reuse BaseCommodityAdapter as is, adding no behavior of their own.
 */
package com.elsaren.mall.adapter

import android.content.Context

class StoreSearchResultAdapter(context: Context) : BaseCommodityAdapter(context)
