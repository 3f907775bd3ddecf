// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served here): taps on a message row's avatar and on its read receipt.
package com.netease.nim.uikit.api.model.session

import android.content.Context
import com.netease.nimlib.sdk.msg.model.IMMessage

interface SessionEventListener {
    fun onAvatarClicked(context: Context, message: IMMessage)

    fun onAvatarLongClicked(context: Context?, message: IMMessage?)

    fun onAckMsgClicked(context: Context?, message: IMMessage?)
}
