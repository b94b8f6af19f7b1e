/*
 * Stand-in for the device's wallpaper service (the host's part), on the test class path only: a
 * Robolectric shadow that gives WallpaperManager.getDrawable() the system wallpaper that a test or
 * the start set with WallpaperManager.setBitmap, which Robolectric's own shadow keeps but doesn't
 * hand out as a drawable.
 */
package device;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWallpaperManager;

@Implements(WallpaperManager.class)
public class DeviceWallpaper extends ShadowWallpaperManager {

    @Implementation
    protected Drawable getDrawable() {
        Bitmap bitmap = getBitmap(WallpaperManager.FLAG_SYSTEM);
        return bitmap == null ? null : new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap);
    }
}
