package se.synenia.media.reader.thread;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.synenia.domain.model.User;
import se.synenia.media.reader.event.NotificationStatusChangedEvent;
import se.synenia.media.reader.event.SharingUrlEvent;
import se.synenia.media.reader.event.UnregisterSilentPushErrorEvent;
import se.synenia.media.reader.event.UserInfoUpdatedEvent;
import se.synenia.media.reader.event.UserTokenUpdatedEvent;
import se.synenia.media.reader.event.net.NoInternetCause;
import se.synenia.media.reader.event.net.NoInternetConnectionEvent;

/**
 * The app's event buses: the default one and named ones (for example "replica"). A subscriber
 * receives an event in each public one-argument method named onEvent (called on the posting
 * thread) or onEventMainThread (called on the main thread) whose parameter type the event is an
 * instance of. Delivery is done by greenrobot EventBus; the subscriber methods are found by their
 * names instead of an annotation. A subscriber without such methods is not registered.
 */
public class EventBus {

    private static final String ON_EVENT = "onEvent";
    private static final String ON_EVENT_MAIN_THREAD = "onEventMainThread";

    private static final SubscriberInfoIndex METHODS_BY_NAME = EventBus::findSubscriberMethods;

    private static final EventBus DEFAULT = new EventBus();
    private static final Map<String, EventBus> NAMED = new HashMap<>();

    private final org.greenrobot.eventbus.EventBus bus =
            org.greenrobot.eventbus.EventBus.builder().addIndex(METHODS_BY_NAME).build();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    /**
     * The bus with this name, created on first use. It is separate from the default bus.
     */
    public static EventBus get(String name) {
        synchronized (NAMED) {
            EventBus eventBus = NAMED.get(name);
            if (eventBus == null) {
                eventBus = new EventBus();
                NAMED.put(name, eventBus);
            }
            return eventBus;
        }
    }

    public void register(Object subscriber) {
        for (Class<?> type = subscriber.getClass(); type != null && !isFrameworkClass(type); type = type.getSuperclass()) {
            if (findSubscriberMethods(type).getSubscriberMethods().length > 0) {
                bus.register(subscriber);
                return;
            }
        }
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public boolean isRegistered(Object subscriber) {
        return bus.isRegistered(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }

    public void postNotificationStatusChanged(boolean activated, boolean silent) {
        post(new NotificationStatusChangedEvent(activated, silent));
    }

    public void postUnregisterSilentPushError() {
        post(new UnregisterSilentPushErrorEvent());
    }

    public void postNoInternetConnection() {
        post(new NoInternetConnectionEvent(NoInternetCause.NO_INTERNET));
    }

    /**
     * The cause is taken from the device's connection, see NoInternetConnectionEvent.autoDetermineCause.
     */
    public void postNoInternetConnectionAutoDetermine() {
        post(NoInternetConnectionEvent.autoDetermineCause());
    }

    public void postSharingUrl(String url) {
        post(new SharingUrlEvent(url));
    }

    public void postUserInfoUpdated(User user) {
        post(new UserInfoUpdatedEvent(user));
    }

    public void postUserTokenUpdatedEvent(String userToken) {
        post(new UserTokenUpdatedEvent(userToken));
    }

    /**
     * Classes of Java and Android, where greenrobot also stops looking for subscriber methods.
     */
    private static boolean isFrameworkClass(Class<?> type) {
        String name = type.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")
                || name.startsWith("androidx.");
    }

    /**
     * The subscriber methods declared in the class itself; greenrobot asks again for each
     * superclass.
     */
    private static SubscriberInfo findSubscriberMethods(Class<?> subscriberClass) {
        List<SubscriberMethodInfo> methods = new ArrayList<>();
        for (Method method : subscriberClass.getDeclaredMethods()) {
            int modifiers = method.getModifiers();
            if (!Modifier.isPublic(modifiers) || Modifier.isStatic(modifiers) || method.isBridge()
                    || method.isSynthetic() || method.getParameterTypes().length != 1) {
                continue;
            }
            Class<?> eventType = method.getParameterTypes()[0];
            if (ON_EVENT.equals(method.getName())) {
                methods.add(new SubscriberMethodInfo(ON_EVENT, eventType, ThreadMode.POSTING));
            } else if (ON_EVENT_MAIN_THREAD.equals(method.getName())) {
                methods.add(new SubscriberMethodInfo(ON_EVENT_MAIN_THREAD, eventType, ThreadMode.MAIN));
            }
        }
        return new SimpleSubscriberInfo(subscriberClass, true, methods.toArray(new SubscriberMethodInfo[0]));
    }
}
