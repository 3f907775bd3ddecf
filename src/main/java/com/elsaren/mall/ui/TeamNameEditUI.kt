/*
 * Edits a group's name. The ID extra names the group, TITLE prefills the field, and the right
 * title-bar action submits the new name. A successful response returns RESULT_OK, which makes
 * TeamDetailsUI reload the group.
 */
package com.elsaren.mall.ui

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.base.library.bean.BaseBean
import com.base.library.expansion.isEmpty
import com.base.library.showError
import com.base.library.utils.JsonUtil
import com.elsaren.mall.R
import com.elsaren.mall.http.HttpConfig
import kotlinx.android.synthetic.main.mall_ui_team_name_edit.*

/**
 * 群名称修改
 */
class TeamNameEditUI : MallFullActionbarUI() {

    private lateinit var id: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.mall_ui_team_name_edit)
        setNightStatus()
        // Read once here and sent as tid on every submission.
        id = intent.getStringExtra("ID")

        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, R.string.mall_ui_team_details_name)
        titleHelper.showRightText(true, R.string.finish)
        titleHelper.setActionBarLine(true)

        findViewById<EditText>(R.id.etTeamName).setText(intent.getStringExtra("TITLE"))
    }

    override fun rightClick(v: View) {
        // When etTeamName.isEmpty() holds, the click returns without sending anything.
        if (etTeamName.isEmpty()) return

        val object_ = HttpConfig.createJsonParams().apply {
            addProperty("tid", id)
            addProperty("tname", etTeamName.text.toString())
        }
        dialogJsonHttp(true, HttpConfig.messageUpdateTeam(object_), object_) { flg: Boolean, json: String ->
            val bean = JsonUtil.getBean(json, BaseBean::class.java)
            // Any failure keeps this screen open, so the name can be corrected and submitted
            // again.
            if (flg && bean != null && bean.httpCheck()) {
                setResult(Activity.RESULT_OK)
                finish()
            } else showError(json, bean)
        }
    }
}
