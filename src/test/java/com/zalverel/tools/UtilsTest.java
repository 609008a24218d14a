/*
 * Checks two methods. saveToGallery copies an image, taken from ImageLoader's disk cache or
 * downloaded, into the public Pictures folder and returns the file name or null. isTablet counts
 * large and xlarge screens as tablets. A loopback HTTP server serves the image bytes at one path
 * only.
 */
package com.zalverel.tools;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Environment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void saveToGalleryCopiesTheCachedOrDownloadedImageIntoPictures() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Any fixed bytes will do; the test only compares them with the saved file.
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 42};
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Only /pics/cat.png gets the bytes; every other path gets a 404 with a short text
            // body.
            boolean served = exchange.getRequestURI().getPath().equals("/pics/cat.png");
            byte[] body = served ? image : "not found".getBytes();
            exchange.sendResponseHeaders(served ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String pics = "http://127.0.0.1:" + server.getAddress().getPort() + "/pics/";
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Made first, since the save writes into this folder.
        pictures.mkdirs();
        try {
            assertEquals("cat.png", Utils.saveToGallery(context, pics + "cat.png"));
            assertArrayEquals(image, Files.readAllBytes(new File(pictures, "cat.png").toPath()));

            // The server answers 404 for cached.png, so a successful save proves the bytes came
            // from the disk cache and not from a download.
            ImageLoader.getInstance().getDiskCache().save(pics + "cached.png", new ByteArrayInputStream(image), null);
            assertEquals("cached.png", Utils.saveToGallery(context, pics + "cached.png"));
            assertArrayEquals(image, Files.readAllBytes(new File(pictures, "cached.png").toPath()));

            // A 404 with nothing cached gives null and writes no file, not even the 404 body.
            assertNull(Utils.saveToGallery(context, pics + "missing.png"));
            assertFalse(new File(pictures, "missing.png").exists());
        } finally {
            // Stopped in finally so that a failed assertion does not leave the port open.
            server.stop(0);
        }
    }

    @Test
    public void largeAndXlargeScreensAreTablets() {
        Context context = RuntimeEnvironment.getApplication();
        // setQualifiers changes the configuration, so each call shows isTablet a different screen
        // size.
        RuntimeEnvironment.setQualifiers("normal");
        assertFalse(Utils.isTablet(context));
        RuntimeEnvironment.setQualifiers("large");
        assertTrue(Utils.isTablet(context));
        RuntimeEnvironment.setQualifiers("xlarge");
        assertTrue(Utils.isTablet(context));
    }
}
