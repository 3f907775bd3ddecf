// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served here): the base of a chat screen. onCreate reads the session ("account"),
// sets the content view, lets the subclass set up its tool bar and puts the subclass's MessageFragment in its
// container; activity results go on to that fragment (the input actions start their pickers from the activity).
package com.netease.nim.uikit.business.session.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.business.session.fragment.MessageFragment

abstract class BaseMessageActivity : AppCompatActivity() {
    protected var sessionId: String = ""
    private var messageFragment: MessageFragment? = null

    protected abstract fun fragment(): MessageFragment

    protected abstract fun getContentViewId(): Int

    protected abstract fun initToolBar()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sessionId = intent.getStringExtra(NimUIKit.EXTRA_ACCOUNT) ?: ""
        setContentView(getContentViewId())
        initToolBar()
        val fragment = fragment()
        messageFragment = fragment
        supportFragmentManager.beginTransaction().replace(fragment.getContainerId(), fragment).commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        messageFragment?.onActivityResult(requestCode, resultCode, data)
    }
}
