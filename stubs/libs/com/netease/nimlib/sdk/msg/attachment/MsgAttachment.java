// Stand-in for the NetEase IM SDK (com.netease.nimlib, not served here): a message attachment; toJson is what travels
// to the receiver, where it is read back (custom ones by the parser registered with registerCustomAttachmentParser).
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
    String toJson(boolean send);
}
