package com.sylato;

import android.app.Application;
import android.content.Context;

import com.sylato.fragment.DeviceManager;
import com.sylato.util.PreferenceStore;
import com.sylato.util.ToastUtil;

import java.util.Locale;

/**
 * The application object named in the manifest: one instance per process, reachable through its
 * several static accessors, plus the process-wide state and folders the screens share.
 */
public class UbiaApplication extends Application {
    private static UbiaApplication instance;
    public static Context context;

    /** Folders under the app's files directory, each ending in "/". */
    public static String cameraDir = "";
    public static String snapshotDir = "";
    public static String lastSnapshotDir = "";
    public static String doorBellImageDir = "";
    public static String launchImageDir = "";

    public static boolean isInForeground = false;
    public static boolean isTimerRunning = false;
    public static boolean landscapeMode = false;
    public static boolean deviceListChanged = false;
    public static boolean refreshThumbnail = false;
    public static Boolean quickWakeAlways = Boolean.FALSE;
    /** The device an alarm or push points at; MainActivity acts on it. */
    public static String pendingTarget = "";
    public static String pendingMessage = "";
    /** Default message type for a device with no stored MESSAGETYPE_CHECK. */
    public static int defaultMessageType = 2;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        String base = getFilesDir().getAbsolutePath();
        cameraDir = base + "/camera/";
        snapshotDir = base + "/snapshot/";
        lastSnapshotDir = base + "/last_snapshot/";
        doorBellImageDir = base + "/doorbell/";
        launchImageDir = base + "/launch/";
        PreferenceStore.getInstance().init(this);
        DeviceManager.load();
    }

    public static UbiaApplication getInstance() {
        return instance;
    }

    public static UbiaApplication getApplicationInstance() {
        return instance;
    }

    public static UbiaApplication get() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isChinese() {
        return Locale.getDefault().getLanguage().equals("zh");
    }

    public static boolean isChinaSetting() {
        return isChinese() && "CN".equals(Locale.getDefault().getCountry());
    }

    public static boolean isJapanese() {
        return Locale.getDefault().getLanguage().equals("ja");
    }

    /** Shows an error text, such as AppManager's last failure, over whichever screen is showing. */
    public void showError(int resId) {
        ToastUtil.show(this, resId);
    }

    /** A path under the app's files directory; absolute paths are kept as they are. */
    public String toFilesPath(String path) {
        return path.startsWith("/") ? path : getFilesDir().getAbsolutePath() + "/" + path;
    }
}
