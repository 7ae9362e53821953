package host;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.ParcelFileDescriptor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Host stand-in for the wallpaper service: Robolectric's own wallpaper shadow can't load on this
 * SDK (it names a class of a later one), so this one takes its place. The device's wallpaper is a
 * plain grey picture, handed out as a file like the system does.
 */
@Implements(WallpaperManager.class)
public class ShadowWallpaperFile {
    @Implementation
    protected ParcelFileDescriptor getWallpaperFile(int which) {
        File file = new File(RuntimeEnvironment.getTempDirectory().createIfNotExists("wallpaper").toFile(), "wallpaper.png");
        Bitmap picture = Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
    }
}
