// Stand-in for the Umeng feedback SDK: no feedback server; the one conversation lives in memory only.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {

    private static final Conversation sConversation = new Conversation();

    public FeedbackAgent(Context context) {
    }

    public Conversation getDefaultConversation() {
        return sConversation;
    }

    /** No contact info is kept, so there is none to return. */
    public UserInfo getUserInfo() {
        return null;
    }

    public void setUserInfo(UserInfo info) {
    }
}
