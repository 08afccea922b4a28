// Stand-in for the Umeng feedback SDK: no feedback server, so nothing is stored or sent.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {

    public FeedbackAgent(Context context) {
    }

    public Conversation getDefaultConversation() {
        return new Conversation();
    }

    /** No contact info is kept, so there is none to return. */
    public UserInfo getUserInfo() {
        return null;
    }

    public void setUserInfo(UserInfo info) {
    }
}
