/*
 * Builds Firebase Analytics events for app, title, issue, article, replica-page, interstitial,
 * access and purchase activity, and logs them through FirebaseAnalytics.logEvent. The public send*
 * methods pass a task to one shared low-priority WorkerThread through addLast, and the run*
 * methods call the same private senders on the caller's own thread. Each private sender picks a
 * parameter builder, fills it from the domain objects and passes it to sendEvent, which turns it
 * into a Bundle. Titles come from IssueTitleFinder or TitleCache, and slugs come from the
 * null-tolerant getSlug helpers. The two builders seed different default keys, so the builder a
 * sender uses decides whether its event carries user_id or account_id and how current_time is
 * formatted.
 */
package se.synenia.media.reader.utils.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import se.synenia.domain.model.Article;
import se.synenia.domain.model.InterstitialDTO;
import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.ReplicaPage;
import se.synenia.domain.model.ReplicaSpread;
import se.synenia.domain.model.Title;
import se.synenia.domain.model.User;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.database.TitleCache;
import se.synenia.media.reader.thread.WorkerThread;
import se.synenia.media.reader.utils.DateUtils;
import se.synenia.media.reader.utils.IssueTitleFinder;
import se.synenia.media.reader.utils.Preferences;

public class Analytics {
    private static String TAG = "Analytics";
    /**
     * One shared worker for every event sent through send*. Its init and finit hooks are empty, so
     * it runs no setup or teardown of its own around the tasks. Because the field is static, send*
     * calls from any thread feed the same worker.
     */
    private static final WorkerThread mSenderThread = new WorkerThread("FirebaseAnalyticsThread") {
        @Override public void finit() {

        }
        @Override public void init() {

        }
    };

    /**
     * Produces the Bundle that is handed to logEvent. Both builders below implement it, and
     * sendEvent also accepts null in its place for events that have no parameters.
     */
    public  interface AnalyticsParameters {
        Bundle toBundle();
    }

    static {
        // Runs once, when the class is first loaded, so the worker is already running before any
        // send* method can add a task. lowPriority is applied before the thread starts.
        mSenderThread.lowPriority();
        mSenderThread.startThread();
    }

    /**
     * The app_open event carries no parameters at all, not even the user and time defaults that
     * the builders add.
     */
    private static void sendAppOpenEvent(Context context) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent("app_open", null);
    }

    /**
     * Every sender ends here. FirebaseAnalytics.getInstance is looked up on each call from the
     * given context. The event name comes from Event.toString, not from the constant name, so
     * ISSUE_READ_REPLICA_SPREAD is logged as issue_read_replica. A null parameters object becomes
     * a null Bundle.
     */
    private static void sendEvent(Context context, Event event, AnalyticsParameters parameters) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle params = parameters == null ? null : parameters.toBundle();
        firebaseAnalytics.logEvent(event.toString(), params);
    }

    /**
     * Calls the sender directly on the caller's thread instead of going through the worker. title
     * must be non-null, because the sender reads title.getId().
     */
    public static void runFavoriteTitleAdd(Title title, Context context) {
        Analytics.sendFavoriteTitleAddEvent(title, context);
    }

    /**
     * Direct call on the caller's thread. The sender dereferences both article and issue, so
     * neither may be null here.
     */
    public static void runIssueReplicaOpen(Article article, Issue issue, Context context) {
        Analytics.sendIssueReplicaOpenEvent(article, issue, context);
    }

    /**
     * Direct call. Unlike sendIssueReadReplicaSpread, this method has no null check on
     * replicaSpread, so the caller must supply one.
     */
    public static void runIssueReadReplicaSpread(Issue issue, ReplicaSpread replicaSpread, Context context) {
        Analytics.sendIssueReadReplicaSpreadEvent(issue, replicaSpread, context);
    }

    public static void runNoAccessLoginRequired(Context context) {
        Analytics.sendNoAccessLoginRequiredEvent(context);
    }

    /**
     * Direct call. The sender reads fields of both issue and article, so both must be non-null.
     */
    public static void runIssueReadArticle(Issue issue, Article article, Context context) {
        Analytics.sendIssueReadArticleEvent(issue, article, context);
    }

    /**
     * Direct call. The sender finds the spread that holds replicaPage and reads its part slug, so
     * the page must belong to a spread of the issue.
     */
    public static void runOldReplicaPageOpen(Issue issue, ReplicaPage replicaPage, Context context) {
        Analytics.sendOldReplicaPageOpenEvent(issue, replicaPage, context);
    }

    /**
     * Parameter keys as sent to Firebase. toString returns the wire string, which differs from the
     * constant name for several entries: OLD_ISSUE_ID is written as issue_id, and
     * SOURCE_COMPONENT_NAME as source_component_slug. put uses toString, so renaming a constant
     * leaves the logged key unchanged, while editing its string changes the key.
     */
    public enum Parameter {
        CURRENT_TIME("current_time"),

        TITLE_ID("title_id"),
        TITLE_SLUG("title_slug"),

        OLD_ISSUE_ID("issue_id"),
        PUBLICATION_ID("publication_id"),

        PUBLICATION_SLUG("publication_slug"),
        OLD_ISSUE_SLUG("issue_slug"),

        ARTICLE_ID("article_id"),
        ARTICLE_SLUG("article_slug"),
        ARTICLE_NAME("article_name"),
        SECTION_SLUG("section_slug"),

        PUBLICATION_DATE("publication_date"),

        INTERSTITIAL_ID("interstitial_id"),
        INTERSTITIAL_NAME("interstitial_name"),
        EXTERNAL_URL("external_url"),
        ARTICLE_EXTERNAL_ID("article_external_id"),
        ERROR_CODE("error_code"),

        PART_SLUG("part_slug"),
        PAGE_NUMBER("page_number"),

        SPREAD_ID("spread_id"),
        SPREAD_SLUG("spread_slug"),
        SPREAD_PAGE_NUMBERS("spread_page_numbers"),

        SOURCE_COMPONENT_NAME("source_component_slug"),
        SOURCE_COMPONENT_TYPE("source_component_type"),

        ACTIVATED_TAB_SLUG("activated_tab_slug"),

        USER("user"),
        OLD_ACCOUNT_ID("account_id"),
        USER_ID("user_id"),
        CUSTOMER_NUMBER("customer_number")
        ;

        private String value;

        Parameter(String s) {
            this.value = s;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Event names as logged. As with Parameter, the constant name is not what is sent. For
     * example, OLD_ISSUE_ARTICLE_OPEN goes out as issue_article_open and
     * OLD_ISSUE_REPLICA_PAGE_CHANGED as issue_replica_page_changed.
     */
    public enum Event {
        NO_ACCESS_TOKEN_INVALID("no_access_token_invalid"),
        NO_ACCESS_LOGIN_REQUIRED("no_access_login_required"),
        NO_ACCESS_NO_SUBSCRIPTION("no_access_no_subscription"),
        NO_ACCESS_TRIAL_EXPIRED("no_access_trial_expired"),

        CACHE_CLEARED("cache_cleared"),

        ISSUE_OPEN("issue_open"),
        ISSUE_REPLICA_OPEN("issue_replica_open"),
        OLD_ISSUE_ARTICLE_OPEN("issue_article_open"),
        ARTICLE_OPEN("article_open"),
        ISSUE_READ_REPLICA_SPREAD("issue_read_replica"),
        ISSUE_READ_REPLICA_PAGE("issue_read_replica_page"),

        ISSUE_REPLICA_SPREAD_CHANGED("issue_replica_spread_changed"),
        OLD_ISSUE_REPLICA_PAGE_CHANGED("issue_replica_page_changed"),
        REPLICA_PAGE_OPEN("replica_page_open"),
        ISSUE_READ_ARTICLE("issue_read_article"),

        INTERSTITIAL_DISPLAYED("interstitial_displayed"),
        INTERSTITIAL_SELECTED("interstitial_selected"),
        EXTERNAL_URL_CLICKED("external_url_clicked"),

        PURCHASE_VALIDATION_ERROR("purchase_validation_error"),
        TITLES_OVERVIEW_OPEN("titles_overview_open"),
        TITLE_OPEN("title_open"),
        APP_TAB_VIEW("app_tab_view"),
        FAVORITE_TITLE_ADD("favorite_title_add"),
        FAVORITE_TITLE_REMOVE("favorite_title_remove")
        ;

        private String value;

        Event(String s) {
            this.value = s;
        }

        @Override
        public String toString() {
            return value;
        }
    }


    /**
     * Parameter set whose defaults label the user with the account_id key and stamp current_time
     * without a zone offset. Each sender chooses this builder or ParameterBuilder, and switching
     * between them changes the keys and timestamp format of that event.
     */
    public static class OldParameterBuilder implements AnalyticsParameters {
        private final Bundle parameters;

        /**
         * With setDefaults true, it adds account_id and customer_number for a valid user, each
         * only when non-empty. It then adds every global event data entry, and finally
         * current_time. Later puts overwrite earlier ones with the same key, so a global entry
         * named current_time is replaced by the timestamp. current_time is added even for an
         * invalid user. With false, the Bundle starts empty, which the interstitial and
         * purchase-error senders rely on.
         */
        public OldParameterBuilder(boolean setDefaults) {
            parameters = new Bundle();

            // Set default params
            if (setDefaults) {
                User user = Preferences.getUser();
                if (user.isValid()) {
                    if (!user.getAccountId().isEmpty()) {
                        put(Parameter.OLD_ACCOUNT_ID, user.getAccountId());
                    }
                    if (!user.getCustomerNumber().isEmpty()) {
                        put(Parameter.CUSTOMER_NUMBER, user.getCustomerNumber());
                    }
                }
                for (Map.Entry<String, String> entry : Preferences.getGlobalEventData().entrySet()) {
                    putCustomParameter(entry.getKey(), entry.getValue());
                }

                // The pattern has no zone offset and uses the formatter's default time zone.
                // Locale.US keeps the digits and separators fixed whatever the device locale is.
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                put(Parameter.CURRENT_TIME, dateFormat.format(new Date()));
            }
        }

        /**
         * Convenience constructor that always includes the defaults.
         */
        public OldParameterBuilder() {
            this(true);
        }

        /**
         * Both overloads store the value under the enum's wire key. A value already stored under
         * that key, including a default, is overwritten.
         */
        public void put(Parameter key, String value) {
            parameters.putString(key.toString(), value);
        }

        public void put(Parameter key, int value) {
            parameters.putInt(key.toString(), value);
        }

        /**
         * Uses the key as given, with no Parameter mapping, so the global event data keys reach
         * Firebase exactly as Preferences returns them.
         */
        public void putCustomParameter(String key, String value) {
            parameters.putString(key, value);
        }

        /**
         * Returns the builder's own Bundle rather than a new one, so any put made after this call
         * still changes what was returned.
         */
        @Override
        public Bundle toBundle() {
            return parameters;
        }
    }

    /**
     * Parameter set for the newer events: it uses user_id instead of account_id and an ISO-8601
     * timestamp with a zone offset.
     */
    public static class ParameterBuilder implements AnalyticsParameters {
        private final Bundle parameters;

        /**
         * Differs from OldParameterBuilder in its conditions and order. current_time is written
         * only for a valid user. Global event data is applied after the timestamp, so a global
         * entry keyed current_time overrides it. An empty account id or customer number is
         * skipped, as in the old builder.
         */
        public ParameterBuilder(boolean setDefaults) {
            parameters = new Bundle();

            // Set default params
            if (setDefaults) {
                User user = Preferences.getUser();
                if (user.isValid()) {
                    if (!user.getAccountId().isEmpty()) {
                        put(Parameter.USER_ID, user.getAccountId());
                    }
                    if (!user.getCustomerNumber().isEmpty()) {
                        put(Parameter.CUSTOMER_NUMBER, user.getCustomerNumber());
                    }
                    // XXX appends the zone offset, such as +02:00, or Z when the offset is zero.
                    // Locale.ROOT keeps the output free of locale-specific digits.
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX",
                            Locale.ROOT);
                    put(Parameter.CURRENT_TIME, dateFormat.format(new Date()));
                }
                for (Map.Entry<String, String> entry : Preferences.getGlobalEventData().entrySet()) {
                    putCustomParameter(entry.getKey(), entry.getValue());
                }
            }
        }

        public ParameterBuilder() {
            this(true);
        }

        public void put(Parameter key, String value) {
            parameters.putString(key.toString(), value);
        }

        public void put(Parameter key, int value) {
            parameters.putInt(key.toString(), value);
        }

        public void putCustomParameter(String key, String value) {
            parameters.putString(key, value);
        }

        @Override
        public Bundle toBundle() {
            return parameters;
        }
    }


    /*
     * Send methods
     */

    public static synchronized void sendAppOpen(Context context) {
        // The lambda captures the context and runs later on the worker, so the context stays
        // referenced until the task has run. The synchronized modifier on these methods makes
        // calls from several threads add their tasks one at a time.
        mSenderThread.addLast(() -> Analytics.sendAppOpenEvent(context));
    }

    /**
     * tabSlug is not checked and is stored as given under activated_tab_slug, even when it is
     * null.
     */
    public static synchronized void sendAppTabView(Context context, String tabSlug) {
        mSenderThread.addLast(() -> Analytics.sendAppTabViewEvent(tabSlug, context));
    }

    /**
     * A null article is dropped here, on the caller's thread, before anything is queued. issue is
     * not checked, and the sender dereferences it.
     */
    public static synchronized void sendArticleOpen(Context context, Issue issue, Article article) {
        if (article == null) {
            return;
        }
        mSenderThread.addLast(() -> Analytics.sendArticleOpenEvent(article, issue, context));
    }

    public static synchronized void sendCacheCleared(Context context) {
        mSenderThread.addLast(() -> Analytics.sendCacheClearedEvent(context));
    }

    /**
     * issue may be null here, because the sender only adds the issue fields when one is given.
     */
    public static synchronized void sendExternalUrlOpen(Context context, Issue issue, String url) {
        mSenderThread.addLast(() -> Analytics.sendExternalUrlOpenEvent(url, issue, context));
    }

    public static synchronized void sendFavoriteTitleAdd(Context context, Title title) {
        mSenderThread.addLast(() -> Analytics.sendFavoriteTitleAddEvent(title, context));
    }

    public static synchronized void sendFavoriteTitleRemove(Context context, Title title) {
        mSenderThread.addLast(() -> Analytics.sendFavoriteTitleRemoveEvent(title, context));
    }

    /**
     * The overload is chosen by the static type of the argument: a Bundle is read by key, while an
     * InterstitialDTO is read through its getters.
     */
    public static synchronized void sendInterstitialDisplayed(Context context, Bundle interstitialData) {
        mSenderThread.addLast(() -> Analytics.sendInterstitialDisplayedEvent(interstitialData, context));
    }

    public static synchronized void sendInterstitialDisplayed(Context context, InterstitialDTO interstitialData) {
        mSenderThread.addLast(() -> Analytics.sendInterstitialDisplayedEvent(interstitialData, context));
    }

    public static synchronized void sendInterstitialSelected(Context context, Bundle interstitialData, String url) {
        mSenderThread.addLast(() -> Analytics.sendInterstitialSelectedEvent(interstitialData, url, context));
    }

    /**
     * Unlike the other send methods, this one builds its parameters inside the task. The
     * IssueInfoCache lookup runs on the worker, and if the identifier is not cached the event is
     * skipped without a trace. The title slug comes from TitleCache by title id, and a missing
     * title gives an empty slug through getSlug. The source name and type are added only when
     * non-null.
     */
    public static synchronized void sendIssueOpen(Context context, IssueIdentifier issueIdentifier, String sourceName, String sourceType) {
        mSenderThread.addLast(() -> {
            IssueInfo issueInfo = IssueInfoCache.get(issueIdentifier);
            if (issueInfo == null) {
                return;
            }

            Analytics.OldParameterBuilder eventData = new Analytics.OldParameterBuilder();
            eventData.put(Parameter.OLD_ISSUE_ID, issueInfo.getId());
            eventData.put(Parameter.TITLE_ID, issueInfo.getTitleId());
            // The publication date goes through DateUtils.toMediumDateStamp, the same helper the
            // replica-page senders use, so its format matches across those events.
            eventData.put(Parameter.PUBLICATION_DATE, DateUtils.toMediumDateStamp(issueInfo.getPublicationDate()));

            Title title = TitleCache.getTitle(issueInfo.getTitleId());
            eventData.put(Parameter.TITLE_SLUG, getSlug(title));
            eventData.put(Parameter.OLD_ISSUE_SLUG, getSlug(issueInfo));

            if (sourceName != null) {
                eventData.put(Parameter.SOURCE_COMPONENT_NAME, sourceName);
            }
            if (sourceType != null) {
                eventData.put(Parameter.SOURCE_COMPONENT_TYPE, sourceType);
            }
            sendEvent(context, Event.ISSUE_OPEN, eventData);
        });
    }

    /**
     * No null checks here. Both issue and article are dereferenced by the sender on the worker.
     */
    public static synchronized void sendIssueReadArticle(Context context, Issue issue, Article article) {
        mSenderThread.addLast(() -> Analytics.sendIssueReadArticleEvent(issue, article, context));
    }

    /**
     * A null page is dropped before queuing. The page must still belong to a spread of the issue,
     * because the sender reads the spread that getReplicaSpreadByPage returns.
     */
    public static synchronized void sendIssueReadReplicaPage(Context context, Issue issue, ReplicaPage replicaPage) {
        if (replicaPage == null) {
            return;
        }
        mSenderThread.addLast(() -> Analytics.sendIssueReadReplicaPageEvent(issue, replicaPage, context));
    }

    /**
     * A null spread is dropped before queuing. issue is still dereferenced by the sender.
     */
    public static synchronized void sendIssueReadReplicaSpread(Context context, Issue issue, ReplicaSpread replicaSpread) {
        if (replicaSpread == null) {
            return;
        }
        mSenderThread.addLast(() -> Analytics.sendIssueReadReplicaSpreadEvent(issue, replicaSpread, context));
    }

    public static synchronized void sendIssueReplicaOpen(Context context, Issue issue, Article article) {
        mSenderThread.addLast(() -> Analytics.sendIssueReplicaOpenEvent(article, issue, context));
    }

    public static synchronized void sendNoAccessLoginRequired(Context context) {
        mSenderThread.addLast(() -> Analytics.sendNoAccessLoginRequiredEvent(context));
    }

    public static synchronized void sendNoAccessNoSubscription(Context context) {
        mSenderThread.addLast(() -> Analytics.sendNoAccessNoSubscriptionEvent(context));
    }

    public static synchronized void sendNoAccessTokenInvalid(Context context) {
        mSenderThread.addLast(() -> Analytics.sendNoAccessTokenInvalidEvent(context));
    }

    public static synchronized void sendNoAccessTrialExpired(Context context) {
        mSenderThread.addLast(() -> Analytics.sendNoAccessTrialExpiredEvent(context));
    }

    /**
     * Same null-article guard as sendArticleOpen, but it leads to the issue_article_open event,
     * which uses issue_id and issue_slug keys and the old builder defaults.
     */
    public static synchronized void sendOldArticleOpen(Context context, Issue issue, Article article) {
        if (article == null) {
            return;
        }
        mSenderThread.addLast(() -> Analytics.sendOldArticleOpenEvent(article, issue, context));

    }

    public static synchronized void sendOldReplicaPageOpen(Context context, Issue issue, ReplicaPage replicaPage) {
        if (replicaPage == null) {
            return;
        }
        mSenderThread.addLast(() -> Analytics.sendOldReplicaPageOpenEvent(issue, replicaPage, context));
    }

    public static synchronized void sendPurchaseValidationError(Context context, int errorCode) {
        mSenderThread.addLast(() -> Analytics.sendPurchaseValidationErrorEvent(errorCode, context));
    }

    /**
     * Queues two tasks in this order: the REPLICA_PAGE_OPEN event, then an
     * issue_replica_page_changed event for the same page through sendOldReplicaPageOpen. The
     * nested call re-enters the class lock this thread already holds, which Java allows, and its
     * own null check is already met.
     */
    public static synchronized void sendReplicaPageOpen(Context context, Issue issue, ReplicaPage replicaPage) {
        if (replicaPage == null) {
            return;
        }
        mSenderThread.addLast(() -> Analytics.sendReplicaPageOpenEvent(issue, replicaPage, context));
        sendOldReplicaPageOpen(context, issue, replicaPage);
    }

    public static synchronized void sendReplicaSpreadChanged(Context context, Issue issue, ReplicaSpread replicaSpread) {
        if (replicaSpread == null) {
            return;
        }
        mSenderThread.addLast(() -> Analytics.sendReplicaSpreadChangedEvent(issue, replicaSpread, context));
    }

    /**
     * The TitleCache lookup runs on the caller's thread, unlike sendIssueOpen, which looks up
     * inside its task. An uncached title id sends nothing.
     */
    public static synchronized void sendTitleOpen(Context context, int titleId) {
        Title title = TitleCache.getTitle(titleId);
        if (title == null) {
            return;
        }
        mSenderThread.addLast(() -> Analytics.sendTitleOpenEvent(title, context));
    }

    public static synchronized void sendTitlesOverviewOpen(Context context) {
        mSenderThread.addLast(() -> Analytics.sendTitlesOverviewOpenEvent(context));
    }


     /*
     * Analytics event senders
     */

    private static void sendAppTabViewEvent(String slug, Context context) {
        // Uses the old builder, so a tab view carries account_id and the timestamp without an
        // offset.
        Analytics.OldParameterBuilder eventData = new Analytics.OldParameterBuilder();
        eventData.put(Parameter.ACTIVATED_TAB_SLUG, slug);
        sendEvent(context, Event.APP_TAB_VIEW, eventData);
    }

    /**
     * Names the issue with the publication_id and publication_slug keys and uses ParameterBuilder
     * defaults. The similar sendOldArticleOpenEvent uses issue_id and issue_slug instead. The
     * title slug comes from IssueTitleFinder.getAndSaveTitleForIssue, and a null title gives an
     * empty string.
     */
    private static void sendArticleOpenEvent(Article article, Issue issue, Context context) {
        Analytics.ParameterBuilder eventData = new Analytics.ParameterBuilder();

        eventData.put(Parameter.ARTICLE_ID, article.getId());
        eventData.put(Parameter.ARTICLE_NAME, article.getName());
        eventData.put(Parameter.ARTICLE_SLUG, getSlug(article));
        eventData.put(Parameter.ARTICLE_EXTERNAL_ID, article.getExternalId());

        eventData.put(Parameter.PUBLICATION_ID, issue.getId());
        eventData.put(Parameter.PUBLICATION_SLUG, getSlug(issue));

        eventData.put(Parameter.SECTION_SLUG, article.getSectionSlug());

        eventData.put(Parameter.TITLE_ID, issue.getTitleId());
        eventData.put(Parameter.TITLE_SLUG, getSlug(IssueTitleFinder.INSTANCE.getAndSaveTitleForIssue(issue)));

        sendEvent(context, Event.ARTICLE_OPEN, eventData);
    }

    private static void sendCacheClearedEvent(Context context) {
        sendEvent(context, Event.CACHE_CLEARED, null);
    }

    /**
     * issue is optional. With a null issue, only external_url and the old builder defaults are
     * sent.
     */
    private static void sendExternalUrlOpenEvent(String url, Issue issue, Context context) {
        Analytics.OldParameterBuilder eventData = new Analytics.OldParameterBuilder();
        eventData.put(Parameter.EXTERNAL_URL, url);
        if (issue != null) {
            eventData.put(Parameter.TITLE_ID, issue.getTitleId());
            eventData.put(Parameter.OLD_ISSUE_ID, issue.getId());

            eventData.put(Parameter.TITLE_SLUG, getSlug(IssueTitleFinder.INSTANCE.getAndSaveTitleForIssue(issue)));
            eventData.put(Parameter.OLD_ISSUE_SLUG, getSlug(issue));
        }
        sendEvent(context, Event.EXTERNAL_URL_CLICKED, eventData);
    }

    /**
     * title must be non-null, because getId is read directly, while the slug goes through the
     * null-tolerant getSlug.
     */
    private static void sendFavoriteTitleAddEvent(Title title, Context context) {
        Analytics.ParameterBuilder eventData = new Analytics.ParameterBuilder();
        eventData.put(Parameter.TITLE_ID, title.getId());
        eventData.put(Parameter.TITLE_SLUG, getSlug(title));
        sendEvent(context, Event.FAVORITE_TITLE_ADD, eventData);
    }

    private static void sendFavoriteTitleRemoveEvent(Title title, Context context) {
        Analytics.ParameterBuilder eventData = new Analytics.ParameterBuilder();
        eventData.put(Parameter.TITLE_ID, title.getId());
        eventData.put(Parameter.TITLE_SLUG, getSlug(title));
        sendEvent(context, Event.FAVORITE_TITLE_REMOVE, eventData);
    }

    /**
     * Built without defaults, so the event has no user fields, timestamp or global event data. The
     * DTO itself must be non-null.
     */
    private static void sendInterstitialDisplayedEvent(InterstitialDTO interstitialData, Context context) {
    Analytics.OldParameterBuilder eventData = new Analytics.OldParameterBuilder(false);
        eventData.put(Parameter.INTERSTITIAL_ID, interstitialData.getId());
        eventData.put(Parameter.INTERSTITIAL_NAME, interstitialData.getName());
        sendEvent(context, Event.INTERSTITIAL_DISPLAYED, eventData);
    }

    /**
     * Maps the Bundle's uid and name entries to interstitial_id and interstitial_name, and omits
     * either one when its key is absent. The Bundle itself must be non-null here, whereas the
     * selected-event sender accepts null.
     */
    private static void sendInterstitialDisplayedEvent(Bundle interstitialData, Context context) {
        Analytics.OldParameterBuilder eventData = new Analytics.OldParameterBuilder(false);
        if (interstitialData.containsKey("uid")) {
            eventData.put(Parameter.INTERSTITIAL_ID, interstitialData.getString("uid"));
        }
        if (interstitialData.containsKey("name")) {
            eventData.put(Parameter.INTERSTITIAL_NAME, interstitialData.getString("name"));
        }
        sendEvent(context, Event.INTERSTITIAL_DISPLAYED, eventData);
    }

    /**
     * With a null Bundle, only external_url is sent. The url is stored even when it is null.
     */
    private static void sendInterstitialSelectedEvent(Bundle interstitialData, String url, Context context) {
        Analytics.OldParameterBuilder eventData = new Analytics.OldParameterBuilder(false);
        if (interstitialData != null && interstitialData.containsKey("uid")) {
            eventData.put(Parameter.INTERSTITIAL_ID, interstitialData.getString("uid"));
        }
        if (interstitialData != null && interstitialData.containsKey("name")) {
            eventData.put(Parameter.INTERSTITIAL_NAME, interstitialData.getString("name"));
        }
        eventData.put(Parameter.EXTERNAL_URL, url);
        sendEvent(context, Event.INTERSTITIAL_SELECTED, eventData);
    }

    /**
     * Carries the same article fields as sendArticleOpenEvent, but under issue_id and issue_slug
     * with the old builder defaults.
     */
    private static void sendIssueReadArticleEvent(Issue issue, Article article, Context context) {
        Analytics.OldParameterBuilder eventData = new Analytics.OldParameterBuilder();

        eventData.put(Parameter.TITLE_ID, issue.getTitleId());
        eventData.put(Parameter.TITLE_SLUG, getSlug(IssueTitleFinder.INSTANCE.getAndSaveTitleForIssue(issue)));

        eventData.put(Parameter.OLD_ISSUE_ID, issue.getId());
        eventData.put(Parameter.OLD_ISSUE_SLUG, getSlug(issue));

        eventData.put(Parameter.SECTION_SLUG, article.getSectionSlug());

        eventData.put(Parameter.ARTICLE_EXTERNAL_ID, article.getExternalId());
        eventData.put(Parameter.ARTICLE_ID, article.getId());
        eventData.put(Parameter.ARTICLE_SLUG, getSlug(article));
        eventData.put(Parameter.ARTICLE_NAME, article.getName());

        sendEvent(context, Event.ISSUE_READ_ARTICLE, eventData);
    }

    /**
     * The spread is found from the page through the issue, and both are read for the event, so the
     * page must belong to a spread. The page number is stored under page_number, with spread_id as
     * the surrounding spread.
     */
    private static void sendIssueReadReplicaPageEvent(Issue issue, ReplicaPage replicaPage, Context context) {
        ReplicaSpread replicaSpread = issue.getReplicaSpreadByPage(replicaPage);

        Analytics.OldParameterBuilder eventData = new Analytics.OldParameterBuilder();
        eventData.put(Parameter.TITLE_ID, issue.getTitleId());
        eventData.put(Parameter.TITLE_SLUG, getSlug(IssueTitleFinder.INSTANCE.getAndSaveTitleForIssue(issue)));

        eventData.put(Parameter.OLD_ISSUE_ID, issue.getId());
        eventData.put(Parameter.OLD_ISSUE_SLUG, getSlug(issue));

        eventData.put(Parameter.PART_SLUG, replicaSpread.getPartSlug());

        eventData.put(Parameter.SPREAD_ID, replicaSpread.getId());
        eventData.put(Parameter.PAGE_NUMBER, replicaPage.getPageNumber());

        sendEvent(context, Event.ISSUE_READ_REPLICA_PAGE, eventData);
    }

    /**
     * spread_slug gets the spread's first page number, and spread_page_numbers gets the page range
     * string passed through slugify. For example, a range string of "2 3" would become "2-3".
     */
    private static void sendIssueReadReplicaSpreadEvent(Issue issue, ReplicaSpread replicaSpread, Context context) {
        Analytics.OldParameterBuilder eventData = new Analytics.OldParameterBuilder();
        eventData.put(Parameter.TITLE_ID, issue.getTitleId());
        eventData.put(Parameter.TITLE_SLUG, getSlug(IssueTitleFinder.INSTANCE.getAndSaveTitleForIssue(issue)));

        eventData.put(Parameter.OLD_ISSUE_ID, issue.getId());
        eventData.put(Parameter.OLD_ISSUE_SLUG, getSlug(issue));

        eventData.put(Parameter.PART_SLUG, replicaSpread.getPartSlug());

        eventData.put(Parameter.SPREAD_ID, replicaSpread.getId());
        eventData.put(Parameter.SPREAD_SLUG, replicaSpread.getFirstPageNumber());
        eventData.put(Parameter.SPREAD_PAGE_NUMBERS, slugify(replicaSpread.getPageRangeString()));

        sendEvent(context, Event.ISSUE_READ_REPLICA_SPREAD, eventData);
    }

    /**
     * article and issue must both be non-null. The article slug may be null, because the Article
     * getSlug helper returns null rather than an empty string.
     */
    private static void sendIssueReplicaOpenEvent(Article article, Issue issue, Context context) {
        Analytics.OldParameterBuilder eventData = new Analytics.OldParameterBuilder();
        eventData.put(Parameter.ARTICLE_ID, article.getId());
        eventData.put(Parameter.TITLE_ID, issue.getTitleId());
        eventData.put(Parameter.OLD_ISSUE_ID, issue.getId());
        eventData.put(Parameter.ARTICLE_SLUG, getSlug(article));
        eventData.put(Parameter.OLD_ISSUE_SLUG, getSlug(issue));
        eventData.put(Parameter.TITLE_SLUG, getSlug(IssueTitleFinder.INSTANCE.getAndSaveTitleForIssue(issue)));

        sendEvent(context, Event.ISSUE_REPLICA_OPEN, eventData);
    }

    /**
     * Each of the four access events is sent with no parameters, not even the builder defaults.
     */
    private static void sendNoAccessLoginRequiredEvent(Context context) {
        sendEvent(context, Event.NO_ACCESS_LOGIN_REQUIRED, null);
    }

    private static void sendNoAccessNoSubscriptionEvent(Context context) {
        sendEvent(context, Event.NO_ACCESS_NO_SUBSCRIPTION, null);
    }

    private static void sendNoAccessTokenInvalidEvent(Context context) {
        sendEvent(context, Event.NO_ACCESS_TOKEN_INVALID, null);
    }

    private static void sendNoAccessTrialExpiredEvent(Context context) {
        sendEvent(context, Event.NO_ACCESS_TRIAL_EXPIRED, null);
    }

    private static void sendOldArticleOpenEvent(Article article, Issue issue, Context context) {
        Analytics.OldParameterBuilder eventData = new Analytics.OldParameterBuilder();
        eventData.put(Parameter.ARTICLE_ID, article.getId());
        eventData.put(Parameter.TITLE_ID, issue.getTitleId());
        eventData.put(Parameter.OLD_ISSUE_ID, issue.getId());

        eventData.put(Parameter.TITLE_SLUG, getSlug(IssueTitleFinder.INSTANCE.getAndSaveTitleForIssue(issue)));
        eventData.put(Parameter.OLD_ISSUE_SLUG, getSlug(issue));

        eventData.put(Parameter.ARTICLE_SLUG, getSlug(article));
        eventData.put(Parameter.ARTICLE_EXTERNAL_ID, article.getExternalId());

        sendEvent(context, Event.OLD_ISSUE_ARTICLE_OPEN, eventData);
    }

    /**
     * Same fields as sendIssueReadReplicaPageEvent plus publication_date, logged under the
     * issue_replica_page_changed name.
     */
    private static void sendOldReplicaPageOpenEvent(Issue issue, ReplicaPage replicaPage, Context context) {
        ReplicaSpread replicaSpread = issue.getReplicaSpreadByPage(replicaPage);

        Analytics.OldParameterBuilder eventData = new Analytics.OldParameterBuilder();
        eventData.put(Parameter.TITLE_ID, issue.getTitleId());
        eventData.put(Parameter.TITLE_SLUG, getSlug(IssueTitleFinder.INSTANCE.getAndSaveTitleForIssue(issue)));

        eventData.put(Parameter.OLD_ISSUE_ID, issue.getId());
        eventData.put(Parameter.OLD_ISSUE_SLUG, getSlug(issue));

        eventData.put(Parameter.PART_SLUG, replicaSpread.getPartSlug());

        eventData.put(Parameter.SPREAD_ID, replicaSpread.getId());
        eventData.put(Parameter.PAGE_NUMBER, replicaPage.getPageNumber());

        eventData.put(Parameter.PUBLICATION_DATE, DateUtils.toMediumDateStamp(issue.getPublicationDate()));

        sendEvent(context, Event.OLD_ISSUE_REPLICA_PAGE_CHANGED, eventData);
    }

    /**
     * The error code is stored as an int under error_code. No defaults are added, so no user or
     * time fields are sent.
     */
    private static void sendPurchaseValidationErrorEvent(int errorCode, Context context) {
        Analytics.OldParameterBuilder eventData = new Analytics.OldParameterBuilder(false);
        eventData.put(Parameter.ERROR_CODE, errorCode);
        sendEvent(context, Event.PURCHASE_VALIDATION_ERROR, eventData);
    }

    /**
     * Uses the new builder and the publication_* keys. It is also the first of the two tasks that
     * sendReplicaPageOpen queues.
     */
    private static void sendReplicaPageOpenEvent(Issue issue, ReplicaPage replicaPage, Context context) {
        ReplicaSpread replicaSpread = issue.getReplicaSpreadByPage(replicaPage);

        Analytics.ParameterBuilder eventData = new Analytics.ParameterBuilder();
        eventData.put(Parameter.PAGE_NUMBER, replicaPage.getPageNumber());
        eventData.put(Parameter.PART_SLUG, replicaSpread.getPartSlug());
        eventData.put(Parameter.PUBLICATION_DATE, DateUtils.toMediumDateStamp(issue.getPublicationDate()));
        eventData.put(Parameter.PUBLICATION_ID, issue.getId());
        eventData.put(Parameter.PUBLICATION_SLUG, getSlug(issue));
        eventData.put(Parameter.SPREAD_ID, replicaSpread.getId());
        eventData.put(Parameter.TITLE_ID, issue.getTitleId());
        eventData.put(Parameter.TITLE_SLUG, getSlug(IssueTitleFinder.INSTANCE.getAndSaveTitleForIssue(issue)));
        sendEvent(context, Event.REPLICA_PAGE_OPEN, eventData);
    }

    /**
     * Same fields as sendIssueReadReplicaSpreadEvent, but logged as issue_replica_spread_changed
     * instead of issue_read_replica.
     */
    private static void sendReplicaSpreadChangedEvent(Issue issue, ReplicaSpread replicaSpread, Context context) {
        Analytics.OldParameterBuilder eventData = new Analytics.OldParameterBuilder();
        eventData.put(Parameter.TITLE_ID, issue.getTitleId());
        eventData.put(Parameter.TITLE_SLUG, getSlug(IssueTitleFinder.INSTANCE.getAndSaveTitleForIssue(issue)));

        eventData.put(Parameter.OLD_ISSUE_ID, issue.getId());
        eventData.put(Parameter.OLD_ISSUE_SLUG, getSlug(issue));

        eventData.put(Parameter.PART_SLUG, replicaSpread.getPartSlug());

        eventData.put(Parameter.SPREAD_ID, replicaSpread.getId());
        eventData.put(Parameter.SPREAD_SLUG, replicaSpread.getFirstPageNumber());
        eventData.put(Parameter.SPREAD_PAGE_NUMBERS, slugify(replicaSpread.getPageRangeString()));

        sendEvent(context, Event.ISSUE_REPLICA_SPREAD_CHANGED, eventData);
    }

    /**
     * Reads the slug from title directly rather than through getSlug, so title must be non-null.
     * The queued path guarantees this through the TitleCache check in sendTitleOpen.
     */
    private static void sendTitleOpenEvent(Title title, Context context) {
        Analytics.ParameterBuilder eventData = new Analytics.ParameterBuilder();
        eventData.put(Parameter.TITLE_ID, title.getId());
        eventData.put(Parameter.TITLE_SLUG, title.getSlug());
        sendEvent(context, Event.TITLE_OPEN, eventData);
    }

    /**
     * Sends only the ParameterBuilder defaults: user_id, customer_number and current_time for a
     * valid user, plus the global event data.
     */
    private static void sendTitlesOverviewOpenEvent(Context context) {
        Analytics.ParameterBuilder eventData = new ParameterBuilder();
        sendEvent(context, Event.TITLES_OVERVIEW_OPEN, eventData);
    }


    /*
     * Helper methods
     */

    public static String slugify(String s) {
        // A null input returns the literal string null, not an empty value. Otherwise the text is
        // lowercased with the default locale, each run of whitespace becomes one dash, and then å
        // and ä fold to a and ö to o. Lowercasing first means uppercase Å, Ä and Ö are folded too.
        // For example, "Två  Ord" becomes "två  ord", then "två-ord", then "tva-ord". Punctuation
        // and other characters pass through unchanged.
        if (s == null) {
            return "null";
        }
        s = s.toLowerCase();
        s = s.replaceAll("\\s+", "-"); // Replace space -> dash
        s = s.replace("å", "a");
        s = s.replace("ä", "a");
        s = s.replace("ö", "o");
        return s;
    }

    /**
     * The Issue, IssueInfo and Title helpers turn null into an empty string, so a missing object
     * yields a blank slug rather than no value.
     */
    private static String getSlug(Issue issue) {
        if (issue == null) {
            return "";
        }
        return issue.getSlug();
    }

    private static String getSlug(IssueInfo issueInfo) {
        if (issueInfo == null) {
            return "";
        }
        return issueInfo.getSlug();
    }

    /**
     * Returns null, not an empty string, for a null article, so article_slug can be stored with a
     * null value.
     */
    private static String getSlug(Article article) {
        if (article == null) {
            return null;
        }
        return article.getSlug();
    }

    private static String getSlug(Title title) {
        if (title == null) {
            return "";
        }
        return title.getSlug();
    }

    /*
     * Direct event senders, running on the calling thread.
     */

    public static void runAppOpen(Context context) {
        // These methods skip the worker and the null guards of the matching send* methods. They
        // need the same non-null arguments as the private senders they call.
        Analytics.sendAppOpenEvent(context);
    }
    public static void runAppTabView(String slug, Context context) {
        Analytics.sendAppTabViewEvent(slug, context);
    }

    public static void runExternalUrlOpen(String url, Issue issue, Context context) {
        Analytics.sendExternalUrlOpenEvent(url, issue, context);
    }

    public static void runReplicaSpreadChanged(Issue issue, ReplicaSpread replicaSpread, Context context) {
        Analytics.sendReplicaSpreadChangedEvent(issue, replicaSpread, context);
    }

    public static void runCacheCleared(Context context) {
        Analytics.sendCacheClearedEvent(context);
    }

    /**
     * The Bundle must be non-null, because this path has no guard and the sender calls containsKey
     * on it.
     */
    public static void runInterstitialDisplayedBundle(Bundle interstitialData, Context context) {
        Analytics.sendInterstitialDisplayedEvent(interstitialData, context);
    }

    public static void runNoAccessTokenInvalid(Context context) {
        Analytics.sendNoAccessTokenInvalidEvent(context);
    }

    /**
     * Sends only REPLICA_PAGE_OPEN. Unlike sendReplicaPageOpen, it does not also send the
     * issue_replica_page_changed event.
     */
    public static void runReplicaPageOpen(Issue issue, ReplicaPage replicaPage, Context context) {
        Analytics.sendReplicaPageOpenEvent(issue, replicaPage, context);
    }

    public static void runIssueReadReplicaPage(Issue issue, ReplicaPage replicaPage, Context context) {
        Analytics.sendIssueReadReplicaPageEvent(issue, replicaPage, context);
    }

    public static void runNoAccessNoSubscription(Context context) {
        Analytics.sendNoAccessNoSubscriptionEvent(context);
    }

    public static void runInterstitialSelected(Bundle interstitialData, String url, Context context) {
        Analytics.sendInterstitialSelectedEvent(interstitialData, url, context);
    }

    public static void runFavoriteTitleRemove(Title title, Context context) {
        Analytics.sendFavoriteTitleRemoveEvent(title, context);
    }

    /**
     * article and issue must be non-null. The null-article check exists only in sendArticleOpen.
     */
    public static void runArticleOpen(Article article, Issue issue, Context context) {
        Analytics.sendArticleOpenEvent(article, issue, context);
    }

    /**
     * title must be non-null. Unlike sendTitleOpen, this takes a Title object, so no TitleCache
     * lookup happens.
     */
    public static void runTitleOpen(Title title, Context context) {
        Analytics.sendTitleOpenEvent(title, context);
    }

    public static void runTitlesOverviewOpen(Context context) {
        Analytics.sendTitlesOverviewOpenEvent(context);
    }

    public static void runInterstitialDisplayed(InterstitialDTO interstitialData, Context context) {
        Analytics.sendInterstitialDisplayedEvent(interstitialData, context);
    }

    public static void runNoAccessTrialExpired(Context context) {
        Analytics.sendNoAccessTrialExpiredEvent(context);
    }

    /**
     * article and issue must be non-null. The event goes out as issue_article_open with the old
     * builder defaults.
     */
    public static void runOldArticleOpen(Article article, Issue issue, Context context) {
        Analytics.sendOldArticleOpenEvent(article, issue, context);
    }

}
