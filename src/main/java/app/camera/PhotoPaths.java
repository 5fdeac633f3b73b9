/*
 * Builds unique photo paths inside one folder under the shared Pictures directory; nothing here
 * creates that folder.
 */
package app.camera;

import android.os.Environment;

import java.io.File;

/**
 * Where the camera wallpaper saves its photos.
 */
public class PhotoPaths {
    /**
     * The app's folder under the shared Pictures directory.
     */
    public static final String directory = new File(Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES), "NorneRa").getPath();

    public static int saves = 0;

    /**
     * The time and a count of this process's saves make a name that no earlier save used.
     */
    public static synchronized String newFilePath() {
        // Incrementing inside the synchronized method gives concurrent callers different counts,
        // so the first path of a process ends in _1.jpg.
        saves++;
        return new File(directory, "IMG_" + System.currentTimeMillis() + "_" + saves + ".jpg").getPath();
    }
}
