// Stand-in for the NetEase IM SDK (com.netease.nimlib, not served here): a session's entry in the logged-in account's
// recent-contact list (last message, unread count, extension).
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.Map;

public interface RecentContact {
    String getContactId();

    /** Sender of the last message. */
    String getFromAccount();

    SessionTypeEnum getSessionType();

    MsgTypeEnum getMsgType();

    String getContent();

    MsgAttachment getAttachment();

    String getRecentMessageId();

    long getTime();

    int getUnreadCount();

    long getTag();

    Map<String, Object> getExtension();

    void setExtension(Map<String, Object> extension);
}
