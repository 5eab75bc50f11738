package unnamed;

/**
 * The native crash-reporting component (role: firebase-crashlytics' CrashlyticsNativeComponent;
 * Crashlytics is not on the class path).
 */
public interface CrashlyticsNativeComponent {
}
