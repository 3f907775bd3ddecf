// Stand-in for the NetEase IM SDK (com.netease.nimlib, not served here): messages, history, recent contacts and unread
// counts of the logged-in account, kept in memory by com.netease.nimlib.stub.ImStore.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface MsgService {
    /** Stores the message in the sender's and each receiver's history and recent contacts, and tells the observers. */
    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    /** Copies the attachment's file from where the sender put it into this client's files. */
    AbortableFuture<Void> downloadAttachment(IMMessage message, boolean thumb);

    /** Messages of one type in the anchor's session older than the anchor (time 0: from the newest), newest first. */
    InvocationFuture<List<IMMessage>> queryMessageListByType(MsgTypeEnum type, IMMessage anchor, int limit);

    /** The newest messages of a session, skipping the newest {@code offset}, oldest first. */
    InvocationFuture<List<IMMessage>> queryMessageList(String account, SessionTypeEnum sessionType, long offset, int limit);

    void clearChattingHistory(String account, SessionTypeEnum sessionType);

    int getTotalUnreadCount();

    void clearUnreadCount(String account, SessionTypeEnum sessionType);

    void registerCustomAttachmentParser(MsgAttachmentParser parser);

    InvocationFuture<List<RecentContact>> queryRecentContacts();

    void deleteRecentContact(RecentContact recent);

    /** Saves the recent contact's extension (no observer is told). */
    void updateRecent(RecentContact recent);
}
