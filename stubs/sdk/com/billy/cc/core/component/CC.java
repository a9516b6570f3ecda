/* Stand-in for the CC component router (com.billy.cc), which no registry serves: a call goes by
   component name and action to the registered component's onCall, and returns the CCResult the
   component sends with sendCCResult (or CODE_ERROR_CALLBACK_NOT_INVOKED when it sends none). */
package com.billy.cc.core.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Only a blocking call() is offered here; CC also has callAsync with a result callback.
 */
public class CC {
    private static final Map<String, IComponent> COMPONENTS = new ConcurrentHashMap<>();
    private static final Map<String, CC> RUNNING = new ConcurrentHashMap<>();
    private static final AtomicInteger IDS = new AtomicInteger();
    private static final long TIMEOUT_MS = 5000;

    private final String componentName;
    private final String actionName;
    private final Context context;
    private final Map<String, Object> params;
    private final String callId = "cc_" + IDS.incrementAndGet();
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile CCResult result;

    private CC(Builder builder) {
        componentName = builder.componentName;
        actionName = builder.actionName;
        context = builder.context;
        params = builder.params;
    }

    public static void registerComponent(IComponent component) {
        COMPONENTS.put(component.getName(), component);
    }

    public static void unregisterComponent(IComponent component) {
        COMPONENTS.remove(component.getName());
    }

    public static Builder obtainBuilder(String componentName) {
        return new Builder(componentName);
    }

    public static void sendCCResult(String callId, CCResult result) {
        CC cc = RUNNING.get(callId);
        if (cc != null && cc.result == null) {
            cc.result = result;
            cc.done.countDown();
        }
    }

    public String getActionName() {
        return actionName;
    }

    public String getCallId() {
        return callId;
    }

    /** The caller's context; without one, the application's, as CC gives. */
    public Context getContext() {
        return context != null ? context : com.blankj.utilcode.util.Utils.getApp();
    }

    @SuppressWarnings("unchecked")
    public <T> T getParamItem(String key) {
        return (T) params.get(key);
    }

    public CCResult call() {
        IComponent component = COMPONENTS.get(componentName);
        if (component == null) {
            return CCResult.error(CCResult.CODE_ERROR_NO_COMPONENT_FOUND);
        }
        RUNNING.put(callId, this);
        try {
            Boolean onMain = component instanceof IMainThread
                    ? ((IMainThread) component).shouldActionRunOnMainThread(actionName, this) : null;
            boolean mainNow = Looper.myLooper() == Looper.getMainLooper();
            boolean async;
            if (onMain == null || onMain == mainNow) {
                async = component.onCall(this);
            } else {
                Runnable run = () -> {
                    if (!component.onCall(this)) {
                        sendCCResult(callId, CCResult.error(CCResult.CODE_ERROR_CALLBACK_NOT_INVOKED));
                    }
                };
                if (onMain) {
                    new Handler(Looper.getMainLooper()).post(run);
                } else {
                    Executors.newSingleThreadExecutor().execute(run);
                }
                async = true;
            }
            if (result == null && !async) {
                return CCResult.error(CCResult.CODE_ERROR_CALLBACK_NOT_INVOKED);
            }
            try {
                // The wait is fixed at TIMEOUT_MS, since this Builder has no setTimeout as CC's
                // Builder has.
                if (!done.await(TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                    return CCResult.error(CCResult.CODE_ERROR_TIMEOUT);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return CCResult.error(CCResult.CODE_ERROR_TIMEOUT);
            }
            return result;
        } finally {
            RUNNING.remove(callId);
        }
    }

    public static class Builder {
        private final String componentName;
        private final Map<String, Object> params = new HashMap<>();
        private String actionName;
        private Context context;

        Builder(String componentName) {
            this.componentName = componentName;
        }

        public Builder setActionName(String actionName) {
            this.actionName = actionName;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder addParam(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public CC build() {
            return new CC(this);
        }
    }
}
