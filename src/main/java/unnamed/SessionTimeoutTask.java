/*
 * Runnable that stores a session timeout duration, fixed at construction, in the owner service's
 * preferences and then logs the value at verbose level.
 */
package unnamed;

public final class SessionTimeoutTask implements Runnable {
    public final AnalyticsSessionManager owner;
    public final long durationMillis;

    public SessionTimeoutTask(AnalyticsSessionManager owner, long durationMillis) {
        this.owner = owner;
        this.durationMillis = durationMillis;
    }

    @Override
    public final void run() {
        long duration = this.durationMillis;
        this.owner.service.getPrefs().sessionTimeout.set(duration);
        this.owner.service.getLogger().verbose.log("Session timeout duration set", duration);
    }
}
