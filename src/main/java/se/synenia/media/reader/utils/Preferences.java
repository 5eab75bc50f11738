package se.synenia.media.reader.utils;

import se.synenia.media.reader.utils.billing.BillingModel;
import android.app.ActivityThread;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import org.joda.time.LocalDate;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import se.synenia.domain.model.User;

/**
 * The app's own settings and small state, kept in the default shared preferences of the
 * application context. An empty user token stands for "logged out".
 */
public class Preferences {

    private static final String KEY_PRENLY_TOKEN = "prenly_token";
    private static final String KEY_USER = "user";
    private static final String KEY_USER_CHECK_DATE = "user_check_date";
    private static final String KEY_GLOBAL_EVENT_DATA = "global_event_data";
    private static final String KEY_FIREBASE_INSTANCE_ID = "firebase_instance_id";
    private static final String KEY_PUSH_RECEIVED = "push_received";
    private static final String KEY_APP_STARTED_BEFORE = "app_started_before";
    private static final String KEY_SHOW_TRANSFER_FAVORITES = "show_transfer_favorites";
    private static final String KEY_NOTIFICATIONS_ACTIVATED = "notifications_activated";
    private static final String KEY_TOPBAR_COLOR = "topbar_color";
    private static final String KEY_HAS_PRODUCTS = "has_products";
    private static final String KEY_AUTO_DELETE_DAYS = "auto_delete_days";
    private static final String KEY_SHARING_ENABLED = "sharing_enabled";
    private static final String KEY_CURRENT_PURCHASE_RESOURCE_ID = "current_purchase_resource_id";

    /**
     * The preferences of the application context. The context comes from the running process
     * (the Application that Android created), so no caller has to hand one in.
     */
    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(ActivityThread.currentApplication());
    }

    public static String getPrenlyToken() {
        return getPreferences().getString(KEY_PRENLY_TOKEN, "");
    }

    public static void setPrenlyToken(String token) {
        getPreferences().edit().putString(KEY_PRENLY_TOKEN, token).apply();
    }

    /**
     * An empty User when none is stored.
     */
    public static User getUser() {
        String json = getPreferences().getString(KEY_USER, null);
        if (json == null) {
            return new User();
        }
        try {
            JSONObject object = new JSONObject(json);
            return new User(object.getString("account_id"), object.getString("customer_number"),
                    object.isNull("firstname") ? null : object.getString("firstname"));
        } catch (JSONException e) {
            return new User();
        }
    }

    public static void setUser(User user) {
        JSONObject object = new JSONObject();
        try {
            object.put("account_id", user.getAccountId());
            object.put("customer_number", user.getCustomerNumber());
            object.put("firstname", user.getFirstname());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        getPreferences().edit().putString(KEY_USER, object.toString()).apply();
    }

    public static void setUserCheckDate(LocalDate date) {
        getPreferences().edit().putString(KEY_USER_CHECK_DATE, date.toString()).apply();
    }

    /**
     * Key/value pairs the server attaches to every analytics event of the user; empty when none
     * are stored.
     */
    public static Map<String, String> getGlobalEventData() {
        Map<String, String> data = new HashMap<>();
        String json = getPreferences().getString(KEY_GLOBAL_EVENT_DATA, null);
        if (json == null) {
            return data;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                data.put(key, object.getString(key));
            }
        } catch (JSONException e) {
            data.clear();
        }
        return data;
    }

    public static void setGlobalEventData(Map<String, String> globalEventData) {
        getPreferences().edit()
                .putString(KEY_GLOBAL_EVENT_DATA, new JSONObject(globalEventData).toString())
                .apply();
    }

    /**
     * "" when no id has been stored.
     */
    public static String getFirebaseInstanceId() {
        return getPreferences().getString(KEY_FIREBASE_INSTANCE_ID, "");
    }

    public static void setFirebaseInstanceId(String firebaseInstanceId) {
        getPreferences().edit().putString(KEY_FIREBASE_INSTANCE_ID, firebaseInstanceId).apply();
    }

    public static void setPushReceived(String pushReceived) {
        getPreferences().edit().putString(KEY_PUSH_RECEIVED, pushReceived).apply();
    }

    public static boolean hasAppStartedBefore() {
        return getPreferences().getBoolean(KEY_APP_STARTED_BEFORE, false);
    }

    public static void setAppStartedBefore(boolean startedBefore) {
        getPreferences().edit().putBoolean(KEY_APP_STARTED_BEFORE, startedBefore).apply();
    }

    /**
     * Read back as an observable preference under the same key by StartPageViewModel.
     */
    public static void setShowTransferFavorites(boolean show) {
        getPreferences().edit().putBoolean(KEY_SHOW_TRANSFER_FAVORITES, show).apply();
    }

    public static boolean notificationsActivated() {
        return getPreferences().getBoolean(KEY_NOTIFICATIONS_ACTIVATED, false);
    }

    public static void setNotificationsActivated(boolean activated) {
        getPreferences().edit().putBoolean(KEY_NOTIFICATIONS_ACTIVATED, activated).apply();
    }

    /**
     * The top bar colour of the stored app configuration; black until a configuration with a
     * colour has been stored.
     */
    public static int getTopbarColor() {
        return getPreferences().getInt(KEY_TOPBAR_COLOR, Color.BLACK);
    }

    public static void setTopbarColor(int color) {
        getPreferences().edit().putInt(KEY_TOPBAR_COLOR, color).apply();
    }

    /**
     * Whether the stored app configuration offers in-app products.
     */
    public static boolean hasProducts() {
        return getPreferences().getBoolean(KEY_HAS_PRODUCTS, false);
    }

    public static void setHasProducts(boolean hasProducts) {
        getPreferences().edit().putBoolean(KEY_HAS_PRODUCTS, hasProducts).apply();
    }

    /**
     * Days after which downloaded issues are deleted; -1 when automatic deletion is off.
     */
    public static void setAutoDeleteDays(int days) {
        getPreferences().edit().putInt(KEY_AUTO_DELETE_DAYS, days).apply();
    }

    public static int getAutoDeleteDays() {
        return getPreferences().getInt(KEY_AUTO_DELETE_DAYS, -1);
    }

    public static void setSharingEnabled(boolean sharingEnabled) {
        getPreferences().edit().putBoolean(KEY_SHARING_ENABLED, sharingEnabled).apply();
    }

    /**
     * Records the purchase about to start, so its resource is sent with the purchase for validation.
     */
    public static void setCurrentPurchase(BillingModel model) {
        getPreferences().edit().putString(KEY_CURRENT_PURCHASE_RESOURCE_ID, model.getResourceId()).apply();
    }

    /**
     * The resource the purchase in progress is for, sent with the purchase for validation; null
     * when no purchase was started.
     */
    public static String getCurrentPurchaseResourceId() {
        return getPreferences().getString(KEY_CURRENT_PURCHASE_RESOURCE_ID, null);
    }
}
