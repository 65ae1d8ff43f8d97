/*
 * Checks the wallpaper activity end to end for each mode, then the search-ad URL building and the
 * live wallpaper engine factory. Launches go through StartApp's helpers, which serve a 3x2 PNG
 * locally and wait for MainActivity to finish. Results are read from Robolectric's wallpaper
 * manager and started-activity shadows. Wallpaper state in the shadow is reset after each test so
 * one test's bitmaps cannot carry into the next.
 */
package wallpaper;

import static android.app.WallpaperManager.FLAG_LOCK;
import static android.app.WallpaperManager.FLAG_SYSTEM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wallpaper.StartApp.launch;
import static wallpaper.StartApp.serveImage;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.webkit.WebView;

import com.google.android.gms.internal.ads.zzava;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.util.Map;
import java.util.concurrent.CompletableFuture;

import adquery.AdQuery;
import searchads.SearchAdController;

@RunWith(RobolectricTestRunner.class)
public class WallpaperAppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowWallpaperManager wallpapers = shadowOf(WallpaperManager.getInstance(app));

    @After
    public void resetWallpapers() {
        ShadowWallpaperManager.reset();
    }

    private boolean holds(int which) {
        // Width 3 marks the served image, so a bitmap from any other source does not count.
        return wallpapers.getBitmap(which) != null && wallpapers.getBitmap(which).getWidth() == 3;
    }

    @Test
    public void modesOneToThreeSetHomeLockAndBoth() throws Exception {
        String url = serveImage();
        // Each row pairs a mode with the wallpaper flags it should set: 1 home only, 2 lock only,
        // 3 both.
        int[][] expected = {{1, FLAG_SYSTEM}, {2, FLAG_LOCK}, {3, FLAG_SYSTEM | FLAG_LOCK}};
        for (int[] mode : expected) {
            assertEquals(Activity.RESULT_OK, launch(url, mode[0]));
            assertEquals((mode[1] & FLAG_SYSTEM) != 0, holds(FLAG_SYSTEM));
            assertEquals((mode[1] & FLAG_LOCK) != 0, holds(FLAG_LOCK));
            // Reset inside the loop so each mode starts with no wallpapers set.
            ShadowWallpaperManager.reset();
        }
    }

    @Test
    public void modeZeroOffersTheStoredImageToAnExternalApp() throws Exception {
        assertEquals(Activity.RESULT_OK, launch(serveImage(), 0));
        // Mode 0 starts a chooser whose inner intent offers the stored media image for ATTACH_DATA
        // with read permission, and it also sets the home wallpaper.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("android.intent.action.ATTACH_DATA", attach.getAction());
        assertEquals("image/*", attach.getType());
        assertTrue(attach.getData().toString().startsWith("content://media/external/images/media/"));
        assertTrue((attach.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(holds(FLAG_SYSTEM));
    }

    @Test
    public void modeZeroWithoutMediaStoreSetsTheBitmapAndReportsFalse() throws Exception {
        // Registering null for the media authority leaves no media provider, so storing the image
        // fails. The result is then RESULT_CANCELED, the home wallpaper is still set and no
        // chooser starts.
        ShadowContentResolver.registerProviderInternal("media", null);
        assertEquals(Activity.RESULT_CANCELED, launch(serveImage(), 0));
        assertTrue(holds(FLAG_SYSTEM));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void emptyUrlIsTurnedAwayBeforeAnyDownload() throws Exception {
        // Started only so the request count can be read; it must not change for an empty URL.
        serveImage();
        int before = StartApp.served.get();
        assertEquals(Activity.RESULT_CANCELED, launch("", 1));
        assertEquals(before, StartApp.served.get());
        assertNull(wallpapers.getBitmap(FLAG_SYSTEM));
    }

    @Test
    public void searchAdLoadsTheQueryUrlAndSurvivesFailedSignals() throws Exception {
        SearchAdController controller = new SearchAdController();
        controller.context = app;
        controller.webView = new WebView(app);
        controller.adQuery = new AdQuery();
        controller.adQuery.query = "red car";
        controller.adQuery.publisherId = "pub-1";
        controller.adQuery.appVersion = "7";
        controller.adQuery.extraParams = Map.of("hl", "en");
        controller.signalsFuture = CompletableFuture.completedFuture(new zzava());
        // With signals available, the fragment ends with the ms parameter; the space in the query
        // becomes %20.
        assertEquals(controller.getBaseUrl() + "#query=red%20car&pubId=pub-1&mappver=7&hl=en&ms=app.wallpaper", load(controller));

        // With signals cleared and the future failed, the ms parameter is left out and the failure
        // is logged under Ads with its throwable.
        controller.signals = null;
        controller.signalsFuture = CompletableFuture.failedFuture(new IllegalStateException("no signals"));
        assertEquals(controller.getBaseUrl() + "#query=red%20car&pubId=pub-1&mappver=7&hl=en", load(controller));
        assertTrue(ShadowLog.getLogsForTag("Ads").stream().anyMatch(log -> log.throwable != null));
    }

    private static String load(SearchAdController controller) throws Exception {
        new WallpaperApplyTask(controller).execute();
        String before = shadowOf(controller.webView).getLastLoadedUrl();
        // The == compares references, so any newly loaded URL string ends the wait, which lasts at
        // most 250 rounds of 20 ms.
        for (int i = 0; i < 250 && before == shadowOf(controller.webView).getLastLoadedUrl(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return shadowOf(controller.webView).getLastLoadedUrl();
    }

    @Test
    public void eachEngineRequestGetsANewEngineBoundToTheService() throws Exception {
        LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        WallpaperService.Engine first = service.onCreateEngine();
        WallpaperService.Engine second = service.onCreateEngine();
        assertNotSame(first, second);
        // Both engines must have the service as their enclosing instance.
        assertSame(service, outer(first));
        assertSame(service, outer(second));
    }

    private static Object outer(WallpaperService.Engine engine) throws Exception {
        // this$0 holds an inner-class instance's enclosing object; reading it by reflection shows
        // which service an engine belongs to.
        java.lang.reflect.Field field = WallpaperService.Engine.class.getDeclaredField("this$0");
        field.setAccessible(true);
        return field.get(engine);
    }
}
