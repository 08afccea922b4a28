// Stand-in for the Umeng feedback SDK: a reply written by the developer.
package com.umeng.fb.model;

public class DevReply extends Reply {
}
