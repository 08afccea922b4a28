// Stand-in for the XG push SDK: a click on a shown notification.
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
