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

    private final Context context;
    private final String componentName;
    private final String actionName;
    private final Object param;
    private final String callId;
    private CCResult result;
    private IComponentCallback callback;

    private CC(Builder b) {
        context = b.context;
        componentName = b.componentName;
        actionName = b.actionName;
        param = b.param;
        callId = b.componentName + "-" + IDS.incrementAndGet();
    }

    public static void registerComponent(IComponent component) {
        COMPONENTS.put(component.getName(), component);
    }

    public static Builder obtainBuilder(String componentName) {
        return new Builder(componentName);
    }

    public Context getContext() {
        return context;
    }

    public String getActionName() {
        return actionName;
    }

    public String getCallId() {
        return callId;
    }

    /** The no-key param, or defaultValue when there is none. */
    @SuppressWarnings("unchecked")
    public <T> T getParamItemWithNoKey(T defaultValue) {
        return param == null ? defaultValue : (T) param;
    }

    /** Runs the call and answers the result sent while onCall ran (an error when none was sent). */
    public CCResult call() {
        run();
        RUNNING.remove(callId); // a result sent later is ignored
        return result != null ? result : CCResult.error("no result for call " + callId);
    }

    /** Runs the call; the callback gets the first result sent for it, at once or when it arrives. */
    public void callAsync(IComponentCallback callback) {
        this.callback = callback;
        if (!run()) {
            sendCCResult(callId, CCResult.error("no result for call " + callId)); // ignored when one was sent
        }
    }

    /** Hands the result to the running call; only the first result sent for a call counts. */
    public static void sendCCResult(String callId, CCResult result) {
        CC cc = RUNNING.remove(callId);
        if (cc == null) {
            return;
        }
        cc.result = result;
        if (cc.callback != null) {
            cc.callback.onResult(cc, result);
        }
    }

    /** @return true when the component will answer later. */
    private boolean run() {
        RUNNING.put(callId, this);
        IComponent component = COMPONENTS.get(componentName);
        if (component == null) {
            sendCCResult(callId, CCResult.error("component not found: " + componentName));
            return false;
        }
        try {
            return component.onCall(this);
        } catch (RuntimeException e) {
            sendCCResult(callId, CCResult.error(String.valueOf(e.getMessage())));
            return false;
        }
    }

    public static final class Builder {
        private final String componentName;
        private Context context;
        private String actionName;
        private Object param;

        private Builder(String componentName) {
            this.componentName = componentName;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setActionName(String actionName) {
            this.actionName = actionName;
            return this;
        }

        /** The one param without key. */
        public Builder addParam(Object noKeyParam) {
            this.param = noKeyParam;
            return this;
        }

        public CC build() {
            return new CC(this);
        }
    }
}
