/*
 * Lets the user type a question about one house and submit it. onCreate reads the id and type from
 * the extras, names the house in the heading and wires the button to post. post rejects an empty
 * description and sends the text and id to the type-specific endpoint with a progress dialog. Only
 * a confirmed success shows the success dialog whose callback closes the screen.
 */
package com.elsaren.estate.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText

import com.base.library.bean.BaseBean
import com.base.library.expansion.isEmpty
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.JsonUtil
import com.elsaren.estate.R
import com.elsaren.estate.config.HttpConfig
import com.elsaren.estate.dialog.EstateSuccessDialog
import com.elsaren.estate.enum_.HouseType
import kotlinx.android.synthetic.main.ui_estate_issue_house_post.*

class IssueHousePost : EstateFullActionBarOrangeUI() {

    companion object {
        fun start(context: Context, type: HouseType, houseName: String?, houseId: String?) {
            val intent = Intent(context, IssueHousePost::class.java)
            intent.putExtra("Type", type)
            intent.putExtra("Title", houseName)
            intent.putExtra("ID", houseId)
            context.startActivity(intent)
        }
    }

    private var id: String? = null
    private lateinit var type: HouseType

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        id = intent.getStringExtra("ID")
        // The cast throws when the "Type" extra is missing, so the activity must be opened through
        // start.
        type = intent.getSerializableExtra("Type") as HouseType
        setContentView(R.layout.ui_estate_issue_house_post)

        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "提问")

        // orEmpty keeps a missing house name from printing as "null" in the heading.
        tvIssueTo.text = "对 ${intent.getStringExtra("Title").orEmpty()} 的提问"
        btnPost.setOnClickListener {
            post()
        }
    }

    //提交问题
    private fun post() {
        val des = findViewById<EditText>(R.id.etDescription)
        // An empty description stops the request, and the field's hint doubles as the toast
        // message.
        if (des.isEmpty()) {
            showToast(des.hint)
            return
        }
        val json = HttpConfig.createJsonParams()
        json.addProperty("title", des.text.toString())
        json.addProperty("id", id)
        // The endpoint is chosen from the house type, and the same json is sent as the request
        // body.
        dialogJsonHttp(true, HttpConfig.postHouseIssue(type, json), json) { success, data ->
            val bean = JsonUtil.getBean(data, BaseBean::class.java)
            if (success && bean != null && bean.httpCheck()) {
                EstateSuccessDialog(this) {
                    finish()
                }.show()
            } else {
                // On failure the screen stays open with the text intact, so the user can retry.
                showError(data, bean)
            }
        }
    }

}
