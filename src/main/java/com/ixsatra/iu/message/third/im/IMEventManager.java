/*
 * A single receiver that registers with the IM SDK's message manager when the instance is made, on
 * first use of the class. It passes each new message to every added listener, in the order they
 * were added.
 */
package com.ixsatra.iu.message.third.im;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.base.SimpleIMEventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands every new IM message to the pages listening. */
public class IMEventManager extends V2TIMAdvancedMsgListener {
    private static final IMEventManager instance = new IMEventManager();
    /**
     * A copy-on-write list, so adding or removing a listener during a dispatch neither throws nor
     * changes the message in flight; a listener added twice is called twice.
     */
    private final List<SimpleIMEventListener> listeners = new CopyOnWriteArrayList<>();

    public static IMEventManager get() {
        return instance;
    }

    private IMEventManager() {
        V2TIMManager.getMessageManager().addAdvancedMsgListener(this);
    }

    public void addListener(SimpleIMEventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SimpleIMEventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onRecvNewMessage(V2TIMMessage msg) {
        for (SimpleIMEventListener listener : listeners) {
            listener.onNewMessage(msg);
        }
    }
}
