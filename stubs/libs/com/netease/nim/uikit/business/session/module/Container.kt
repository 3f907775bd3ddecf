// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served here): the session a chat screen's parts work for.
package com.netease.nim.uikit.business.session.module

import android.app.Activity
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

class Container(
    val activity: Activity,
    val account: String,
    val sessionType: SessionTypeEnum,
    val proxy: ModuleProxy
)
