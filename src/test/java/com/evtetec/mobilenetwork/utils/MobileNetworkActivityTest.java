/*
 * Launches MobileNetworkActivity under Robolectric and checks that creating it makes it
 * UnityPlayer's current activity. It also checks that creating it fills mPlugins with exactly two
 * plugins, the shared AccessibilityPlugin first and a HockeyAppPlugin second, each holding the
 * activity and the same build settings.
 */
package com.evtetec.mobilenetwork.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evtetec.mobilenetwork.plugins.AccessibilityPlugin;
import com.evtetec.mobilenetwork.plugins.HockeyAppPlugin;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MobileNetworkActivityTest {
  @Test
  public void launchMakesItCurrentAndStartsBothPlugins() {
    MobileNetworkActivity activity = Robolectric.setupActivity(MobileNetworkActivity.class);

    assertSame(activity, UnityPlayer.currentActivity);
    assertEquals(2, activity.mPlugins.size());
    assertTrue(activity.mPlugins.get(0) instanceof AccessibilityPlugin);
    // The first plugin must be the very object getInstance returns, not a second
    // AccessibilityPlugin.
    assertSame(AccessibilityPlugin.getInstance(), activity.mPlugins.get(0));
    assertTrue(activity.mPlugins.get(1) instanceof HockeyAppPlugin);
    for (Plugin plugin : activity.mPlugins) {
      assertSame(activity, plugin.mActivity);
      // Both settings are read through every plugin, so each plugin must carry settings holding
      // the same values.
      assertTrue(plugin.mBuildSettings.getBool("mobilenetwork.hockeyApp.checkForUpdates"));
      assertEquals("", plugin.mBuildSettings.getString("mobilenetwork.hockeyApp.appID"));
    }
  }
}
