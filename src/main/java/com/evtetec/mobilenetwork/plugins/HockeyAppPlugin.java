/*
 * Connects the HockeyApp library to the activity lifecycle for crash reporting, update checks and
 * usage time tracking, each switched on or off by build settings read in init. onCreate registers
 * the update check, and onResume starts usage tracking and registers the crash manager. onPause
 * stops tracking before the base class pauses. Update and crash registration need a non-empty app
 * id, but usage tracking does not check it.
 */
package com.evtetec.mobilenetwork.plugins;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.evtetec.mobilenetwork.utils.BuildSettings;
import com.evtetec.mobilenetwork.utils.Plugin;

import java.util.ArrayList;
import java.util.List;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;
import net.hockeyapp.android.Tracking;
import net.hockeyapp.android.UpdateManager;

public class HockeyAppPlugin extends Plugin {

  private final String BUILD_SETTING_APP_ID = "mobilenetwork.hockeyApp.appID";
  private final String BUILD_SETTING_AUTO_SEND_CRASH_REPORT = "mobilenetwork.hockeyApp.autoSendCrashReport";
  private final String BUILD_SETTING_CHECK_FOR_UPDATES = "mobilenetwork.hockeyApp.checkForUpdates";
  private final String BUILD_SETTING_TRACK_USAGE_TIME = "mobilenetwork.hockeyApp.trackUsageTime";

  private String mAppID = "";
  private boolean mShouldAutoSendCrashReport = true;
  private boolean mShouldCheckForUpdates = true;
  private boolean mShouldTrackUsageTime = false;

  @Override
  public void init(Application aApp, BuildSettings aBuildSettings) {
    super.init(aApp, aBuildSettings);

    // init must run before onCreate and onResume, because they read these values. The field
    // defaults are replaced by whatever the settings return.
    mAppID = mBuildSettings.getString(BUILD_SETTING_APP_ID);
    mShouldAutoSendCrashReport = mBuildSettings
        .getBool(BUILD_SETTING_AUTO_SEND_CRASH_REPORT);
    mShouldCheckForUpdates = mBuildSettings.getBool(BUILD_SETTING_CHECK_FOR_UPDATES);
    mShouldTrackUsageTime = mBuildSettings.getBool(BUILD_SETTING_TRACK_USAGE_TIME);
  }

  @Override
  public void onCreate(Bundle aSavedInstanceState) {
    super.onCreate(aSavedInstanceState);
    checkForUpdates();
  }

  @Override
  public void onResume() {
    super.onResume();
    startTrackingUsage();
    checkForCrashes();
  }

  @Override
  public void onPause() {
    // Tracking stops before super.onPause, the mirror of onResume, where it starts after
    // super.onResume.
    stopTrackingUsage();
    super.onPause();
  }

  //For testing purposes, this should help create a sendable crash report so users can test HockeyApp integration
  public static void forceCrash() {
    // The runnable runs on the main thread, where get(0) on the empty list throws
    // IndexOutOfBoundsException that nothing catches.
    Handler handler = new Handler(Looper.getMainLooper());
    handler.post(new Runnable() {
      public void run() {
        List<String> list = new ArrayList<String>();
        String str = list.get(0);
      }
    });
  }

  private void checkForUpdates() {
    mLogger.logInfo(String.format("=== %s %s mShouldCheckForUpdates: %s", this.getClass().getSimpleName(), "checkForUpdates", mShouldCheckForUpdates));
    if (mShouldCheckForUpdates && appIDIsValid()) {
      String updateURL = "https://updates.example/api/2/";
      UpdateManager.register(mActivity, updateURL, mAppID, null);
    }
  }

  private void checkForCrashes() {
    if (appIDIsValid()) {
      mLogger.logInfo(String.format("=== %s %s mShouldAutoSendCrashReport: %s", this.getClass().getSimpleName(), "checkForCrashes", mShouldAutoSendCrashReport));
      if (mShouldAutoSendCrashReport) {
        // The listener makes crashes upload without asking. The other branch registers with the
        // library's default behaviour.
        CrashManager.register(mActivity, mAppID, new CrashManagerListener() {
          public boolean shouldAutoUploadCrashes() {
            return true;
          }
        });
      } else {
        CrashManager.register(mActivity, mAppID);
      }
    }
  }

  private void startTrackingUsage() {
    if (mShouldTrackUsageTime) {
      mLogger.logInfo(String.format("=== %s %s mShouldTrackUsageTime: %s", this.getClass().getSimpleName(), "startTrackingUsage", mShouldTrackUsageTime));
      // Skipped when the setting is off. The stop call in onPause is skipped the same way, so
      // starts and stops stay paired.
      Tracking.startUsage(mActivity);
    }
  }

  private void stopTrackingUsage() {
    if (mShouldTrackUsageTime) {
      mLogger.logInfo(String.format("=== %s %s mShouldTrackUsageTime: %s", this.getClass().getSimpleName(), "stopTrackingUsage", mShouldTrackUsageTime));
      Tracking.stopUsage(mActivity);
    }
  }

  private boolean appIDIsValid() {
    return mAppID != null && !mAppID.isEmpty();
  }

}
