/*
 * Two checks on the device: whether its screen is in the small or normal size class, and which
 * installed browser can serve custom tabs. Both return false or null for a null context.
 */
package se.synenia.media.reader.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;

import java.util.List;

/**
 * Facts about the device the app runs on.
 */
public final class DeviceUtils {

    private static final String ACTION_CUSTOM_TABS_CONNECTION =
            "android.support.customtabs.action.CustomTabsService";

    private DeviceUtils() {
    }

    /**
     * Phones: screens of the small or normal size class.
     */
    public static boolean deviceHasSmallScreen(Context context) {
        if (context == null) {
            return false;
        }
        // The mask keeps only the size bits of screenLayout. The size constants rise from small to
        // xlarge, so <= NORMAL covers small, normal and also undefined (0).
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size <= Configuration.SCREENLAYOUT_SIZE_NORMAL;
    }

    /**
     * The first browser that can show custom tabs, or null when none can.
     */
    public static String getCustomTabsPackages(Context context) {
        if (context == null) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        // This URL only makes the query return apps that open web links.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        List<ResolveInfo> browsers = packageManager.queryIntentActivities(browserIntent, 0);
        // Browsers are tried in the order the package manager returns them. The first one whose
        // package also resolves the custom tabs service action is returned.
        for (ResolveInfo browser : browsers) {
            Intent serviceIntent = new Intent(ACTION_CUSTOM_TABS_CONNECTION);
            serviceIntent.setPackage(browser.activityInfo.packageName);
            if (packageManager.resolveService(serviceIntent, 0) != null) {
                return browser.activityInfo.packageName;
            }
        }
        return null;
    }
}
