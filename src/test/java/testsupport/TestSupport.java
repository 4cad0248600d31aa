/*
 * Each test creates one instance. The constructor makes a temporary folder, starts a StandInServer
 * on a free port and sets the StandInHttp property to its base URL, so redirected requests land
 * there; stop undoes both. write places files that GETs will serve, and posts reads the POST log.
 * The static waits poll a condition or a time span and idle Robolectric's paused main looper every
 * 20 ms, so work posted there runs.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandInHttp;
import standin.StandInServer;

/**
 * The stand-in server in a temporary folder, with the setting pointed at it, and waits that run
 * the paused main looper.
 */
public class TestSupport {
    public final File folder;
    public final StandInServer server;

    public TestSupport() throws IOException {
        folder = Files.createTempDirectory("standin").toFile();
        // Port 0: the system picks a free port, and url reads it back through getPort.
        server = new StandInServer(0, folder);
        server.start();
        // url("") gives the base with a trailing slash; StandInHttp.redirect strips trailing
        // slashes before appending each request's path.
        System.setProperty(StandInHttp.PROPERTY, url(""));
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getPort() + "/" + path;
    }

    public void write(String path, String content) throws IOException {
        write(path, content.getBytes(StandardCharsets.UTF_8));
    }

    public void write(String path, byte[] content) throws IOException {
        File file = new File(folder, path);
        // Creates missing parent folders so nested paths can be written; an existing file is
        // overwritten.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
    }

    /**
     * The POSTs the server has logged, a line each.
     */
    public List<String> posts() throws IOException {
        File log = new File(folder, StandInServer.LOG_NAME);
        // The log file appears only with the first POST, so an empty list means nothing has been
        // posted yet.
        return log.exists() ? Files.readAllLines(log.toPath(), StandardCharsets.UTF_8) : new ArrayList<String>();
    }

    public void stop() {
        server.stop();
        System.clearProperty(StandInHttp.PROPERTY);
    }

    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Fixed ten-second limit. The condition is tested before the deadline, so one already true
        // on entry returns at once without idling the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            // Idling runs the tasks queued on the main looper, which the code under test may need
            // before it sends anything.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Runs the main looper for a while, for checks that something does not happen.
     */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Makes the active network wifi, a 4G mobile network (TYPE_MOBILE), or none (-1).
     */
    public static void setNetwork(Context context, int type) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type clears the active network; any other type is reported as connected and
        // available, with the LTE subtype.
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
    }
}
