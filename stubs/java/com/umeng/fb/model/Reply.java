// Stand-in for the Umeng feedback SDK: one message of a feedback thread.
package com.umeng.fb.model;

public class Reply {

    public String content;
}
