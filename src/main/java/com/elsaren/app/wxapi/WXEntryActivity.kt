/*
 * Subclasses the Umeng WeChat callback activity without changing its behaviour.
 */
package com.elsaren.app.wxapi

import com.umeng.socialize.weixin.view.WXCallbackActivity

class WXEntryActivity : WXCallbackActivity()
