package com.brinedor.locker.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;

import com.brinedor.wifi.util.MD5;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtils {

    /**
     * Plays a sound file from assets once, releasing the player when it ends. A file that cannot be
     * opened or played is skipped.
     */
    public static void startMediaplayerFromAssets(Context context, String fileName) {
        MediaPlayer player = new MediaPlayer();
        try {
            AssetFileDescriptor descriptor = context.getAssets().openFd(fileName);
            player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            player.setOnCompletionListener(MediaPlayer::release);
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            player.release();
        }
    }

    /**
     * Where the picture downloaded from this URL is kept (named by the URL's MD5), whether or not it
     * is there yet.
     */
    public static File getWallpaperCacheFile(Context context, String url) {
        if (url == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), "wallpaper");
        return new File(dir, MD5.encry(url) + ".jpg");
    }

    /**
     * Saves the picture downloaded from this URL as a JPEG in its cache file; null when it cannot be
     * written.
     */
    public static File savePhoto(Context context, String url, Bitmap bitmap) {
        File file = getWallpaperCacheFile(context, url);
        if (file == null || bitmap == null) {
            return null;
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return null;
        }
        return file;
    }
}
