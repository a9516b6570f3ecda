/* Stand-in for the Tencent IM UI kit (com.tencent.qcloud.tim.uikit): an IM event listener. */
package com.tencent.qcloud.tim.uikit.base;

import com.tencent.imsdk.v2.V2TIMMessage;

public class SimpleIMEventListener {
    public void onNewMessage(V2TIMMessage msg) {
    }
}
