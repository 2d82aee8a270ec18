package com.evtetec.mobilenetwork.utils;

import android.view.ViewGroup;

import com.evtetec.mobilenetwork.plugins.AccessibilityPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start: Android launches the app, the game adds an accessibility button, the user
 * taps it, and what the game received is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
  @Test
  public void start() {
    MobileNetworkActivity activity = Robolectric.setupActivity(MobileNetworkActivity.class);
    System.out.println("Started " + activity.getClass().getName());

    AccessibilityPlugin.getInstance().AddButton("Play", 10, 20, 200, 80, 7);
    ShadowLooper.idleMainLooper();
    ViewGroup content = activity.findViewById(android.R.id.content);
    content.findViewWithTag("MixButton_7").performClick();

    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
      System.out.println("The game received: " + item.msg);
    }
  }
}
