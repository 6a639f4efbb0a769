/*
 * Gives every test a fresh stub server, an app host aimed at its port and a signed-in user, and
 * stops the server afterwards. Network replies arrive on other threads, so await pumps the main
 * looper until the expected effect shows. The other helpers fake media durations, move the seek
 * bar, collect screen text and force one server failure.
 */
package com.galmetra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.constants.AppEnvConstants;
import com.galmetra.lib.base.GlobalData;
import com.galmetra.lib.base.bean.UserInfoBean;
import com.galmetra.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

/** Starts the stub server on a free loopback port, points the app at it and signs a user in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;

    @Before
    public void startServer() {
        // Port 0 lets the server pick a free port, which port() reads back for the host.
        server = StubServer.start(0);
        AppEnvConstants.host = "127.0.0.1:" + server.port();
        UserInfoBean user = new UserInfoBean();
        user.setUserId("u1");
        user.setUserName("Tester");
        GlobalData.getInstance().setUserInfo(user);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    protected static void await(BooleanSupplier condition) {
        // Fails with "timed out" after 8 seconds of wall time, checking the condition every 20 ms.
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A last idle runs whatever was posted to the main looper after the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Gives the media at that URI (a VidAuth source plays its vid) a duration for the MediaPlayer shadow. */
    protected static void media(String uri, int ms) {
        // The media gets a duration of ms with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    /** Drags the player's seek bar to ms and lets go, as a user would. */
    protected static void seek(View player, int ms) {
        SeekBar bar = player.findViewById(R.id.player_seek_bar);
        // setProgress alone does not call the touch callbacks, so start and stop are called by
        // hand and a listener that acts on release sees the new progress.
        bar.setProgress(ms);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        listener.onStopTrackingTouch(bar);
    }

    /** The texts of a view tree, one per line. */
    protected static String allText(View v) {
        // TextView subclasses such as buttons count as text and are not searched further.
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) sb.append(allText(g.getChildAt(i)));
        }
        return sb.toString();
    }

    /** Makes the server's next answer on that path a 500 "server busy". */
    protected void failNext(String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/test/fail?path=" + path).openConnection();
        c.setRequestMethod("POST");
        // Asserting 200 makes a failed setup show at this call, not as an unexplained later
        // result.
        assertEquals(200, c.getResponseCode());
    }
}
