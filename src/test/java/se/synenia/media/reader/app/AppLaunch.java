package se.synenia.media.reader.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import se.synenia.media.reader.FlavorConfigHolder;
import se.synenia.media.reader.activity.StartPageActivity;
import stubs.server.ContentServer;

/**
 * Starts the app under Robolectric as Android does, against the content server stand-in: the
 * flavour configuration that points at the server is installed before Robolectric creates the
 * Application (call {@link #useServer} from a @BeforeClass method), then the launcher activity is
 * resolved from the manifest and started.
 */
public final class AppLaunch {

    /** How long the start page's texts must stay unchanged before it counts as shown. */
    private static final long SETTLE_MILLIS = 3000;

    private AppLaunch() {
    }

    /** The app's own flavour configuration with the server's address in place of the resource's. */
    public static void useServer(ContentServer server) {
        String baseUrl = server.getBaseUrl();
        FlavorConfigHolder.INSTANCE.setFlavorConfig(new ReaderFlavorConfiguration() {
            @Override
            public String getApiBaseUrl() {
                return baseUrl;
            }
        });
    }

    /** Resolves the MAIN/LAUNCHER activity of the app's manifest and starts it. */
    public static Activity launchFromLauncher() throws ClassNotFoundException {
        Application application = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(application.getPackageName());
        ResolveInfo launcher = application.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Class<? extends Activity> activityClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /**
     * Runs the main looper until the start page has its data from the server and its texts have
     * settled; returns the texts shown. Fails after timeoutMillis.
     */
    public static List<String> waitForStartPage(Activity activity, long timeoutMillis) throws InterruptedException {
        StartPageActivity startPage = (StartPageActivity) activity;
        long deadline = System.currentTimeMillis() + timeoutMillis;
        List<String> texts = new ArrayList<>();
        long unchangedSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            List<String> now = visibleTexts(activity.getWindow().getDecorView());
            if (!now.equals(texts)) {
                texts = now;
                unchangedSince = System.currentTimeMillis();
            } else if (startPage.getStartPageData() != null
                    && System.currentTimeMillis() - unchangedSince >= SETTLE_MILLIS) {
                return texts;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("The start page did not settle within " + timeoutMillis + " ms; it shows " + texts);
    }

    /** Launches the app from its launcher and waits for its start page. */
    public static StartPageActivity launchToStartPage() throws Exception {
        Activity activity = launchFromLauncher();
        waitForStartPage(activity, 120_000);
        return (StartPageActivity) activity;
    }

    /** Runs the main looper until the supplier gives a value; fails after a minute. */
    public static <T> T waitFor(Supplier<T> supplier) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < deadline) {
            T value = supplier.get();
            if (value != null) {
                return value;
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
        throw new AssertionError("Nothing came within a minute");
    }

    /** The row (direct child) of the list that shows the text, or null. */
    public static View rowWithText(RecyclerView list, String text) {
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (visibleTexts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The texts of the shown text views, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * The page a WebView shows for the data it was last given, or null: base64 data decoded, any
     * other data read as a data URL's text is, up to its first '#' and with its %xx escapes decoded.
     */
    public static String shownPage(WebView webView) {
        ShadowWebView.LoadData data = shadowOf(webView).getLastLoadData();
        if (data == null) {
            return null;
        }
        return "base64".equals(data.encoding)
                ? new String(Base64.decode(data.data, Base64.DEFAULT), StandardCharsets.UTF_8)
                : Uri.decode(data.data.split("#", -1)[0]);
    }

    /** Draws the activity's window into a PNG file. */
    public static void writePng(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
