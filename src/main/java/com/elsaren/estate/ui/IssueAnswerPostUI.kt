/*
 * Lets the user write an answer to a question and reports success back to the calling screen.
 * start launches it for a result and passes the house type and the question. onCreate restores
 * both, shows the question title and wires the post button. post rejects empty content, and
 * otherwise sends the question id and text to an endpoint chosen by the house type, behind a
 * dialog.
 */
package com.elsaren.estate.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.base.library.bean.BaseBean
import com.base.library.expansion.isEmpty
import com.base.library.showError
import com.base.library.showToast
import com.base.library.ui.BaseUI
import com.base.library.utils.JsonUtil
import com.elsaren.estate.R
import com.elsaren.estate.bean.EstateIssue
import com.elsaren.estate.config.HttpConfig
import com.elsaren.estate.dialog.EstateSuccessDialog
import com.elsaren.estate.enum_.HouseType
import kotlinx.android.synthetic.main.ui_estate_issue_answer_post.*

class IssueAnswerPostUI : EstateFullActionBarOrangeUI() {
    private lateinit var type: HouseType
    private lateinit var issue: EstateIssue

    companion object {
        fun start(context: BaseUI, houseType: HouseType, issue: EstateIssue, requestCode: Int) {
            val intent = Intent(context, IssueAnswerPostUI::class.java)
            intent.putExtra("Type", houseType)
            intent.putExtra("Data", issue)
            context.startActivityForResult(intent, requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        issue = intent.getParcelableExtra("Data")
        // Both extras come from start; if the activity is opened without a HouseType extra, this
        // cast throws.
        type = intent.getSerializableExtra("Type") as HouseType
        setContentView(R.layout.ui_estate_issue_answer_post)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "回答")
        tvQuestions.text = issue.title
        btnPost.setOnClickListener {
            post()
        }
    }

    private fun post() {
        // An empty answer stops here with a toast, so no request is sent.
        if (etContent.isEmpty()) {
            showToast("请输入您的回答内容")
            return
        }
        val params = HttpConfig.createJsonParams()
        params.addProperty("questionId", issue.id)
        params.addProperty("content", etContent.text.toString())
        dialogJsonHttp(true, HttpConfig.postHouseAnswer(type, params), params) { isSuccess: Boolean, jsonBody: String ->
            val bean = JsonUtil.getBean(jsonBody, BaseBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck()) {
                // The result is set before the dialog appears, so the caller sees RESULT_OK once
                // the dialog's callback calls finish.
                setResult(Activity.RESULT_OK)
                EstateSuccessDialog(this@IssueAnswerPostUI) {
                    finish()
                }.show()
            } else {
                // On failure the screen stays open with the typed text, so the user can post
                // again.
                showError(jsonBody, bean)
            }
        }
    }
}
