// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served here): the chat itself: the session's messages (history from MsgService,
// then what is sent and received while it is shown), the input panel and its actions. It reads "account", "type"
// and "customization" from its arguments; the unread count of its session is cleared while it is in front.
package com.netease.nim.uikit.business.session.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.netease.nim.uikit.R
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.api.model.session.SessionCustomization
import com.netease.nim.uikit.business.session.actions.BaseAction
import com.netease.nim.uikit.business.session.actions.LocationAction
import com.netease.nim.uikit.business.session.actions.PickImageAction
import com.netease.nim.uikit.business.session.actions.VideoAction
import com.netease.nim.uikit.business.session.adapter.MsgAdapter
import com.netease.nim.uikit.business.session.module.Container
import com.netease.nim.uikit.business.session.module.ModuleProxy
import com.netease.nim.uikit.business.session.module.input.InputPanel
import com.netease.nim.uikit.extend.ActionPermissionRequest
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

open class MessageFragment : Fragment(), ModuleProxy {
    protected var sessionId: String = ""
    protected var sessionType: SessionTypeEnum = SessionTypeEnum.P2P
    protected var customization: SessionCustomization? = null
    private var containerId = 0
    private var permissionRequest: ActionPermissionRequest? = null
    private var adapter: MsgAdapter? = null
    private var listView: RecyclerView? = null
    private var inputPanel: InputPanel? = null
    private val actions = ArrayList<BaseAction>()
    /**
     * Replaces the UI kit's chatting account, which its fragment sets through
     * MsgService.setChattingAccount in onResume so the SDK keeps unread counts at zero; here
     * incoming messages clear the count while this is true.
     */
    private var inFront = false

    private val incomingObserver = Observer<List<IMMessage>> { messages ->
        val mine = messages.filter { it.sessionId == sessionId && it.sessionType == sessionType }
        if (mine.isEmpty()) return@Observer
        for (message in mine) adapter?.putMessage(message)
        scrollToBottom()
        if (inFront) NIMClient.getService(MsgService::class.java).clearUnreadCount(sessionId, sessionType)
    }

    private val statusObserver = Observer<IMMessage> { message ->
        val adapter = adapter ?: return@Observer
        if (adapter.indexOf(message) >= 0) adapter.putMessage(message)
    }

    fun setContainerId(containerId: Int) {
        this.containerId = containerId
    }

    fun getContainerId(): Int = containerId

    fun setPermissionRequest(request: ActionPermissionRequest?) {
        permissionRequest = request
        request?.attach(this)
    }

    override fun actionPermissionRequest(): ActionPermissionRequest? = permissionRequest

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        sessionId = args?.getString(NimUIKit.EXTRA_ACCOUNT) ?: ""
        sessionType = args?.getSerializable(NimUIKit.EXTRA_TYPE) as? SessionTypeEnum ?: SessionTypeEnum.P2P
        customization = args?.getSerializable(NimUIKit.EXTRA_CUSTOMIZATION) as? SessionCustomization
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.nim_message_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list: RecyclerView = view.findViewById(R.id.nim_message_list)
        list.layoutManager = LinearLayoutManager(view.context)
        val adapter = MsgAdapter(list, null)
        list.adapter = adapter
        this.listView = list
        this.adapter = adapter

        val container = Container(requireActivity(), sessionId, sessionType, this)
        // A fixed action list; the UI kit also appends the actions a SessionCustomization carries,
        // which this stub's customization has no field for.
        actions.clear()
        actions.add(PickImageAction())
        actions.add(VideoAction())
        if (NimUIKit.getLocationProvider() != null) actions.add(LocationAction())
        actions.forEachIndexed { index, action -> action.setContainer(container, index) }
        inputPanel = InputPanel(container, view, actions)

        NIMClient.getService(MsgServiceObserve::class.java).observeReceiveMessage(incomingObserver, true)
        NIMClient.getService(MsgServiceObserve::class.java).observeMsgStatus(statusObserver, true)
        loadHistory()
    }

    private fun loadHistory() {
        // Loads up to 100 messages once; the UI kit's list loads smaller pages and fetches older
        // ones as the user pulls down.
        NIMClient.getService(MsgService::class.java).queryMessageList(sessionId, sessionType, 0, HISTORY_LIMIT)
            .setCallback(object : RequestCallbackWrapper<List<IMMessage>>() {
                override fun onResult(code: Int, result: List<IMMessage>?, exception: Throwable?) {
                    adapter?.setNewData(result)
                    scrollToBottom()
                }
            })
    }

    override fun onResume() {
        super.onResume()
        inFront = true
        NIMClient.getService(MsgService::class.java).clearUnreadCount(sessionId, sessionType)
    }

    override fun onPause() {
        inFront = false
        super.onPause()
    }

    override fun onDestroyView() {
        NIMClient.getService(MsgServiceObserve::class.java).observeReceiveMessage(incomingObserver, false)
        NIMClient.getService(MsgServiceObserve::class.java).observeMsgStatus(statusObserver, false)
        adapter = null
        listView = null
        inputPanel = null
        super.onDestroyView()
    }

    override fun sendMessage(message: IMMessage): Boolean {
        onMessageSend(message)
        // Sends with no checks first, where the UI kit's fragment asks whether sending is allowed,
        // adds push options and handles black-list failures.
        NIMClient.getService(MsgService::class.java).sendMessage(message, false)
            .setCallback(object : RequestCallback<Void> {
                override fun onSuccess(param: Void?) {
                    onMessageSend(message)
                }

                override fun onFailed(code: Int) {
                    message.status = MsgStatusEnum.fail
                    onMessageSend(message)
                }

                override fun onException(exception: Throwable?) {
                    message.status = MsgStatusEnum.fail
                    onMessageSend(message)
                }
            })
        return true
    }

    /** Shows a message this session sent (again, when it is in the list already). */
    open fun onMessageSend(message: IMMessage) {
        adapter?.putMessage(message) ?: return
        scrollToBottom()
    }

    open fun refreshMessageList() {
        adapter?.notifyDataSetChanged()
    }

    private fun scrollToBottom() {
        val count = adapter?.itemCount ?: 0
        if (count > 0) listView?.scrollToPosition(count - 1)
    }

    /** Results of what an action started come here (through BaseMessageActivity); the request code says which action. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val index = (requestCode shr 8) - 1
        actions.getOrNull(index)?.onActivityResult(requestCode and 0xff, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionRequest?.onRequestPermissionsResult(requestCode, grantResults)
    }

    companion object {
        private const val HISTORY_LIMIT = 100
    }
}
