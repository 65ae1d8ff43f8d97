/*
 * Runs MainActivity once under Robolectric as a manual entry point, with the image URL and mode
 * taken from system properties. When no URL is given, it serves a generated PNG from a local HTTP
 * server. After the activity finishes, it prints whether the result was RESULT_OK and whether the
 * home and lock wallpapers now hold bitmaps. WallpaperAppTest reuses the image server and the
 * launch helper.
 */
package wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Starts the app: mvn test -Dtest=StartApp [-Durl=...] [-Dmode=0..3]. Without a URL it serves a
 * 3x2 image from 127.0.0.1 itself.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Counts the requests the local server answered; tests compare it before and after a launch to
     * show nothing was downloaded.
     */
    static final AtomicInteger served = new AtomicInteger();

    static String serveImage() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The image is 3 pixels wide, the width tests check to recognise it as the applied
        // wallpaper.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system pick a free port, read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same PNG, sent with its exact length.
        server.createContext("/", exchange -> {
            served.incrementAndGet();
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/image.png";
    }

    /** Launches MainActivity and waits for it to finish; returns its result code. */
    static int launch(String url, int mode) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("url", url).putExtra("mode", mode);
        Activity activity = Robolectric.buildActivity(MainActivity.class, intent).create().get();
        // Idles the main looper and sleeps 20 ms per round, for at most 500 rounds or about 10
        // seconds, stopping once the activity is finishing. The result code is read even if the
        // activity never finished.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return shadowOf(activity).getResultCode();
    }

    @Test
    public void start() throws Exception {
        String url = System.getProperty("url");
        // The mode defaults to 3 when the mode property is absent.
        int result = launch(url == null ? serveImage() : url, Integer.getInteger("mode", 3));
        WallpaperManager manager = WallpaperManager.getInstance(RuntimeEnvironment.getApplication());
        System.out.println("applied: " + (result == Activity.RESULT_OK)
                + ", home: " + (shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM) != null)
                + ", lock: " + (shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK) != null));
    }
}
