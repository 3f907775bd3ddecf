// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served here): the chat input: a text field with a send button, a switch to the
// voice layout (asked through the app's ActionPermissionRequest when there is one) and the bar of actions. Voice
// recording itself is a device feature the stand-in does not have: the voice layout shows its button only.
package com.netease.nim.uikit.business.session.module.input

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.netease.nim.uikit.R
import com.netease.nim.uikit.business.session.actions.BaseAction
import com.netease.nim.uikit.business.session.module.Container
import com.netease.nimlib.sdk.msg.MessageBuilder

class InputPanel(private val container: Container, view: View, actions: List<BaseAction>) {
    private val editText: EditText = view.findViewById(R.id.nim_input_edit)
    private val sendButton: View = view.findViewById(R.id.nim_input_send)
    private val audioSwitch: ImageView = view.findViewById(R.id.nim_input_audio_switch)
    private val audioRecord: View = view.findViewById(R.id.nim_input_audio_record)
    private val actionsLayout: LinearLayout = view.findViewById(R.id.nim_input_actions)
    private var audioMode = false

    init {
        sendButton.setOnClickListener { onTextMessageSend() }
        audioSwitch.setOnClickListener {
            val request = container.proxy.actionPermissionRequest()
            when {
                audioMode -> switchToTextLayout()
                request != null -> request.audioClick(this)
                else -> switchToAudioLayout()
            }
        }
        for (action in actions) {
            val button = TextView(view.context)
            button.setText(action.titleId)
            button.setCompoundDrawablesWithIntrinsicBounds(0, action.iconResId, 0, 0)
            button.gravity = android.view.Gravity.CENTER
            button.setOnClickListener { action.onClick(true) }
            actionsLayout.addView(button, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        actionsLayout.visibility = if (actions.isEmpty()) View.GONE else View.VISIBLE
    }

    fun switchToAudioLayout() {
        audioMode = true
        hideKeyboard()
        editText.visibility = View.GONE
        sendButton.visibility = View.GONE
        audioRecord.visibility = View.VISIBLE
        audioSwitch.setImageResource(R.drawable.nim_input_keyboard)
    }

    fun switchToTextLayout() {
        audioMode = false
        audioRecord.visibility = View.GONE
        editText.visibility = View.VISIBLE
        sendButton.visibility = View.VISIBLE
        audioSwitch.setImageResource(R.drawable.nim_input_audio)
    }

    private fun onTextMessageSend() {
        val text = editText.text.toString()
        if (text.isBlank()) return
        val message = MessageBuilder.createTextMessage(container.account, container.sessionType, text)
        if (container.proxy.sendMessage(message)) editText.setText("")
    }

    private fun hideKeyboard() {
        val manager = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        manager?.hideSoftInputFromWindow(editText.windowToken, 0)
    }
}
