// Stand-in for the Umeng share SDK: the shared item passed back to a share listener.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
