// Stand-in for the NetEase IM SDK (com.netease.nimlib, not served here): holds the basic user-info type (account,
// name, avatar) that the UI kit's providers hand out.
package com.netease.nimlib.sdk.uinfo;

import java.io.Serializable;

public interface UserInfoProvider {
    interface UserInfo extends Serializable {
        String getAccount();

        String getName();

        String getAvatar();
    }
}
