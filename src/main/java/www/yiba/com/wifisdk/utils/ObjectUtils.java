/*
 * Loads the native library "wifisafe" when the class is first initialized and exposes static
 * native methods, each taking a Context, whose behavior lives in that library. getSoFile is the
 * only method implemented in Java: it copies libwifisafe.so from the app's native library
 * directory into a private directory once and returns that directory's path. Because the static
 * block runs first, any call into this class fails with UnsatisfiedLinkError if the library cannot
 * be loaded.
 */
package www.yiba.com.wifisdk.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class ObjectUtils {
    static {
        // The name resolves to libwifisafe.so, the same file getSoFile copies.
        System.loadLibrary("wifisafe");
    }

    public static native Object getWifiFragment(Context context);

    public static native Object getWifiSettingFragment(Context context);

    public static native void updateView(Context context, Object object);

    public static native void device(Context context);

    public static native void event(Context context, String s);

    public static native Object getCommonServiceUitl(Context context);

    public static native boolean commitWifi(Context context, String ssid, String wifiPwd, String devSn, int safeType);

    public static native boolean connectWifi(Context context, String ssid, String pwd, String bssid, int devType, Handler handler);

    public static native void loginWifi(Context context, boolean isCnm);

    public static native ArrayList<String> getFreeBssids(Context context);

    public static native Object newLocalNotification(Context context);

    public static native Object spGet(Context context, String key, Object defValue);

    public static native void spPut(Context context, String key, Object value);

    public static native void spRemove(Context context, String key);

    public static native void addApp(Context context, String pkg, String cls);

    public static native void removeApp(Context context, String pkg, String cls);

    public static native void registerCallback(Context context, String className, Object runnable);

    // Copies the bundled native library into the private "jniLibs" dir if it is not there yet.
    public static String getSoFile(Context context) {
        String dirName = "jniLibs";
        // getDir creates the directory when absent, so dirPath exists even before any copy.
        File dir = context.getDir(dirName, Context.MODE_PRIVATE);
        String dirPath = dir.getAbsolutePath();
        File file = new File(dirPath + "/libwifisafe.so");
        // Only existence is checked, so a file already present is kept as is, whatever its size.
        if (!file.exists()) {
            String path = context.getApplicationInfo().nativeLibraryDir;
            File source = new File(path + "/libwifisafe.so");
            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                // An error here is only logged. A failed copy below is deleted and gives null.
                file.createNewFile();
            } catch (Exception e) {
                Log.e("-----1", "e=" + e);
            }
            try {
                byte[] buf = new byte[1024];
                int len;
                // A missing source throws here, which the catch below handles like any other copy
                // failure.
                fis = new FileInputStream(source);
                fos = new FileOutputStream(file);
                // Only len bytes are written per read; a 5000-byte library takes four full
                // 1024-byte reads plus one of 904.
                while ((len = fis.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                    fos.flush();
                }
            } catch (Exception e) {
                Log.e("-----1", "e=" + e);
                // A partial file would pass the existence check on the next call.
                file.delete();
                // The directory still exists, so null is the only sign of failure to callers.
                dirPath = null;
            } finally {
                // Each stream is closed in its own try, so a failing close still lets the other
                // close.
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                        Log.e("-----1", "e=" + e);
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        Log.e("-----1", "e=" + e);
                    }
                }
            }
        }
        // Callers get the directory, not the path of the .so file, or null if the copy failed.
        return dirPath;
    }
}
