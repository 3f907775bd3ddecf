// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served here): one row of the message list: time, avatar (left for incoming,
// right for outgoing), sender name in teams, and a bubble holding the content view of the subclass. The app's own
// holders extend it and are chosen by attachment class (NimUIKit.registerMsgItemViewHolder).
package com.netease.nim.uikit.business.session.viewholder

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.netease.nim.uikit.R
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.business.team.helper.TeamHelper
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter
import com.netease.nim.uikit.common.util.sys.TimeUtil
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

abstract class MsgViewHolderBase(protected val adapter: BaseMultiItemFetchLoadAdapter<*, *>?) {
    protected lateinit var context: Context
    protected lateinit var view: View
    protected lateinit var message: IMMessage
    protected lateinit var contentContainer: FrameLayout
    private lateinit var timeText: TextView
    private lateinit var nameText: TextView
    private lateinit var alertView: View
    private lateinit var column: LinearLayout
    private lateinit var avatarLeft: ImageView
    private lateinit var avatarRight: ImageView

    protected abstract fun getContentResId(): Int

    protected abstract fun inflateContentView()

    protected abstract fun bindContentView()

    protected open fun onItemClick() {}

    /** True when the long press was handled. */
    protected open fun onItemLongClick(): Boolean = false

    protected fun <T : View> findViewById(id: Int): T = view.findViewById(id)

    protected fun isReceivedMessage(): Boolean = message.direct == MsgDirectionEnum.In

    fun createView(parent: ViewGroup): View {
        context = parent.context
        val inflater = LayoutInflater.from(context)
        view = inflater.inflate(R.layout.nim_message_item, parent, false)
        timeText = view.findViewById(R.id.nim_message_item_time)
        nameText = view.findViewById(R.id.nim_message_item_name)
        alertView = view.findViewById(R.id.nim_message_item_alert)
        column = view.findViewById(R.id.nim_message_item_column)
        avatarLeft = view.findViewById(R.id.nim_message_item_avatar_left)
        avatarRight = view.findViewById(R.id.nim_message_item_avatar_right)
        contentContainer = view.findViewById(R.id.nim_message_item_content)
        inflater.inflate(getContentResId(), contentContainer, true)
        contentContainer.setOnClickListener { onItemClick() }
        contentContainer.setOnLongClickListener { onItemLongClick() }
        for (avatar in listOf(avatarLeft, avatarRight)) {
            avatar.setOnClickListener { NimUIKit.getSessionListener()?.onAvatarClicked(context, message) }
            avatar.setOnLongClickListener {
                val listener = NimUIKit.getSessionListener() ?: return@setOnLongClickListener false
                listener.onAvatarLongClicked(context, message)
                true
            }
        }
        inflateContentView()
        return view
    }

    fun bindMessage(message: IMMessage, showTime: Boolean) {
        this.message = message
        timeText.visibility = if (showTime) View.VISIBLE else View.GONE
        timeText.text = TimeUtil.getTimeShowString(message.time, false)
        val incoming = isReceivedMessage()
        avatarLeft.visibility = if (incoming) View.VISIBLE else View.GONE
        avatarRight.visibility = if (incoming) View.GONE else View.VISIBLE
        column.gravity = if (incoming) Gravity.START else Gravity.END
        loadAvatar(if (incoming) avatarLeft else avatarRight, message.fromAccount)
        if (incoming && message.sessionType == SessionTypeEnum.Team) {
            nameText.visibility = View.VISIBLE
            nameText.text = TeamHelper.getTeamMemberDisplayName(message.sessionId, message.fromAccount)
        } else {
            nameText.visibility = View.GONE
        }
        alertView.visibility = if (message.status == MsgStatusEnum.fail) View.VISIBLE else View.GONE
        contentContainer.setBackgroundColor(ContextCompat.getColor(context,
            if (incoming) R.color.nim_message_bubble_in else R.color.nim_message_bubble_out))
        bindContentView()
    }

    private fun loadAvatar(avatar: ImageView, account: String?) {
        val url = account?.let { NimUIKit.getUserInfoProvider().getAvatarProcess(it) }
        Glide.with(context).load(url)
            .apply(RequestOptions.placeholderOf(R.drawable.nim_avatar_default).error(R.drawable.nim_avatar_default))
            .into(avatar)
    }
}
