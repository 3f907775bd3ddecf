/*
 * Collects three star ratings and a written review for one company and posts them to the server.
 * The companion start opens the screen for a result, passing the company id and logo in the
 * intent. onCreate reads those extras, makes the three rating bars clickable and sets the submit
 * button to call postEvaluate. postEvaluate stops at the first missing rating or empty text with a
 * toast; otherwise it builds JSON params and sends them. A successful reply returns RESULT_OK and
 * closes the screen, and any other reply shows an error.
 */
package com.elsaren.decoration.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.base.library.expansion.isEmpty
import com.base.library.bean.BaseBean
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.decoration.R
import com.elsaren.decoration.config.HttpConfig
import com.elsaren.decoration.view.RatingView

class EvaluatePostUI : DecorationFullActionbarUI() {

    /**
     * Read from the "ID" extra in onCreate and sent unchanged as companyId; stays null if the
     * caller passed no id.
     */
    private var companyId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        companyId = intent.getStringExtra("ID")
        setContentView(R.layout.ui_decoration_evaluate_post)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "用户评价")
        initRating(findViewById(R.id.workRating) as RatingView)
        initRating(findViewById(R.id.serviceRating) as RatingView)
        initRating(findViewById(R.id.designRating) as RatingView)
        BaseGlideApp.loadCircleAvatar(this, intent.getStringExtra("Logo"), findViewById(R.id.ivLogo) as ImageView)
        (findViewById(R.id.btnSubmit) as TextView).setOnClickListener { postEvaluate() }
    }

    /**
     * Gives all three rating bars the same clickable state, 3dp gap and drawable so they look and
     * behave alike.
     */
    private fun initRating(rating: RatingView) {
        rating.clickble = true
        rating.setRatingGap(DisplayUtil.dp2px(3f))
        rating.setRatingResource(R.drawable.decoration_rating)
    }

    private fun postEvaluate() {
        // A checkProgress of 0 means nothing was picked; checks run work, service, design, then
        // text, so only the first gap is reported.
        if ((findViewById(R.id.workRating) as RatingView).checkProgress == 0) {
            showToast("请选择施工评分")
            return
        }
        if ((findViewById(R.id.serviceRating) as RatingView).checkProgress == 0) {
            showToast("请选择服务评分")
            return
        }
        if ((findViewById(R.id.designRating) as RatingView).checkProgress == 0) {
            showToast("请选择设计评分")
            return
        }
        if ((findViewById(R.id.etEvaluate) as EditText).isEmpty()) {
            // The toast reuses the field's hint, so the prompt text comes from the layout.
            showToast((findViewById(R.id.etEvaluate) as EditText).hint)
            return
        }
        val params: JsonObject = HttpConfig.createJsonParams()
        params.addProperty("companyId", companyId)
        params.addProperty("buildGrade", (findViewById(R.id.workRating) as RatingView).checkProgress)
        params.addProperty("serviceGrade", (findViewById(R.id.serviceRating) as RatingView).checkProgress)
        params.addProperty("designGrade", (findViewById(R.id.designRating) as RatingView).checkProgress)
        params.addProperty("content", (findViewById(R.id.etEvaluate) as EditText).text.toString())
        dialogJsonHttp(true, HttpConfig.postEvaluate(params), params,
                asyncFun@{ isSuccess: Boolean, result: String ->
                    val bean: BaseBean? = JsonUtil.getBean(result, BaseBean::class.java)
                    // Needs both the request flag and a parsed bean passing httpCheck; a result
                    // that fails to parse gives a null bean and goes to showError.
                    if (isSuccess && bean != null && bean.httpCheck()) {
                        showToast(bean.getMessage())
                        setResult(Activity.RESULT_OK)
                        finish()
                        return@asyncFun
                    }
                    showError(result, bean)
                })
    }

    companion object {

        fun start(context: Activity, logo: String?, companyId: String?) {
            val intent = Intent(context, EvaluatePostUI::class.java)
            intent.putExtra("ID", companyId)
            intent.putExtra("Logo", logo)
            // The caller receives request code 1 in onActivityResult, with RESULT_OK after a
            // successful post.
            context.startActivityForResult(intent, 1)
        }
    }
}
