package unnamed;

import android.content.Context;

import com.google.firebase.heartbeatinfo.HeartBeatConsumer;
import com.google.firebase.inject.Provider;
import com.google.firebase.platforminfo.UserAgentPublisher;

import java.util.Set;

/**
 * What the heart-beat component is built from: the app context, the app's persistence key, the
 * heart-beat consumers and, taken lazily, the user-agent publisher.
 */
public final class ContextComponent {
    public final Context context;
    public final String persistenceKey;
    public final Set<HeartBeatConsumer> consumers;
    public final Provider<UserAgentPublisher> userAgentProvider;

    public ContextComponent(Context context, String persistenceKey, Set<HeartBeatConsumer> consumers,
            Provider<UserAgentPublisher> userAgentProvider) {
        this.context = context;
        this.persistenceKey = persistenceKey;
        this.consumers = consumers;
        this.userAgentProvider = userAgentProvider;
    }
}
