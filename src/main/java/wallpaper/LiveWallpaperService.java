/*
 * Gives the system a new WallpaperEngineImpl, bound to this service, for each engine it requests.
 */
package wallpaper;

import android.service.wallpaper.WallpaperService;

public final class LiveWallpaperService extends WallpaperService {
    @Override // android.service.wallpaper.WallpaperService
    public final WallpaperService.Engine onCreateEngine() {
        return new WallpaperEngineImpl(this);
    }
}
