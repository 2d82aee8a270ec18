package com.evtetec.mobilenetwork.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Base of the plug-ins that MobileNetworkActivity creates: init hands them the application and the
 * build settings, the activity hands itself over before onCreate, and its lifecycle is forwarded.
 */
public class Plugin {
  protected Activity mActivity;
  protected BuildSettings mBuildSettings;
  protected Logger mLogger;

  public void init(Application aApp, BuildSettings aBuildSettings) {
    mBuildSettings = aBuildSettings;
    mLogger = new Logger(getClass().getSimpleName());
  }

  public void setActivity(Activity aActivity) {
    mActivity = aActivity;
  }

  public void onCreate(Bundle aSavedInstanceState) {
  }

  public void onResume() {
  }

  public void onPause() {
  }
}
