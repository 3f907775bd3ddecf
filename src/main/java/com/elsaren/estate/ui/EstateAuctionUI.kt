package com.elsaren.estate.ui

import com.base.library.ui.FullActionBarUI

/**
 * 拍卖
 */
class EstateAuctionUI : FullActionBarUI()
