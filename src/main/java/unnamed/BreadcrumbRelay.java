/*
 * Fans analytics events out as breadcrumb strings to handlers that can register at any time;
 * register and the snapshot share the object's lock, while JSON building and handler calls run
 * outside it.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns analytics events into breadcrumbs ("$A$:" and the event as JSON with its name and
 * parameters) and hands each to every registered handler.
 */
public final class BreadcrumbRelay {
    private static final String BREADCRUMB_PREFIX = "$A$:";

    private final List<BreadcrumbHandler> handlers;

    /**
     * The capacity only sizes the initial list; more handlers can still be added.
     */
    public BreadcrumbRelay(int capacity) {
        this.handlers = new ArrayList<>(capacity);
    }

    public synchronized void register(BreadcrumbHandler handler) {
        handlers.add(handler);
    }

    public void onEvent(String name, Bundle params) {
        List<BreadcrumbHandler> targets;
        synchronized (this) {
            // With no handlers the event is not serialized at all.
            if (handlers.isEmpty()) {
                return;
            }
            // Copying under the lock lets register run while the loop below iterates.
            targets = new ArrayList<>(handlers);
        }
        String breadcrumb;
        try {
            JSONObject parameters = new JSONObject();
            for (String key : params.keySet()) {
                parameters.put(key, params.get(key));
            }
            JSONObject event = new JSONObject();
            event.put("name", name);
            event.put("parameters", parameters);
            // Example: event "login" with method=email gives
            // $A$:{"name":"login","parameters":{"method":"email"}}.
            breadcrumb = BREADCRUMB_PREFIX + event;
        } catch (JSONException e) {
            CrashLog.DEFAULT.warn("Unable to serialize Firebase Analytics event to breadcrumb.", e);
            // On failure no handler gets anything for this event.
            return;
        }
        for (BreadcrumbHandler handler : targets) {
            handler.handleBreadcrumb(breadcrumb);
        }
    }
}
