package ca.on.cupe.cupeontariomembers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs each test on a fresh database, with the stand-in server of stubs/ serving a feed and a
 * photo folder in a temporary folder.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected File feed;
    protected File photos;
    protected File uploads;
    protected StubServer stub;

    @Before
    public void startStub() throws Exception {
        // The helper is a process-wide singleton; each test's application gets its own.
        Field instance = Database.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null)
            ((Database) instance.get(null)).close();
        instance.set(null, null);

        feed = new File(tmp.getRoot(), "feed.xml");
        photos = tmp.newFolder("photos");
        uploads = new File(tmp.getRoot(), "uploads");
        stub = new StubServer(feed, photos, uploads).use();
    }

    @After
    public void stopStub() throws Exception {
        stub.stop();
        // Parse, like the helper, is set up once a process; the next test's application sets it up again.
        Method reset = Class.forName("com.parse.ParsePlugins").getDeclaredMethod("reset");
        reset.setAccessible(true);
        reset.invoke(null);
    }

    /** Lets the main looper run, as the app's own thread would, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    protected static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
    }

    protected static void writeJpeg(File file, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().setColor(Color.ORANGE);
        image.getGraphics().fillRect(0, 0, width / 2, height / 2);
        file.getParentFile().mkdirs();
        ImageIO.write(image, "jpg", file);
    }
}
