// Stand-in for the Umeng feedback SDK: a feedback thread kept in memory; a sync reaches no server, sends the
// new user replies and finds no developer replies.
package com.umeng.fb.model;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

    public interface SyncListener {
        void onReceiveDevReply(List<DevReply> replies);

        void onSendUserReply(List<Reply> replies);
    }

    private final List<Reply> replies = new ArrayList<Reply>();
    private final List<Reply> unsent = new ArrayList<Reply>();

    public List<Reply> getReplyList() {
        return replies;
    }

    public void addUserReply(String content) {
        Reply reply = new Reply();
        reply.content = content;
        replies.add(reply);
        unsent.add(reply);
    }

    public void sync(SyncListener listener) {
        List<Reply> sent = new ArrayList<Reply>(unsent);
        unsent.clear();
        if (listener != null) {
            listener.onSendUserReply(sent);
            listener.onReceiveDevReply(new ArrayList<DevReply>());
        }
    }
}
