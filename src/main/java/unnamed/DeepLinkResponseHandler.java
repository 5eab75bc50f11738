/*
 * Handles the result of the deferred deep link network request as a Runnable: failed responses are
 * logged and dropped, the check is recorded, and the JSON body is parsed. A link is accepted only
 * if some installed activity can VIEW its URI. An accepted link is logged as a "_cmp" event with
 * its gclid, stored with its timestamp in private shared preferences, and announced by a
 * broadcast. All input comes from the constructor fields, and run reaches shared services through
 * the service's hub.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeepLinkResponseHandler implements Runnable {
    public final AnalyticsService service;
    public final int response;
    public final Exception exception;
    public final byte[] responseBody;
    public final Map headers;

    public DeepLinkResponseHandler(AnalyticsService service, int response, Exception exception, byte[] responseBody, Map headers) {
        this.service = service;
        this.response = response;
        this.exception = exception;
        this.responseBody = responseBody;
        this.headers = headers;
    }

    @Override
    public final void run() {
        ServiceHub hub = this.service.context.hub;
        // Only status 200, 204 or 304 goes on; any other code is logged and dropped before the
        // exception is looked at.
        if (this.response != 200 && this.response != 204 && this.response != 304) {
            hub.getLogger().warn.log("Network Request for Deferred Deep Link failed. response, exception", this.response, this.exception);
            return;
        }
        if (this.exception != null) {
            hub.getLogger().warn.log("Network Request for Deferred Deep Link failed. response, exception", this.response, this.exception);
            return;
        }
        // Set before the body is checked, so an empty or unparsable body still counts as checked.
        hub.getPrefs().deepLinkChecked.set(true);
        if (this.responseBody == null || this.responseBody.length == 0) {
            hub.getLogger().info.log("Deferred Deep Link response empty.");
            return;
        }
        // Decoded with the platform default charset.
        String string = new String(this.responseBody);
        try {
            JSONObject json = new JSONObject(string);
            String decodedUrl = json.optString("deeplink", "");
            String gclid = json.optString("gclid", "");
            double timestamp = json.optDouble("timestamp", 0.0);
            if (TextUtils.isEmpty(decodedUrl)) {
                hub.getLogger().info.log("Deferred Deep Link is empty.");
                return;
            }
            ContextHelper contextHelper = hub.getContextHelper();
            if (!TextUtils.isEmpty(decodedUrl)) {
                // Flag 0 asks for all matching activities; if none can open the link, control
                // falls to the validation-failed warning.
                List<ResolveInfo> activities = contextHelper.hub.appContext.getPackageManager()
                        .queryIntentActivities(new Intent("android.intent.action.VIEW", Uri.parse(decodedUrl)), 0);
                if (activities != null && !activities.isEmpty()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("gclid", gclid);
                    bundle.putString("_cis", "ddp");
                    hub.analytics.logEvent("auto", "_cmp", bundle);
                    ContextHelper helper = hub.getContextHelper();
                    if (TextUtils.isEmpty(decodedUrl)) {
                        return;
                    }
                    try {
                        SharedPreferences.Editor editor = helper.hub.appContext
                                .getSharedPreferences("google.analytics.deferred.deeplink.prefs", Context.MODE_PRIVATE).edit();
                        editor.putString("deeplink", decodedUrl);
                        // The double timestamp is stored as its raw bit pattern in a long
                        // preference, so a reader must turn it back with Double.longBitsToDouble.
                        editor.putLong("timestamp", Double.doubleToRawLongBits(timestamp));
                        // If the commit fails, nothing is broadcast.
                        if (!editor.commit()) {
                            return;
                        }
                    } catch (RuntimeException e) {
                        helper.hub.getLogger().error.log("Failed to persist Deferred Deep Link. exception", e);
                        return;
                    }
                    // Sent only after the link is saved, so receivers can read it from the
                    // preferences.
                    Intent intent = new Intent("android.google.analytics.action.DEEPLINK_ACTION");
                    helper.hub.appContext.sendBroadcast(intent);
                    return;
                }
            }
            hub.getLogger().warn.log("Deferred Deep Link validation failed. gclid, deep link", gclid, decodedUrl);
        } catch (JSONException e) {
            hub.getLogger().error.log("Failed to parse the Deferred Deep Link response. exception", e);
        }
    }
}
