/*
 * Live wallpaper engine that fills the whole surface with one fixed colour. It paints when the
 * surface is created and again each time it becomes visible. Both paths use draw, which locks the
 * canvas, paints it and posts it.
 */
package wallpaper;

import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * The live wallpaper's engine. Its art is a placeholder: one solid colour over the whole surface.
 */
final class WallpaperEngineImpl extends WallpaperService.Engine {
    static final int COLOR = 0xFF1E5AA8;

    WallpaperEngineImpl(LiveWallpaperService service) {
        // This qualified super call ties the inner-class engine to its enclosing service instance.
        service.super();
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        draw(holder);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            draw(getSurfaceHolder());
        }
    }

    private void draw(SurfaceHolder holder) {
        Canvas canvas = holder.lockCanvas();
        // lockCanvas can return null while the surface is not ready, and then nothing is painted
        // or posted.
        if (canvas != null) {
            canvas.drawColor(COLOR);
            holder.unlockCanvasAndPost(canvas);
        }
    }
}
