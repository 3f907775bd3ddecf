// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served here): the kit's plain chat screen (opened by NimUIKit.startChatUI when the
// app declares no activity of its own for NimUIKit.ACTION_CHAT): a title and the session's MessageFragment.
package com.netease.nim.uikit.business.session.activity

import android.os.Bundle
import android.widget.TextView
import com.netease.nim.uikit.R
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.business.session.fragment.MessageFragment
import com.netease.nim.uikit.business.session.fragment.TeamMessageFragment
import com.netease.nim.uikit.business.uinfo.UserInfoHelper
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

class MessageActivity : BaseMessageActivity() {
    private val sessionType: SessionTypeEnum
        get() = intent.getSerializableExtra(NimUIKit.EXTRA_TYPE) as? SessionTypeEnum ?: SessionTypeEnum.P2P

    override fun getContentViewId(): Int = R.layout.nim_message_activity

    override fun initToolBar() {
        findViewById<TextView>(R.id.nim_message_title).text = UserInfoHelper.getUserTitleName(sessionId, sessionType)
    }

    override fun fragment(): MessageFragment {
        val type = sessionType
        val fragment = if (type == SessionTypeEnum.Team) TeamMessageFragment() else MessageFragment()
        val arguments = Bundle(intent.extras ?: Bundle())
        arguments.putSerializable(NimUIKit.EXTRA_TYPE, type)
        fragment.arguments = arguments
        fragment.setContainerId(R.id.nim_message_fragment_container)
        return fragment
    }
}
