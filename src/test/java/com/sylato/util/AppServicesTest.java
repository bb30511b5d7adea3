/*
 * Robolectric tests for five app helpers: a typed preference store, a debug logger that can also
 * write to a file, a folder watcher, a running-process lookup and a helper that opens
 * maker-specific settings pages. Each test drives a helper through Robolectric shadows (the log
 * buffer, activity manager, package manager, Build values and the started-activity queue) and
 * checks what the helper returned or launched. DebugLog's two static flags are shared state, so
 * the log test switches them back off in a finally block before later tests run.
 */
package com.sylato.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.FileObserver;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** PreferenceStore, DebugLog, FileWatcher, ProcessChecker and DeviceSettingsHelper. */
@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {
    /**
     * The Robolectric application, used as the Context for every helper and as the owner of the
     * shadowed system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void preferencesKeepEachKindOfValue() {
        // The store is a singleton, so these keys carry their own prefix to keep them apart from
        // values written elsewhere.
        PreferenceStore store = PreferenceStore.getInstance();
        store.putString("i9a.s", "hello");
        // 1L << 40 is beyond the int range, so reading it back shows that longs keep their full
        // width.
        store.putLong("i9a.l", 1L << 40);
        store.putInt("i9a.i", -7);
        store.putBoolean("i9a.b", true);
        assertEquals("hello", store.getString("i9a.s"));
        assertEquals(1L << 40, store.getLong("i9a.l"));
        assertEquals(-7, store.getInt("i9a.i"));
        assertTrue(store.getBoolean("i9a.b"));
        // An absent key reads as an empty string through the plain getter, while the WithDefault
        // variants return the fallback they are given.
        assertEquals("", store.getString("i9a.none"));
        assertEquals("d", store.getStringWithDefault("i9a.none", "d"));
        assertTrue(store.getBooleanWithDefault("i9a.none", true));
        // After remove, the int getter returns the fallback 3, so the entry is deleted rather than
        // set to zero.
        store.remove("i9a.i");
        assertEquals(3, store.getIntWithDefault("i9a.i", 3));
    }

    @Test
    public void theLogSpeaksOnlyWhenEnabledAndNamesTheCaller() throws Exception {
        // DebugLog writes under this fixed tag, which ShadowLog looks up verbatim.
        String tag = "LogHelper LogHelper LogHelper";
        // Logging starts disabled, so the call returns -1 and nothing reaches the log.
        assertEquals(-1, DebugLog.logDebug("quiet"));
        assertTrue(ShadowLog.getLogsForTag(tag).isEmpty());
        DebugLog.enabled = true;
        try {
            assertEquals(0, DebugLog.logDebug("loud"));
            // The message carries the calling method's name after "Function:", so this test's own
            // method name must appear in it.
            String msg = ShadowLog.getLogsForTag(tag).get(0).msg;
            assertTrue(msg, msg.contains("Function:theLogSpeaksOnlyWhenEnabledAndNamesTheCaller") && msg.contains("loud"));
            // With file output on, the call is expected to return -1 yet still append the text to
            // logcat/myLog.txt under external storage.
            DebugLog.fileOutput = true;
            assertEquals(-1, DebugLog.logDebug("kept in the file"));
            File file = new File(Environment.getExternalStorageDirectory(), "logcat/myLog.txt");
            assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("kept in the file"));
        } finally {
            // The flags are static, so they are reset even when an assertion fails, keeping later
            // tests quiet.
            DebugLog.enabled = false;
            DebugLog.fileOutput = false;
        }
    }

    @Test
    public void aWatcherHearsFilesMadeInItsFolder() throws Exception {
        File dir = new File(app.getFilesDir(), "watched");
        dir.mkdirs();
        final BlockingQueue<String> heard = new ArrayBlockingQueue<String>(10);
        // FileWatcher is subclassed inline; onFileEvent gets the event mask and the name relative
        // to the watched folder and queues them for the test thread.
        FileWatcher watcher = new FileWatcher(dir.getPath(), FileObserver.CREATE) {
            public void onFileEvent(int event, String path) {
                heard.add(event + " " + path);
            }
        };
        watcher.startWatching();
        try {
            new File(dir, "a.jpg").createNewFile();
            // poll blocks up to 20 seconds for the callback, which arrives on the observer's own
            // thread; a timeout yields null and fails the comparison.
            assertEquals(FileObserver.CREATE + " a.jpg", heard.poll(20, TimeUnit.SECONDS));
        } finally {
            watcher.stopWatching();
        }
    }

    @Test
    public void aProcessIsFoundByItsExactName() {
        ActivityManager.RunningAppProcessInfo push = new ActivityManager.RunningAppProcessInfo();
        push.processName = "com.keeper.keeperplus:push";
        // The shadowed activity manager reports this one process and no other.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(push));
        assertTrue(ProcessChecker.isProcessRunning(app, "com.keeper.keeperplus:push"));
        // The base package name is a prefix of the running process but is reported as not running,
        // so names are matched exactly; an empty name matches nothing.
        assertFalse(ProcessChecker.isProcessRunning(app, "com.keeper.keeperplus"));
        assertFalse(ProcessChecker.isProcessRunning(app, ""));
    }

    @Test
    public void theMakersBatteryPageOpensElseTheAppDetails() {
        ShadowBuild.setManufacturer("Xiaomi");
        // For a maker with its own battery page the call returns true and starts that maker's
        // component.
        assertTrue(DeviceSettingsHelper.jumpPowerInterface(app));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("com.miui.powerkeeper", page.getComponent().getPackageName());
        // The new-task flag is needed because the page is started from an application context
        // rather than an activity.
        assertTrue((page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ShadowBuild.setManufacturer("Acme");
        // An unknown maker gets false and a fallback: this package's app-details settings screen,
        // with no explicit component.
        assertFalse(DeviceSettingsHelper.jumpPowerInterface(app));
        page = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.getAction());
        assertEquals("package:com.keeper.keeperplus", page.getDataString());
        assertNull(page.getComponent());
    }

    @Test
    public void theAutoStartPageFollowsTheBrandAndFallsBack() {
        ShadowBuild.setManufacturer("vivo");
        // getBrandCode maps the Build manufacturer to a small code: 3 here, and an empty
        // manufacturer gives 0.
        assertEquals(3, DeviceSettingsHelper.getBrandCode());
        DeviceSettingsHelper.openAutoStartPage(app);
        assertEquals("com.vivo.permissionmanager", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        ShadowBuild.setManufacturer("");
        assertEquals(0, DeviceSettingsHelper.getBrandCode());

        // Pages that this phone lacks: the settings it has take over.
        shadowOf(app).checkActivities(true);
        // With activity checking on, Robolectric refuses any intent that nothing resolves, so only
        // the screens registered through resolvable can open and the helper's fallbacks are
        // exercised.
        resolvable(new Intent(Settings.ACTION_SETTINGS));
        resolvable(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", app.getPackageName(), null)));
        ShadowBuild.setManufacturer("HONOR");
        assertEquals(1, DeviceSettingsHelper.getBrandCode());
        // The maker's own page does not resolve, so openBrandSettings falls back to the
        // app-details screen.
        DeviceSettingsHelper.openBrandSettings(app);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        ShadowBuild.setManufacturer("samsung");
        // For this maker the fallback is the general settings screen, and the call still returns
        // false.
        assertFalse(DeviceSettingsHelper.jumpPowerInterface(app));
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // Once the vendor security action resolves, that maker's path opens it, though the call
        // still returns false.
        resolvable(new Intent("com.meizu.safe.security.SHOW_APPSEC").addCategory(Intent.CATEGORY_DEFAULT));
        ShadowBuild.setManufacturer("Meizu");
        assertFalse(DeviceSettingsHelper.jumpPowerInterface(app));
        assertEquals("com.meizu.safe.security.SHOW_APPSEC", shadowOf(app).getNextStartedActivity().getAction());
    }

    /**
     * Registers an entry that the shadowed package manager returns for this intent, so starting it
     * passes the activity check.
     */
    private void resolvable(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.settings";
        info.activityInfo.name = "com.android.settings.Page";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }
}
