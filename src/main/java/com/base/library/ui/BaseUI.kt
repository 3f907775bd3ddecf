/*
 * Base activity that styles the status bar, sends JSON requests through HttpManager with or
 * without a loading dialog, requests runtime permissions and hides the soft keyboard on touches
 * outside the focused EditText. One LoadingDialog is created lazily and shared by every dialog
 * request, and each request reconfigures it before showing. Permission requests use request code 1
 * and keep a single pending PermissionHandler, which onRequestPermissionsResult takes and clears.
 * The alias overloads only pick the first non-null value of each group and pass it on to the plain
 * overloads.
 */
package com.base.library.ui

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.base.library.R
import com.base.library.config.StatusBarConfig
import com.base.library.dialog.LoadingDialog
import com.base.library.http.HttpCallBack
import com.base.library.http.HttpManager
import com.base.library.permission.PermissionHandler
import com.base.library.permission.PermissionUtils
import com.base.library.showToast
import com.google.gson.JsonObject

/**
 * 全局UI基类
 */

open class BaseUI : AppCompatActivity(), StatusBarConfig {
    /**
     * Created on the first showLoadingDialog and then reused for every later request of this page;
     * closed by closeLoadingDialog, or dismissed in onPause once the page is finishing.
     */
    private var loadingDialog: LoadingDialog? = null

    //设置默认请求超时时间
    var timeOut: Long = 10

    //设置夜间模式（黑色文字）
    override fun setNightStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//23
            val decorView = window.decorView
            // Assigning systemUiVisibility replaces every flag with the light-status-bar one,
            // giving dark status bar icons on Android 6.0 and above.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    //设置日间模式（白色文字）
    override fun setDayStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            // Zero clears all flags, the light status bar one included, so the icons turn light
            // again.
            decorView.systemUiVisibility = 0
        }
    }

    //透明状态栏
    override fun setApi19TransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // statusBarColor takes effect only while the window draws the system bar backgrounds.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = getResColor(R.color.default_statusBar)
        }
    }

    /*json方式网络请求，弹出LoadingDialog*
    * @needClose 是否可以手动关闭dialog
    * @backCancelEnable 返回键是否可以关闭对话框，如检验密码时不可以，常规请求为true
    * @url 请求的url*
    * @params 请求的参数，如parma.put("id","001")...*
    * @callback 请求的回调*/
    fun dialogJsonHttp(backCancelEnable: Boolean, url: String, params: JsonObject?,
                       callback: (success: Boolean, data: String) -> Unit,
                       needClose: Boolean = true, requestTime: Long = timeOut) {
        // The dialog is shown before the request starts and is handed to HttpManager together with
        // this page.
        HttpManager.httpDialogJsonRequest(showLoadingDialog(backCancelEnable, needClose), this,
                url, params, object : HttpCallBack {
            override fun result(success: Boolean, result: String) {
                callback(success, result)
            }
        }, requestTime)
    }

    /**
     * dialogJsonHttp as the pages also call it: the callback after the call as a lambda (onResult), or the
     * parameters under other names (isShowLoadingDialog/bind/progress = backCancelEnable, json/param = params,
     * delayToClose/relation = needClose, function/httpCallBack/callBack/response/completion/lambda/action/onLoaded =
     * callback).
     */
    fun dialogJsonHttp(backCancelEnable: Boolean? = null, url: String? = null, params: JsonObject? = null,
                       callback: ((success: Boolean, data: String) -> Unit)? = null,
                       needClose: Boolean? = null, requestTime: Long = timeOut,
                       isShowLoadingDialog: Boolean? = null, bind: Boolean? = null, progress: Boolean? = null,
                       json: JsonObject? = null, param: JsonObject? = null,
                       delayToClose: Boolean? = null, relation: Boolean? = null,
                       function: ((success: Boolean, data: String) -> Unit)? = null,
                       httpCallBack: ((success: Boolean, data: String) -> Unit)? = null,
                       callBack: ((success: Boolean, data: String) -> Unit)? = null,
                       response: ((success: Boolean, data: String) -> Unit)? = null,
                       completion: ((success: Boolean, data: String) -> Unit)? = null,
                       lambda: ((success: Boolean, data: String) -> Unit)? = null,
                       action: ((success: Boolean, data: String) -> Unit)? = null,
                       onLoaded: ((success: Boolean, data: String) -> Unit)? = null,
                       onResult: ((success: Boolean, data: String) -> Unit)? = null) {
        // Each group resolves to its first non-null value: backCancelEnable = null with bind =
        // false gives false, and all nulls give true; needClose works the same way. requireNotNull
        // throws IllegalArgumentException when url, or every callback name, is null, while params
        // may stay null.
        dialogJsonHttp(backCancelEnable ?: isShowLoadingDialog ?: bind ?: progress ?: true, requireNotNull(url),
                params ?: json ?: param,
                requireNotNull(callback ?: function ?: httpCallBack ?: callBack ?: response ?: completion ?: lambda
                ?: action ?: onLoaded ?: onResult),
                needClose ?: delayToClose ?: relation ?: true, requestTime)
    }

    /*无LoadingDialog方式网络请求*/
    fun jsonHttp(url: String, params: JsonObject?, callback: (success: Boolean, data: String) -> Unit,
                 requestTime: Long = timeOut, tag: Any? = null) {
        // A null dialog means no loading dialog; without a tag the page itself is passed as the
        // tag.
        HttpManager.httpDialogJsonRequest(null, tag
                ?: this, url, params, object : HttpCallBack {
            override fun result(success: Boolean, result: String) {
                callback(success, result)
            }
        }, requestTime)
    }

    /**
     * jsonHttp as the pages also call it: the callback after the call as a lambda (onResult), or the parameters
     * under other names (href = url, request/param = params, context/fm/httpTag/filterTag = tag,
     * listener/runnable/completion/callBack/resultFunction/lambda/action/onLoaded = callback).
     */
    fun jsonHttp(url: String? = null, params: JsonObject? = null,
                 callback: ((success: Boolean, data: String) -> Unit)? = null,
                 requestTime: Long = timeOut, tag: Any? = null,
                 href: String? = null, request: JsonObject? = null, param: JsonObject? = null,
                 context: Any? = null, fm: Any? = null, httpTag: Any? = null, filterTag: Any? = null,
                 listener: ((success: Boolean, data: String) -> Unit)? = null,
                 runnable: ((success: Boolean, data: String) -> Unit)? = null,
                 completion: ((success: Boolean, data: String) -> Unit)? = null,
                 callBack: ((success: Boolean, data: String) -> Unit)? = null,
                 resultFunction: ((success: Boolean, data: String) -> Unit)? = null,
                 lambda: ((success: Boolean, data: String) -> Unit)? = null,
                 action: ((success: Boolean, data: String) -> Unit)? = null,
                 onLoaded: ((success: Boolean, data: String) -> Unit)? = null,
                 onResult: ((success: Boolean, data: String) -> Unit)? = null) {
        // url or href and one of the callbacks must be non-null or requireNotNull throws; the tag
        // falls back through context, fm, httpTag and filterTag, and if all are null the plain
        // overload uses the page.
        jsonHttp(requireNotNull(url ?: href), params ?: request ?: param,
                requireNotNull(callback ?: listener ?: runnable ?: completion ?: callBack ?: resultFunction ?: lambda
                ?: action ?: onLoaded ?: onResult),
                requestTime, tag ?: context ?: fm ?: httpTag ?: filterTag)
    }

    companion object {
        /** BaseUI.jsonHttp(ui, url, params) { }: a request of that page, without LoadingDialog */
        fun jsonHttp(ui: BaseUI, url: String, params: JsonObject?, callback: (success: Boolean, data: String) -> Unit) {
            // Uses that page's timeOut and the page as tag.
            ui.jsonHttp(url, params, callback)
        }
    }

    /**弹出加载框
     * @param needClose 是否需要外部关闭dialog
     * @param backCancelEnable 是否可以响应返回键  按钮取消  调用dialog.resetCancelListener并重写取消时事件
     * @param message 提示文字
     */
    fun showLoadingDialog(backCancelEnable: Boolean, needClose: Boolean = true,
                          outCancelEnable: Boolean = false,
                          message: String? = null): LoadingDialog {
        if (null == loadingDialog)
            loadingDialog = LoadingDialog(this)
        // Every call reconfigures the one shared dialog, even while it shows for an earlier
        // request, so the last caller's cancel, touch-outside, needClose and message settings
        // apply.
        loadingDialog!!.resetCancelListener()
        loadingDialog!!.setCanceledOnTouchOutside(outCancelEnable)
        loadingDialog!!.setCancelable(backCancelEnable)
        loadingDialog!!.needCloseEnable = needClose
        loadingDialog!!.setMessage(message)
        // An already showing dialog is left open instead of being shown again.
        if (!loadingDialog!!.isShowing) {
            loadingDialog!!.show()
        }
        return loadingDialog!!
    }

    /**
     * Returns the dialog only while it shows; null if none was created yet or it is hidden.
     */
    fun getShowingLoadingDialog(): LoadingDialog? {
        return if (null != loadingDialog) {
            if (loadingDialog!!.isShowing)
                loadingDialog!!
            else
                null
        } else null
    }

    /**关闭加载框*/
    fun closeLoadingDialog() {
        if (null != loadingDialog && loadingDialog!!.isShowing) {
            // cancel, unlike dismiss, first runs the dialog's cancel listener.
            loadingDialog!!.cancel()
        }
    }

    override fun onPause() {
        super.onPause()
        // LoadingDialog.dismiss is posted and skipped once the activity is destroyed, so a
        // finishing screen closes its dialog here, before destroy.
        if (isFinishing) loadingDialog?.dismiss()
    }

    /**获取资源颜色值
     * @param id 资源ID如 R.color.red*/
    fun getResColor(id: Int): Int {
        // ContextCompat picks the matching getColor for the running API level.
        return ContextCompat.getColor(this, id)
    }

    /*打开新页面*/
    fun openUI(ui: Class<*>) {
        val intent = Intent(this, ui)
        startActivity(intent)
    }

    /*打开新页面*/
    fun openUI(requestCode: Int, ui: Class<*>) {
        val intent = Intent(this, ui)
        // The result comes back to onActivityResult with this requestCode.
        startActivityForResult(intent, requestCode)
    }

    /**
     * 显示权限相关提示去开启权限
     *
     * @param message 提示语
     */
    fun showPermissionDialog(message: String) {

        // Not cancelable: only the two buttons close it, and the negative one just dismisses.
        AlertDialog.Builder(this)
                .setTitle("权限申请")
                .setMessage(message)
                .setPositiveButton("去开启", DialogInterface.OnClickListener { dialog, _ ->
                    val uri = Uri.parse("package:" + packageName)
                    // Opens this app's details screen in system settings, from where the user can
                    // turn on permissions that no longer prompt.
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
                    startActivity(intent)
                    //打开权限失败时可以重新弹出自定义提示开启权限入口
                    dialog.dismiss()
                })
                .setNegativeButton("取消", null)
                .setCancelable(false)
                .show()
    }

    /**
     * The handler of the one request waiting for its result; a later requestPermission that needs
     * the prompt replaces it.
     */
    private var mHandler: PermissionHandler? = null
    /**
     * 请求权限
     *
     * @param permissions 所需权限列表
     * @param handler     请求权限回调
     */
    fun requestPermission(permissions: Array<String>, handler: PermissionHandler) {
        // When every permission is already granted, onGranted runs at once, without a prompt and
        // without touching mHandler.
        if (PermissionUtils.hasSelfPermissions(this, *permissions)) {
            handler.onGranted()
        } else {
            mHandler = handler
            // Request code 1 is the only one onRequestPermissionsResult accepts.
            ActivityCompat.requestPermissions(this, permissions,
                    1)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // No handler means no request from requestPermission is waiting for its result. An empty
        // result cancels a request made while another was under way; the handler keeps waiting.
        if (requestCode != 1 || mHandler == null || grantResults.isEmpty()) {
            return
        }
        // Cleared before the handler runs, so a request that the handler makes keeps its own.
        val handler = mHandler!!
        mHandler = null

        // Exactly one of onGranted, onDenied or onNeverAsk runs for each accepted result.
        if (PermissionUtils.verifyPermissions(*grantResults)) {
            // 用户同意了权限申请
            handler.onGranted()
        } else {
            // 只要有一个权限被拒绝就提示权限被拒绝的相关信息
            if (PermissionUtils.shouldShowRequestPermissionRationale(this,
                            *permissions)) {
                handler.onDenied()
            } else {
                // 用户拒绝(包含勾选不再提示)后再次申请权限，弹出提示
                if (!handler.onNeverAsk()) {
                    // onNeverAsk returns whether the handler dealt with the case; false falls back
                    // to this settings toast.
                    showToast(this, "权限已被拒绝,请在设置-应用-权限中打开相关权限")
                }
            }
        }
    }

    /*点击EditText以外的区域收起键盘*/
    private fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            val leftTop = intArrayOf(0, 0)
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop)
            // Builds the field's rectangle in window coordinates. Example: a field at (100, 200)
            // sized 300×80 spans x 100..400 and y 200..280; a tap at (150, 250) is inside and
            // returns false, and one at (50, 250) returns true. Edges count as outside because the
            // comparisons are strict.
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + v.height
            val right = left + v.width
            return !(event.x > left && event.x < right
                    && event.y > top && event.y < bottom)
        }
        // A null focus or a focused view that is not an EditText never hides the keyboard.
        return false
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Checked only on ACTION_DOWN, so moves and ups pass through unchanged.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (isShouldHideInput(v, ev)) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                if (imm != null) {
                    // hideSoftInputFromWindow returns true only if it actually hid the keyboard;
                    // then the down event is consumed, so a tap outside the field only closes the
                    // keyboard and the touched view never sees it.
                    if (imm.hideSoftInputFromWindow(v!!.windowToken, 0)) {
                        return true
                    }
                }
            }
        }
        // If nothing was hidden, the touch is dispatched normally.
        return super.dispatchTouchEvent(ev)
    }

}
