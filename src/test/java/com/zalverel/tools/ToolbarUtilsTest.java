/*
 * Starts MainActivity with settings written beforehand and checks the toolbar's logo request,
 * title colour, background and navigation icon. A small HTTP server on the loopback address
 * records every requested path and answers 404. This lets the logo's address be checked without
 * any real image.
 */
package com.zalverel.tools;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.widget.TextView;

import com.ml.goodquotes.R;
import com.sun.net.httpserver.HttpServer;
import com.zalverel.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ToolbarUtilsTest {

    private final BlockingQueue<String> requested = new LinkedBlockingQueue<>();
    private HttpServer site;
    private String siteUrl;

    @Before
    public void startSite() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for siteUrl.
        site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        site.createContext("/", exchange -> {
            // The handler runs on the server's thread, so paths go into a blocking queue that the
            // test thread can wait on.
            requested.add(exchange.getRequestURI().getPath());
            // A length of -1 sends the headers with no response body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        site.start();
        siteUrl = "http://127.0.0.1:" + site.getAddress().getPort();
    }

    @After
    public void stopSite() {
        site.stop(0);
    }

    private Toolbar startWith(String... settings) {
        android.content.SharedPreferences.Editor editor = SettingsUtils.getSettingsPreference(RuntimeEnvironment.getApplication()).edit();
        // Arguments come as key, value pairs; an odd count would throw on the last key.
        for (int i = 0; i < settings.length; i += 2) {
            editor.putString(settings[i], settings[i + 1]);
        }
        editor.apply();
        // Settings are written before the activity is built, since onCreate reads them.
        return Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.toolbar);
    }

    private static int titleColor(Toolbar toolbar) {
        return ((TextView) toolbar.findViewById(R.id.toolbarTitle)).getCurrentTextColor();
    }

    private static int background(Toolbar toolbar) {
        return ((ColorDrawable) toolbar.getBackground()).getColor();
    }

    @Test
    public void toolbarTakesItsLogoTitleColourAndBackgroundFromTheSettings() throws Exception {
        // A logo path starting with / is requested from the root address's server.
        Toolbar toolbar = startWith("root_url", siteUrl, "navigation_bar_logo", "/logo.png",
                "navigation_bar_text", "#000000", "navigation_bar_background", "#336699");

        // poll waits up to 10 seconds, since the logo is fetched off the test thread, and gives
        // null if nothing arrives.
        assertEquals("/logo.png", requested.poll(10, TimeUnit.SECONDS));
        assertEquals(Color.BLACK, titleColor(toolbar));
        // #336699 parses with full alpha to 0xFF336699.
        assertEquals(0xFF336699, background(toolbar));
        // The icon is expected even though the server answers 404.
        assertNotNull(toolbar.getNavigationIcon());
    }

    @Test
    public void fullLogoAddressIsLoadedAsItIsAndBadColoursGiveWhiteTextOnBlack() throws Exception {
        // "not a colour" and the five-digit "#12345" both fail to parse, giving white text and a
        // black background; the full logo address is fetched exactly as given.
        Toolbar toolbar = startWith("navigation_bar_logo", siteUrl + "/images/full.png",
                "navigation_bar_text", "not a colour", "navigation_bar_background", "#12345");

        assertEquals("/images/full.png", requested.poll(10, TimeUnit.SECONDS));
        assertEquals(Color.WHITE, titleColor(toolbar));
        assertEquals(Color.BLACK, background(toolbar));
        assertNull(toolbar.getNavigationIcon());
    }

    @Test
    public void unsetSettingsKeepTheThemeBackgroundAndWhiteText() {
        Toolbar toolbar = startWith();
        TypedValue themeColor = new TypedValue();
        // colorPrimary is resolved from the toolbar's theme, to compare with the background left
        // unchanged.
        toolbar.getContext().getTheme().resolveAttribute(R.attr.colorPrimary, themeColor, true);

        assertEquals(themeColor.data, background(toolbar));
        assertEquals(Color.WHITE, titleColor(toolbar));
    }
}
