/*
 * Tests the self-update. The cloud's portal is set with a release; the update check, started
 * either by the core service at launch or by the device screen's button, downloads the file to
 * external storage and shows a dialog held on the Update singleton. A forced release shows no
 * cancel button. On confirm, the file is installed only when the package manager reports it with
 * the app's own package name and signature; otherwise it is deleted and nothing starts. inFront
 * sets which screen Android reports as the one in front.
 */
package com.obtarex.zhanchuang.show;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;

import com.obtarex.zhanchuang.CloudTest;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.device.base.view.DefaultDeviceActivity;
import com.obtarex.zhanchuang.service.ZCCoreService;
import com.obtarex.zhanchuang.show.main.model.Update;
import com.obtarex.zhanchuang.show.main.view.ZCMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;

import standin.Accounts;
import standin.Portal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The self-update: the version info of the update host, the download, the dialog and the signature check. */
public class UpdateTest extends CloudTest {

    /**
     * Plain bytes with no package signature, compared byte for byte with each downloaded file.
     */
    private static final byte[] FILE = "a build of another maker".getBytes();

    /** Update is a singleton that takes the update setting once: each test starts it with its own stand-in. */
    @Before
    @After
    public void forgetUpdate() throws Exception {
        // The static field is cleared both before and after each test, so no instance built with
        // another test's setting carries over.
        Field field = Update.class.getDeclaredField("updateManager");
        field.setAccessible(true);
        field.set(null, null);
    }

    @Test
    public void atStartANewerVersionIsDownloadedAndOfferedUntilTheScreenCloses() throws Exception {
        cloud.portal.setRelease(new Portal.Release(34, "1.1.15", "发现新版本", "修复问题;提升速度", false, FILE));
        // The task list names the main screen as top before the service and screen start.
        inFront(ZCMainActivity.class);
        loggedIn("13800000051", "secret1");
        app.startService(new Intent(app, ZCCoreService.class));
        startServices();
        ActivityController<ZCMainActivity> main = Robolectric.buildActivity(ZCMainActivity.class).setup();

        idleUntil("the update dialog", () -> Update.getInstance().dialog != null);
        Dialog dialog = Update.getInstance().dialog;
        assertTrue(dialog.isShowing());
        // The download is stored under zhanchuang/<version name>.apk in external storage and must
        // hold the release's bytes.
        assertArrayEquals(FILE, Files.readAllBytes(apk("1.1.15").toPath()));
        assertNotNull(DeviceMenu.withText(dialog.getWindow().getDecorView(), "发现新版本"));
        // The semicolon in the release notes is shown as a line break.
        assertNotNull(DeviceMenu.withText(dialog.getWindow().getDecorView(), "修复问题\n提升速度"));
        assertNotNull(DeviceMenu.withText(dialog.getWindow().getDecorView(), app.getString(R.string.software_cancel)));

        main.destroy();
        // Destroying the screen that shows the dialog dismisses it.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theDeviceScreensButtonInstallsOnlyAFileSignedLikeTheApp() throws Exception {
        Accounts.User user = loggedIn("13800000052", "secret1");
        // A type with no screen of its own opens DefaultDeviceActivity, which has the update
        // button.
        cloud.devices.addDevice(user, "86000301", 9999, "新设备").online = true;
        ZCMainActivity main = openMain(1);
        cardOf(main, "86000301").performClick();
        DefaultDeviceActivity screen = next(main, DefaultDeviceActivity.class);

        screen.findViewById(R.id.button6).performClick();
        // With no newer release set, the button only gives the up-to-date toast.
        idleUntil("up to date", () -> "当前已经是最新版本！".equals(toast()));

        // A forced update: no cancel. The file is not signed as the app is, so it is thrown away.
        cloud.portal.setRelease(new Portal.Release(35, "1.2.0", "重要更新", "必须更新", true, FILE));
        // The device screen is now reported in front, so the dialog shows over it.
        inFront(DefaultDeviceActivity.class);
        Dialog dialog = offered(screen);
        assertNull(DeviceMenu.withText(dialog.getWindow().getDecorView(), app.getString(R.string.software_cancel)));
        // Clears earlier starts, so the null check below sees only what the update tap starts.
        shadowOf(screen).clearNextStartedActivities();
        DeviceMenu.tap(app.getString(R.string.software_update));
        // The file fails the signature check, so it is deleted and no installer starts.
        assertFalse(apk("1.2.0").exists());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Downloaded again; this time Android reads it as this app, signed with the app's key.
        dialog = offered(screen);
        Signature key = new Signature("308201a2");
        // The app's own package info and the archive info for the download's path list the same
        // package name and key, so the check passes.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{key};
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{key};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk("1.2.0").getPath(), archive);
        DeviceMenu.tap(app.getString(R.string.software_update));
        Intent installer = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer gets a content URI from the app's file provider, not a file path.
        assertEquals("content://com.obtarex.zhanchuang.fileProvider/zhanchuang/1.2.0.apk", installer.getData().toString());
    }

    /** Taps the screen's update button and returns the update dialog, once the file is downloaded. */
    private Dialog offered(DefaultDeviceActivity screen) throws Exception {
        // The earlier dialog is kept, so only a newly shown dialog ends the wait.
        Dialog before = Update.getInstance().dialog;
        screen.findViewById(R.id.button6).performClick();
        idleUntil("the update dialog", () -> Update.getInstance().dialog != before && Update.getInstance().dialog.isShowing());
        // Each tap downloads the file again, so its bytes are present before the dialog is
        // returned.
        assertArrayEquals(FILE, Files.readAllBytes(apk("1.2.0").toPath()));
        return Update.getInstance().dialog;
    }

    /** Android reports this screen as the one in front. */
    private void inFront(Class<?> screen) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, screen);
        // This single task is the whole list the activity manager reports.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    private static File apk(String versionName) {
        return new File(Environment.getExternalStorageDirectory(), "zhanchuang/" + versionName + ".apk");
    }
}
