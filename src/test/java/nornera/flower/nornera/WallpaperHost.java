/*
 * Attaches a WallpaperService's engine the way the system wallpaper host does. Robolectric creates
 * the service, which is bound with the wallpaper service intent, and attach is then called through
 * IWallpaperService with a connection that records the engine handed back. The main looper is run
 * so the attach finishes, and the wrapper's mEngine field is returned. The cast to the caller's
 * engine type is unchecked.
 */
package nornera.flower.nornera;

import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperColors;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Binder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.WindowManager;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * Does the wallpaper host's part: creates the service, binds it and attaches an engine through
 * IWallpaperService, as Android's wallpaper manager does.
 */
public final class WallpaperHost {
    public static <E extends WallpaperService.Engine> E attach(Class<? extends WallpaperService> service) throws Exception {
        // A one-element array lets the anonymous connection store the engine it receives.
        IWallpaperEngine[] attached = new IWallpaperEngine[1];
        IWallpaperConnection connection = new IWallpaperConnection.Stub() {
            // Only attachEngine is needed; the other callbacks are ignored.
            @Override public void attachEngine(IWallpaperEngine engine, int displayId) { attached[0] = engine; }
            @Override public void engineShown(IWallpaperEngine engine) { }
            @Override public ParcelFileDescriptor setWallpaper(String name) { return null; }
            @Override public void onWallpaperColorsChanged(WallpaperColors colors, int displayId) { }
            @Override public void onLocalWallpaperColorsChanged(RectF area, WallpaperColors colors, int displayId) { }
        };
        IWallpaperService.Stub.asInterface(Robolectric.setupService(service).onBind(new Intent(WallpaperService.SERVICE_INTERFACE)))
                .attach(connection, new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, false, 1080, 1920, new Rect(), 0, 1, null);
        // The engine is made by work posted to the main looper, so before idling attached[0] is
        // still null.
        shadowOf(Looper.getMainLooper()).idle();
        // mEngine is the engine instance inside the IWallpaperEngine wrapper, of the service's own
        // Engine subclass.
        return ReflectionHelpers.getField(attached[0], "mEngine");
    }
}
