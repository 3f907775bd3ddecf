/*
 * Receives WeChat SDK payment callbacks. onCreate and onNewIntent hand the launching intent to the
 * IWXAPI, which calls back onReq or onResp. onResp turns pay result codes into
 * PayManager.payResult calls for PayType.MallWechat and then closes the activity.
 */
package com.elsaren.app.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.base.library.getLogTag
import com.pay.PayManager
import com.pay.PayType
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    /**
     * Set in onCreate. onNewIntent uses !!, so it relies on onCreate having run first.
     */
    private var api: IWXAPI? = null

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Makes getIntent return the newest intent rather than the one that first launched the
        // activity.
        setIntent(intent)
        api!!.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
        Log.e(getLogTag(), req.toString())
    }

    override fun onResp(resp: BaseResp) {
        Log.e(getLogTag(), "onPayFinish, errCode = ${resp.errCode}")
        // Only pay responses are handled. Any other response type leaves the activity open.
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Success reports true, and cancel reports false with the third flag set to true.
            // ERR_COMM reports false. Any other code reports nothing, but the activity still
            // finishes.
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    Log.e(getLogTag(), "微信支付成功")
                    PayManager.instance.payResult(PayType.MallWechat, true)
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> PayManager.instance.payResult(PayType.MallWechat, false, true)
                BaseResp.ErrCode.ERR_COMM -> {
                    Log.e(getLogTag(), "微信支付失败${resp.errStr}")
                    PayManager.instance.payResult(PayType.MallWechat, false)
                }
            }
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        api!!.handleIntent(intent, this)
    }
}
