/*
 * Makes this launcher activity the one the game's plug-ins work on. onCreate sets it as
 * UnityPlayer.currentActivity, reads one BuildSettings from the manifest meta-data, creates the
 * two plug-ins and runs each through init, setActivity and onCreate in that order. onResume and
 * onPause are then forwarded to every plug-in in the list.
 */
package com.evtetec.mobilenetwork.utils;

import android.app.Activity;
import android.os.Bundle;

import com.evtetec.mobilenetwork.plugins.AccessibilityPlugin;
import com.evtetec.mobilenetwork.plugins.HockeyAppPlugin;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher activity: it becomes the activity the game's plug-ins work on, and creates the
 * plug-ins and forwards its lifecycle to them.
 */
public class MobileNetworkActivity extends Activity {
  protected final List<Plugin> mPlugins = new ArrayList<Plugin>();

  @Override
  protected void onCreate(Bundle aSavedInstanceState) {
    super.onCreate(aSavedInstanceState);
    // Set before any plug-in is created, so plug-in code that reads UnityPlayer.currentActivity,
    // as HardwareKeyboard.Attached does, finds this activity.
    UnityPlayer.currentActivity = this;

    BuildSettings buildSettings = new BuildSettings(this);
    mPlugins.add(new AccessibilityPlugin());
    mPlugins.add(new HockeyAppPlugin());
    for (Plugin plugin : mPlugins) {
      plugin.init(getApplication(), buildSettings);
      plugin.setActivity(this);
      plugin.onCreate(aSavedInstanceState);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    for (Plugin plugin : mPlugins) {
      plugin.onResume();
    }
  }

  @Override
  protected void onPause() {
    // Plug-ins pause before the activity's own super.onPause, the reverse of onResume, where super
    // runs first.
    for (Plugin plugin : mPlugins) {
      plugin.onPause();
    }
    super.onPause();
  }
}
