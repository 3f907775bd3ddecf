// Stand-in for the NetEase IM SDK (com.netease.nimlib, not served here): the attachment type of team notification messages (the in-memory store sends none).
package com.netease.nimlib.sdk.msg.attachment

abstract class NotificationAttachment : MsgAttachment
