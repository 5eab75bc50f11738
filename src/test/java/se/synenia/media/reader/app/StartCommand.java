package se.synenia.media.reader.app;

import android.app.Activity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import stubs.server.ContentServer;

/**
 * The README's start command, not one of the tests: starts the content server stand-in (port from
 * -Dstart.port, any free one by default), launches the app from its launcher as Android does,
 * waits for the start page, prints the texts on the screen and writes a PNG of the window
 * (-Dstart.png, target/start-page.png by default).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp", application = ReaderApplication.class)
public class StartCommand {

    private static ContentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ContentServer(Integer.getInteger("start.port", 0));
        AppLaunch.useServer(server);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Activity activity = AppLaunch.launchFromLauncher();
        List<String> texts = AppLaunch.waitForStartPage(activity, 120_000);
        File png = new File(System.getProperty("start.png", "target/start-page.png"));
        AppLaunch.writePng(activity, png);

        StringBuilder out = new StringBuilder();
        out.append("Content server stand-in: ").append(server.getBaseUrl()).append('\n');
        out.append("Launched: ").append(activity.getClass().getName()).append('\n');
        out.append("Texts on the screen:\n");
        for (String text : texts) {
            out.append("  ").append(text.replace('\n', ' ')).append('\n');
        }
        out.append("Window: ").append(png.getAbsolutePath()).append('\n');
        System.out.print(out);
    }
}
