/*
 * Holds no data, so receivers can act only on its type as a signal.
 */
package com.elsaren.mall.event

class ShopCarCountEvent
