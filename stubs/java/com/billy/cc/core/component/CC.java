// Stand-in for com.billy.cc.core.component.CC of the CC component bus (com.billy.cc:cc): keeps
// name -> IComponent, builds a call (context, component, action, one no-key param), runs onCall and
// hands back the first CCResult sent for the call's id (later ones are ignored).
package com.billy.cc.core.component;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class CC {
    private static final Map<String, IComponent> COMPONENTS = new ConcurrentHashMap<>();
    private static final Map<String, CC> RUNNING = new ConcurrentHashMap<>();
    private static final AtomicInteger IDS = new AtomicInteger();

    private final Context mContext;
    private final String mComponentName;
    private final String mActionName;
    private final Object mParam;
    private final String mCallId;
    private CCResult mResult;
    private IComponentCallback mCallback;

    private CC(Builder builder) {
        mContext = builder.mContext;
        mComponentName = builder.mComponentName;
        mActionName = builder.mActionName;
        mParam = builder.mParam;
        mCallId = builder.mComponentName + "-" + IDS.incrementAndGet();
    }

    public static void registerComponent(IComponent component) {
        COMPONENTS.put(component.getName(), component);
    }

    public static Builder obtainBuilder(String componentName) {
        return new Builder(componentName);
    }

    public Context getContext() {
        return mContext;
    }

    public String getActionName() {
        return mActionName;
    }

    public String getCallId() {
        return mCallId;
    }

    /** The no-key param, or defaultValue when there is none. */
    @SuppressWarnings("unchecked")
    public <T> T getParamItemWithNoKey(T defaultValue) {
        return mParam == null ? defaultValue : (T) mParam;
    }

    /** Runs the call and answers the result sent while onCall ran (an error when none was sent). */
    public CCResult call() {
        run();
        // The library's synchronous call waits, up to its timeout, for a result that a component
        // sends later. Here, only a result sent while onCall ran counts.
        RUNNING.remove(mCallId); // a result sent later is ignored
        return mResult != null ? mResult : CCResult.error("no result for call " + mCallId);
    }

    /** Runs the call; the callback gets the first result sent for it, at once or when it arrives. */
    public void callAsync(IComponentCallback callback) {
        mCallback = callback;
        if (!run()) {
            sendCCResult(mCallId, CCResult.error("no result for call " + mCallId)); // ignored when one was sent
        }
    }

    /** Hands the result to the running call; only the first result sent for a call counts. */
    public static void sendCCResult(String callId, CCResult result) {
        CC cc = RUNNING.remove(callId);
        if (cc == null) {
            return;
        }
        cc.mResult = result;
        if (cc.mCallback != null) {
            cc.mCallback.onResult(cc, result);
        }
    }

    /** @return true when the component will answer later. */
    private boolean run() {
        RUNNING.put(mCallId, this);
        IComponent component = COMPONENTS.get(mComponentName);
        if (component == null) {
            sendCCResult(mCallId, CCResult.error("component not found: " + mComponentName));
            return false;
        }
        try {
            return component.onCall(this);
        } catch (RuntimeException e) {
            sendCCResult(mCallId, CCResult.error(String.valueOf(e.getMessage())));
            return false;
        }
    }

    public static final class Builder {
        private final String mComponentName;
        private Context mContext;
        private String mActionName;
        private Object mParam;

        private Builder(String componentName) {
            mComponentName = componentName;
        }

        public Builder setContext(Context context) {
            mContext = context;
            return this;
        }

        public Builder setActionName(String actionName) {
            mActionName = actionName;
            return this;
        }

        /** The one param without key. */
        public Builder addParam(Object noKeyParam) {
            mParam = noKeyParam;
            return this;
        }

        public CC build() {
            return new CC(this);
        }
    }
}
