/*
 * Builds and shows a drop-down menu whose items open the message, customer-service and QR-scan
 * screens or start sharing, and a share dialog that copies or shares a link. showMenuPop builds
 * the item list from two flags, creates a new PopMenu whose click callback dispatches on the item
 * name, and shows it below the anchor view. The share item calls shareClick, which each
 * implementing class must supply. The share dialog is kept in popShareDialog and built only on the
 * first showShareDialog call.
 */
package com.fensator.app.config

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.Gravity
import android.view.View

import com.base.library.R
import com.base.library.showToast
import com.base.library.bean.MenuBean
import com.base.library.permission.PermissionHandler
import com.base.library.ui.BaseUI
import com.base.library.utils.DisplayUtil
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.ArticlesHomeBean
import com.fensator.app.dialog.PopMenu
import com.umeng.library.CopyShareDialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

interface PopMenuConfig {
    /**
     * Replaced by a new PopMenu on every showMenuPop call, and shown in that same call.
     */
    var menuPop: PopMenu?
    var popShareDialog: CopyShareDialog?

    fun initPopButton(context: Activity, more: View, isModule: Boolean = true, isShare: Boolean = false) {
        more.setOnClickListener {
            showMenuPop(context, more, isModule, isShare)
        }
    }

    fun showMenuPop(
        context: Activity,
        more: View,
        isModule: Boolean = true,
        isShare: Boolean = false
    ) {
        // With isModule true the list is message, service and optional share (2 or 3 items); with
        // isModule false a scan item comes first (3 or 4 items).
        val list = ArrayList<MenuBean>()
        if (isModule) {
            list.add(MenuBean("消息", R.mipmap.jiajiale_pop_menu_message))
            list.add(MenuBean("客服", R.mipmap.jiajiale_pop_menu_service))
            if (isShare) {
                list.add(MenuBean("分享", R.mipmap.jiajiale_pop_menu_center))
            }
        } else {
            list.add(MenuBean("扫一扫", R.mipmap.jiajiale_pop_menu_qrcode))
            list.add(MenuBean("消息", R.mipmap.jiajiale_pop_menu_message))
            list.add(MenuBean("客服", R.mipmap.jiajiale_pop_menu_service))
            if (isShare) {
                list.add(MenuBean("分享", R.mipmap.jiajiale_pop_menu_center))
            }
        }
        // The callback matches the clicked item's name against the same labels used above, so a
        // renamed label must change in both places or the click falls through to the toast.
        menuPop = PopMenu(context, list) {
            when (it.name) {
                "客服" -> {
                    (context.application as JiaJiaLeApplication).openServiceUI(context)
                }
                "消息" -> {
                    (context.application as JiaJiaLeApplication).openMessageUI(context)
                }
                "扫一扫" -> {
                    (context as BaseUI).requestPermission(
                        arrayOf(Manifest.permission.CAMERA),
                        object : PermissionHandler() {
                            // Runs only once the camera permission is granted; the cast to BaseUI
                            // above throws if the activity is not one.
                            override fun onGranted() {
                                (context.application as JiaJiaLeApplication).openQrCodeUI(context)
                            }
                        })
                }
                "分享" -> {
                    this.shareClick()
                }
                else -> {
                    // Shows the item name as a toast for any name that no branch above matches.
                    context.showToast(it.name)
                }
            }
        }
        // Shifts the popup 120dp left in module mode and 110dp left otherwise, and 10dp up in
        // both, from the anchor's end edge.
        if (isModule) {
            menuPop!!.showAsDropDown(more, -DisplayUtil.dp2px(120f), -DisplayUtil.dp2px(10f), Gravity.END)
        } else {
            menuPop!!.showAsDropDown(more, -DisplayUtil.dp2px(110f), -DisplayUtil.dp2px(10f), Gravity.END)
        }
    }

    fun showShareDialog(context: Activity, shareInfo: ArticlesHomeBean.ShareInfo) {
        // Created only when null, so later calls reuse the first dialog with the click handler
        // built in that first call.
        if (popShareDialog == null) {
            popShareDialog = CopyShareDialog(context) {
                // MORE entries are local actions; the copy icon copies the share link
                if (it.type == SHARE_MEDIA.MORE) {
                    // Of the MORE entries, only the copy icon does anything; it puts shareUrl on
                    // the clipboard.
                    if (it.icon == R.mipmap.share_copy) {
                        val clipboard =
                            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        clipboard.setPrimaryClip(
                            ClipData.newPlainText(
                                "youmi",
                                shareInfo.shareUrl
                            )
                        )
                        context.showToast("已复制到剪贴板")
                    }
                } else {
                    // Any other entry shares a web link with title, thumbnail and description to
                    // the chosen platform, with no result callback.
                    val web = UMWeb(shareInfo.shareUrl)
                    web.title = shareInfo.shareTitle
                    web.setThumb(UMImage(context, shareInfo.shareIcon))
                    web.description = shareInfo.shareDesc
                    ShareAction(context).setPlatform(it.type).withMedia(web).setCallback(null)
                        .share()

                }
            }
        }
        popShareDialog?.show()
    }

    /**
     * Called by the share menu item.
     */
    fun shareClick()
}
