/*
 * Holds the WeChat app ID as a compile-time constant shared across the app.
 */
package com.elsaren.mall.config

object KeyConfig {
    const val wxAppID = "YOUR_WECHAT_APP_ID"
}
