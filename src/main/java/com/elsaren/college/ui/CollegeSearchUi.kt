/*
 * The entry screen for a course search checks that the field is not empty and then opens
 * CollegeSearchListUi with the typed text. The results screen does the loading. The button and the
 * keyboard search action run the same check, and this screen stays on the back stack under the
 * results.
 */
package com.elsaren.college.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.base.library.showToast
import com.base.library.ui.FullActionBarUI
import com.elsaren.college.R

/**
 * 搜索
 */
class CollegeSearchUi : FullActionBarUI() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.search_home)
        setNightStatus()
        findViewById<ImageView>(R.id.ivQrCode).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tvRightImage).setOnClickListener {
            val etSearch = findViewById<EditText>(R.id.et_Search)
            // An empty field shows a fixed toast here, while the keyboard path below shows the
            // field's hint.
            if (etSearch.text.isEmpty()) {
                showToast("请输入课程名")
            } else {

                CollegeSearchListUi.start(this,findViewById<EditText>(R.id.et_Search).text.toString())

            }
        }

        findViewById<EditText>(R.id.et_Search).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val etSearch = findViewById<EditText>(R.id.et_Search)
                if (TextUtils.isEmpty(etSearch.text.toString())) {
                    showToast(findViewById<EditText>(R.id.et_Search).hint)
                    // Returning false leaves an empty search to default key handling. Every other
                    // action is reported as consumed.
                    return@setOnEditorActionListener false
                }
                CollegeSearchListUi.start(this,findViewById<EditText>(R.id.et_Search).text.toString())
            }
            true
        }
    }
}
