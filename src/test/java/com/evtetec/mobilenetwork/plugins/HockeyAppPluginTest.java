/*
 * Runs Robolectric tests of HockeyAppPlugin, driven through MobileNetworkActivity's lifecycle.
 * Settings are written into the package's manifest meta-data before each launch, where
 * BuildSettings reads them. The SDK's background tasks are collected in a list instead of run, so
 * tests can count them. After each test the SDK executor and the default uncaught-exception
 * handler are put back, so no state leaks into the next test.
 */
package com.evtetec.mobilenetwork.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.evtetec.mobilenetwork.utils.MobileNetworkActivity;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import net.hockeyapp.android.Tracking;
import net.hockeyapp.android.utils.AsyncTaskUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HockeyAppPluginTest {
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Captured when the test object is built, before any plug-in runs.
   */
  private final Thread.UncaughtExceptionHandler defaultHandler =
      Thread.getDefaultUncaughtExceptionHandler();
  /** The SDK's background tasks, held and never run, so nothing leaves this machine. */
  private final List<Runnable> sdkTasks = new ArrayList<Runnable>();

  @Before
  public void holdSdkTasks() {
    // An executor that only collects tasks: they are counted but never run.
    AsyncTaskUtils.setCustomExecutor(sdkTasks::add);
  }

  @After
  public void restore() {
    AsyncTaskUtils.setCustomExecutor(null);
    Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
  }

  private Bundle buildSettings() {
    // BuildSettings reads this bundle in its constructor, so keys must be put here before the
    // activity is built.
    return shadowOf(app.getPackageManager())
        .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
  }

  @Test
  public void withoutAnAppIdNothingIsRegistered() {
    // Without an app id the whole lifecycle, down to pause, starts no SDK task.
    Robolectric.buildActivity(MobileNetworkActivity.class).setup().pause();
    assertTrue(sdkTasks.isEmpty());
  }

  @Test
  public void withAnAppIdUpdatesAreCheckedOnCreateCrashesOnResumeAndUsageIsTracked()
      throws Exception {
    buildSettings().putString("mobilenetwork.hockeyApp.appID", "0123456789abcdef0123456789abcdef");
    buildSettings().putBoolean("mobilenetwork.hockeyApp.trackUsageTime", true);

    ActivityController<MobileNetworkActivity> controller =
        Robolectric.buildActivity(MobileNetworkActivity.class).create().start();
    // create and start register at least one task for the update check. resume adds exactly one
    // more, the crash check.
    int updateTasks = sdkTasks.size();
    assertTrue(updateTasks > 0);
    controller.resume();
    assertEquals(updateTasks + 1, sdkTasks.size());

    // Waiting over a second lets the usage time recorded at pause reach at least 1.
    Thread.sleep(1100);
    controller.pause();
    assertTrue(Tracking.getUsageTime(app) >= 1);
  }

  @Test
  public void withoutAutoSendingAPendingCrashReportIsOfferedInTheSdksPrompt() throws Exception {
    // Here tasks run inline, so the crash check finishes during setup.
    AsyncTaskUtils.setCustomExecutor(Runnable::run);
    buildSettings().putString("mobilenetwork.hockeyApp.appID", "0123456789abcdef0123456789abcdef");
    buildSettings().putBoolean("mobilenetwork.hockeyApp.autoSendCrashReport", false);
    buildSettings().putBoolean("mobilenetwork.hockeyApp.checkForUpdates", false);
    // A crash.stacktrace file in the files directory is what the SDK should find as a pending
    // report.
    try (FileWriter crash = new FileWriter(new File(app.getFilesDir(), "crash.stacktrace"))) {
      crash.write("Package: com.evtetec.mix\n\njava.lang.RuntimeException\n");
    }

    Robolectric.buildActivity(MobileNetworkActivity.class).setup();
    // The prompt is shown through the main looper, so it only exists after idling.
    shadowOf(Looper.getMainLooper()).idle();
    assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
  }

  @Test
  public void forceCrashThrowsOnTheMainThread() {
    // The crash is posted to the main thread and only thrown when its looper runs; an
    // IndexOutOfBoundsException is expected.
    HockeyAppPlugin.forceCrash();
    try {
      shadowOf(Looper.getMainLooper()).idle();
      fail();
    } catch (IndexOutOfBoundsException expected) {
      // The crash the SDK would report.
    }
  }
}
